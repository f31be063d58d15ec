package com.moengage.inapp.internal.model.enums

/**
 * Where on the screen a nudge sits.
 */
enum class InAppPosition { TOP, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT }
