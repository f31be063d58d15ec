package com.moengage.cards.core.model.styles

/**
 * Base class for Widget Style.
 * @param backgroundColor Background color associated with the widget.
 * */
open class WidgetStyle(open val backgroundColor: String) {
    /**
     * Subclasses override this so their output names the concrete style type.
     */
    override fun toString(): String {
        return "WidgetStyle(backgroundColor='$backgroundColor')"
    }
}
