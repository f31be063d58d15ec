package com.moengage.inapp.internal.model

import com.moengage.inapp.internal.model.enums.InAppPosition

/**
 * The part of a nudge campaign the view engine lays out by.
 */
internal class NativeCampaignPayload(val position: InAppPosition)
