/*
 * Kinds of widget a card container can hold.
 */
package com.moengage.cards.core.model.enums

enum class WidgetType { TEXT, BUTTON, IMAGE }
