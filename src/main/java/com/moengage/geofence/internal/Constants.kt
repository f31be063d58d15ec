/*
 * Shared constants for the geofence module: a sync delay, the hit event name and its attribute
 * keys, log tags and the transition type strings.
 */
package com.moengage.geofence.internal

/**
 * Fifteen minutes in milliseconds: 15 × 60,000 = 900,000.
 */
internal const val SYNC_DELAY = 15 * 60_000L // 15 minutes

internal const val EVENT_GEO_FENCE_HIT = "MOE_GEOFENCE_HIT"
internal const val EVENT_ATTRIBUTE_GEO_ID = "geo_id"
internal const val EVENT_ATTRIBUTE_TRANSITION_TYPE = "transition_type"
internal const val EVENT_ATTRIBUTE_TRIGGER_LOCATION = "trigger_location"
internal const val EVENT_ATTRIBUTE_CAMPAIGN_ID = "campaign_id"

internal const val MODULE_TAG = "Geofence_4.0.1_"
internal const val FENCE_REQUEST_ID_SEPARATOR = "_"

internal const val TAG_GEOFENCE_FETCH = "GEOFENCE_FETCH"
internal const val TAG_GEOFENCE_ENABLE = "GEOFENCE_ENABLE"
internal const val TAG_GEOFENCE_DISABLE = "GEOFENCE_DISABLE"

/**
 * Lowercase names for the enter, exit and dwell transitions.
 */
internal const val TRANSITION_ENTER = "enter"
internal const val TRANSITION_EXIT = "exit"
internal const val TRANSITION_DWELL = "dwell"
