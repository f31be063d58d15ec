package com.moengage.cards.core.model

/**
 * Time of day, as HH:mm, between which a card may be shown; empty when any time will do.
 */
class Showtime(val startTime: String, val endTime: String)
