package com.moengage.cards.core.model

/**
 * Whether the server wants a card shown.
 */
enum class VisibilityStatus { SHOW, HIDE }
