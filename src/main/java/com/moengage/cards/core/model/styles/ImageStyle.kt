package com.moengage.cards.core.model.styles

/**
 * Encapsulates the styling information for the image widget.
 * @param backgroundColor Background color associated with the widget.
 * */
class ImageStyle(backgroundColor: String) : WidgetStyle(backgroundColor) {
    /**
     * Adds nothing to the base style, but reports its own class name in the text output.
     */
    override fun toString(): String {
        return "ImageStyle(backgroundColor='$backgroundColor')"
    }
}
