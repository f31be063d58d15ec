package com.moengage.inapp.internal.engine

private const val CONTROLLER_HIDE_INTERVAL = 1500L
private const val CONTROLLER_BUTTON_SIZE = 48
private const val CONTROLLER_BUTTON_PADDING = 8
private const val RESIZEABLE_NUDGES_DEFAULT_ANIMATION_DURATION = 300L
/**
 * Value compared against to decide whether audio starts enabled.
 */
private const val IS_AUDIO_ENABLED_STATE_YES = "yes"
