package com.moengage.cards.core.model

/**
 * Display rules of a card; -1 means the rule is not set. Times are in seconds.
 */
class DisplayControl(
    val expireAt: Long,
    val expireAfterSeen: Long,
    val expireAfterDelivered: Long,
    val maxTimesToShow: Long,
    val showTime: Showtime,
    val isPinned: Boolean
)
