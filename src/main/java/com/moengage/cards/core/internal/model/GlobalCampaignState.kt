package com.moengage.cards.core.internal.model

/**
 * @suppress
 */
internal class GlobalCampaignState(
    val showCounts: Map<String, Long>,
    val isClicked: Boolean,
    val firstShown: Long,
    val firstReceived: Long
)
