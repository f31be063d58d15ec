package com.moengage.cards.core.model.styles

/**
 * Encapsulates the styling information for the text widget.
 * @param fontSize Font size associated with the given text.
 * @param backgroundColor Background color associated with the widget.
 * */
class TextStyle(backgroundColor: String, val fontSize: Int) : WidgetStyle(backgroundColor) {
    /**
     * Prints both the inherited background colour and the text-specific font size.
     */
    override fun toString(): String {
        return "TextStyle(backgroundColor='$backgroundColor', fontSize=$fontSize)"
    }
}
