package com.moengage.cards.core.model.styles

/**
 * Encapsulates the styling information for the button widget.
 * @param fontSize Font size associated with the given text.
 * @param backgroundColor Background color associated with the widget.
 * */
class ButtonStyle(backgroundColor: String, val fontSize: Int) : WidgetStyle(backgroundColor) {
    /**
     * Prints the font size alongside the inherited background colour; the colour is unquoted here,
     * unlike the other styles.
     */
    override fun toString(): String {
        return "ButtonStyle(fontSize=$fontSize, backgroundColor=$backgroundColor)"
    }
}
