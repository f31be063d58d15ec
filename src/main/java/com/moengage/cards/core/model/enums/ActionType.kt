/*
 * Action kinds a widget or container can have; NAVIGATE is the only one.
 */
package com.moengage.cards.core.model.enums

enum class ActionType { NAVIGATE }
