/*
 * One element of a container, shown as text, a button or an image, with an optional style and its
 * actions.
 */
package com.moengage.cards.core.model

import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.core.model.styles.WidgetStyle

class Widget(
    val id: Int,
    val type: WidgetType,
    val content: String,
    val style: WidgetStyle?,
    val actions: List<Action>
)
