package com.moengage.cards.core.model

import com.moengage.cards.core.model.enums.SyncType

/**
 * @param hasUpdates Whether the sync changed the stored cards.
 */
class SyncCompleteData(val hasUpdates: Boolean, val syncType: SyncType)
