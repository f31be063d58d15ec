/*
 * Copies every row of the CARDS table from the unencrypted database into the encrypted one. Each
 * row is read with a MarshallingHelper bound to the unencrypted instance and written with one
 * bound to the encrypted instance. Errors are logged through the encrypted instance's logger and
 * never thrown, and the cursor is closed on every path.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.Context
import android.database.Cursor
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.database.contract.PROJECTION_CARD

/**
 * Migrates the cards data from the unencrypted database to the encrypted database.
 */
internal class DatabaseMigrationHandler(
    private val context: Context,
    private val unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DbAdapter,
    private val encryptedDbAdapter: DbAdapter
) {
    private val tag: String = "CardsCore_2.0.2_DatabaseMigrationHelper"

    internal fun migrate() {
        val unencryptedHelper = MarshallingHelper(context, unencryptedSdkInstance)
        val encryptedHelper = MarshallingHelper(context, encryptedSdkInstance)
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log {
                "$tag migrateCardTable() : will migrate data"
            }
            cursor = unencryptedDbAdapter.query(
                "CARDS",
                QueryParams(PROJECTION_CARD, null)
            )
            // moveToFirst is false for an empty table, so nothing is inserted and completion is
            // still logged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row that cannot be turned into a card model ends the whole migration:
                    // later rows are skipped, the completion log does not run, and rows already
                    // inserted stay; finally still closes the cursor.
                    val cardModel = unencryptedHelper.cardModelFromCursor(cursor) ?: return
                    // This method deletes nothing from the unencrypted database; it only adds rows
                    // to the encrypted one.
                    encryptedDbAdapter.insert("CARDS", encryptedHelper.cardModelToContentValues(cardModel))
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log {
                "$tag migrateCardTable() : migration completed"
            }
        } catch (e: Throwable) {
            // Throwable is caught, so errors as well as exceptions end here instead of reaching
            // the caller.
            encryptedSdkInstance.logger.log(1, e) {
                "$tag migrateCardTable() : "
            }
        } finally {
            cursor?.close()
        }
    }
}
