/*
 * A block of a card's template, holding its widgets, an optional style and its actions.
 */
package com.moengage.cards.core.model

import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.styles.ContainerStyle

class Container(
    val id: Long,
    val type: String,
    val style: ContainerStyle?,
    val widgets: List<Widget>,
    val actions: List<Action>
)
