package com.moengage.cards.core.model.action

import com.moengage.cards.core.model.enums.ActionType
import com.moengage.cards.core.model.enums.NavigationType

/**
 * Encapsulates all the Action for the widget.
 * @param actionType Type of the Action associated with the action.
 * @param value Uri defined for the action.
 * @param navigationType Type of the Navigation for in app actions.
 * @param kvPair Custom Payload for the deeplink to be redirected
 * */
class NavigationAction(
    override val actionType: ActionType,
    override val value: String,
    val navigationType: NavigationType,
    val kvPair: Map<String, Any>
) :
    Action(actionType, value) {
    /**
     * Overrides the base text so subclass output names this class and includes navigation type and
     * the custom payload.
     */
    override fun toString(): String {
        return "NavigationAction(actionType=$actionType, value='$value', " +
            "navigationType=$navigationType, kvPair=$kvPair)"
    }
}
