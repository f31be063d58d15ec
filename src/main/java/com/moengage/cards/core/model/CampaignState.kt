package com.moengage.cards.core.model

/**
 * How the user has met a card; times are in seconds, -1 when not yet.
 * @param totalShownCount Times shown on this device and every other device of the user.
 */
class CampaignState(
    val localShowCount: Long,
    var isClicked: Boolean,
    val firstReceived: Long,
    val firstSeen: Long,
    val totalShownCount: Long
) {
    /**
     * Written out by hand, since this is not a data class; new fields must be added here too.
     */
    override fun toString(): String {
        return "CampaignState(localShowCount=$localShowCount, isClicked=$isClicked, " +
            "firstReceived=$firstReceived, firstSeen=$firstSeen, totalShownCount=$totalShownCount)"
    }
}
