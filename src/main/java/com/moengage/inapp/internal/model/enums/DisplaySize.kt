package com.moengage.inapp.internal.model.enums

/**
 * Size of a resizeable nudge.
 */
enum class DisplaySize { MINIMISED, FULLSCREEN }
