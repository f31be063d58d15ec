/*
 * Maps database rows of cards to CardEntity objects and back. Reading goes by column index 0 to
 * 11, and writing uses the names in PROJECTION at those same indices, so both methods rely on
 * PROJECTION keeping that order. The campaign state lives in one column as JSON text, written with
 * campaignStateToJson and read with campaignStateFromJson. Booleans are stored as 1 or 0, and the
 * visibility status is stored as its enum name.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.repository.campaignStateFromJson
import com.moengage.cards.core.model.VisibilityStatus
import com.moengage.core.internal.model.SdkInstance
import com.moengage.plugin.base.cards.internal.campaignStateToJson
import org.json.JSONObject

/**
 * Converts a CARDS row to a [CardEntity] and back. Cursors must be made with the column order of
 * [PROJECTION].
 */
internal class MarshallingHelper(private val context: Context, private val sdkInstance: SdkInstance) {

    private val tag = "CardsCore_2.0.2_MarshallingHelper"

    /**
     * Any column that fails to parse, such as bad JSON or a status name VisibilityStatus lacks, is
     * logged and makes this return null instead of throwing, so callers must handle a skipped row.
     */
    fun cardModelFromCursor(cursor: Cursor): CardEntity? {
        return try {
            CardEntity(
                id = cursor.getLong(0),
                cardId = cursor.getString(1),
                category = cursor.getString(2),
                campaignState = campaignStateFromJson(JSONObject(cursor.getString(3))),
                visibilityStatus = VisibilityStatus.valueOf(cursor.getString(4)),
                lastUpdatedTime = cursor.getLong(5),
                campaignPayload = JSONObject(cursor.getString(6)),
                isPinned = cursor.getInt(7) == 1,
                deletionTime = cursor.getLong(8),
                isNewCard = cursor.getInt(9) == 1,
                isDeleted = cursor.getInt(10) == 1,
                priority = cursor.getInt(11)
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag cardModelFromCursor() : " }
            null
        }
    }

    /**
     * A card not stored yet (id -1) gets its row id from the database.
     */
    fun cardModelToContentValues(card: CardEntity): ContentValues {
        // Flags are written as 1 or 0, and only a stored 1 reads back as true.
        return ContentValues().apply {
            if (card.id != -1L) put(PROJECTION[0], card.id)
            put(PROJECTION[1], card.cardId)
            put(PROJECTION[2], card.category)
            // The five campaign state fields share this single text column, so keys missing from
            // older JSON fall back to the defaults campaignStateFromJson sets.
            put(PROJECTION[3], campaignStateToJson(card.campaignState).toString())
            // Written by name and read back with valueOf, so renaming a VisibilityStatus constant
            // would make existing rows fail to read.
            put(PROJECTION[4], card.visibilityStatus.name)
            put(PROJECTION[5], card.lastUpdatedTime)
            put(PROJECTION[6], card.campaignPayload.toString())
            put(PROJECTION[7], if (card.isPinned) 1 else 0)
            put(PROJECTION[8], card.deletionTime)
            put(PROJECTION[9], if (card.isNewCard) 1 else 0)
            put(PROJECTION[10], if (card.isDeleted) 1 else 0)
            put(PROJECTION[11], card.priority)
        }
    }
}
