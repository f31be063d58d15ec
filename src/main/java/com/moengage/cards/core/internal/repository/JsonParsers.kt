package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.model.CampaignState
import org.json.JSONObject

/**
 * Reads a [CampaignState] from the keys campaignStateToJson writes.
 */
internal fun campaignStateFromJson(json: JSONObject): CampaignState {
    // Missing keys give 0 for counts and -1 for times. The total is read from the key
    // totalShowCount.
    return CampaignState(
        localShowCount = json.optLong("localShowCount", 0),
        isClicked = json.optBoolean("isClicked", false),
        firstReceived = json.optLong("firstReceived", -1),
        firstSeen = json.optLong("firstSeen", -1),
        totalShownCount = json.optLong("totalShowCount", 0)
    )
}

/**
 * Reads a [SyncInterval] (seconds per sync type) as the server sends it and as it is stored.
 */
internal fun syncIntervalFromJson(json: JSONObject): SyncInterval {
    // getLong throws when any of the four keys is missing or not a number, so a partial interval
    // fails as a whole.
    return SyncInterval(
        appOpen = json.getLong("app_open"),
        appInbox = json.getLong("app_inbox"),
        pullToRefresh = json.getLong("pull_to_refresh"),
        userActivity = json.getLong("user_activity")
    )
}
