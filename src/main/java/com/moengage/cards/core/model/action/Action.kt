package com.moengage.cards.core.model.action

import com.moengage.cards.core.model.enums.ActionType

/**
 * Base Action class. This model class represents the actions that are defined for the given widget.
 * @param actionType Type of the Action associated with the action.
 * @param value Uri defined for the action.
 * */
open class Action(open val actionType: ActionType, open val value: String) {
    /**
     * Only the value is quoted, so an empty value prints as '' and stays distinguishable from a
     * missing field.
     */
    override fun toString(): String {
        return "Action(actionType=$actionType, value='$value')"
    }
}
