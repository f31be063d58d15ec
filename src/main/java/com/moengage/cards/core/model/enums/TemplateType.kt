package com.moengage.cards.core.model.enums

/**
 * Layout of a card: text only, or with an image beside or above the text.
 */
enum class TemplateType { BASIC, ILLUSTRATION }
