/*
 * Keeps inbox messages in one SQLite table keyed by the server's message id, with identity,
 * status, times and the raw JSON for each. An insert falls back to a payload update when the row
 * already exists, and that update never lowers the status. Every listing and count filters through
 * the same visible clause, whose argument array must follow its placeholder order. Rows read back
 * become message data built from the stored JSON, with the status name taken from the numeric
 * status column.
 */
package com.pritanor.android.smartechappinbox.db

import android.content.ContentValues
import android.database.Cursor
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse
import com.pritanor.android.smartechappinbox.network.model.SMTPayload
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import org.json.JSONObject

private const val TABLE = "AppInbox"

/**
 * The inbox messages of every identity. A deleted message keeps its row with the DELETED status, so
 * a later sync does not bring it back; expired messages (ttl passed) are left out and purged.
 */
class SMTAppInboxTable(private val dbWrapper: SMTAppInboxDatabaseWrapper) : SMTAppInboxDBTable(dbWrapper) {

    override fun createTable() {
        executeQuery(
            "CREATE TABLE IF NOT EXISTS $TABLE (trid TEXT PRIMARY KEY, identity TEXT, category TEXT, type TEXT, " +
                "status INTEGER, timestamp INTEGER, ttl INTEGER, payload TEXT, custom_payload TEXT, message_type INTEGER)"
        )
    }

    /**
     * Any version change drops the table with all stored messages and creates it again; nothing is
     * migrated.
     */
    override fun upgradeTable(oldVersion: Int, newVersion: Int) {
        executeQuery("DROP TABLE IF EXISTS $TABLE")
        createTable()
    }

    /** A message already stored gets its newer payload instead. */
    fun insertAppInboxMessage(item: SMTInboxResponse.InboxResponse) {
        val identity = item.json.optString("identity")
        // trid is the primary key, so inserting an existing id fails. A result of -1 is taken as
        // that case, and the stored row gets the new payload.
        if (dbWrapper.insert(TABLE, null, values(item).apply { put("trid", item.smtPayload.tridOriginal) }) == -1L) {
            updateInboxMessagePayload(item, identity)
        }
    }

    fun getAllInboxMessages(type: Int, identity: String): ArrayList<SMTInboxMessageData> {
        val messages = ArrayList<SMTInboxMessageData>()
        // Results come newest first by published timestamp; the cursor is closed by use, and a
        // null cursor gives an empty list.
        executeRawQuery("SELECT * FROM $TABLE WHERE $VISIBLE ORDER BY timestamp DESC", visibleArgs(type, identity))?.use {
            while (it.moveToNext()) messages.add(messageFromCursor(it))
        }
        return messages
    }

    fun clearInboxTable() = deleteTableData(TABLE)

    fun getInboxMessageCount(type: Int, identity: String): Int =
        executeRawQuery("SELECT COUNT(*) FROM $TABLE WHERE $VISIBLE", visibleArgs(type, identity))
            ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0

    fun getInboxMessageByIdAndIdentity(trid: String, identity: String): SMTInboxMessageData? =
        executeRawQuery("SELECT * FROM $TABLE WHERE trid = ? AND identity = ?", arrayOf(trid, identity))
            ?.use { if (it.moveToFirst()) messageFromCursor(it) else null }

    fun updateInboxMessageStatus(trid: String, status: Int, identity: String): Boolean =
        dbWrapper.update(TABLE, ContentValues().apply { put("status", status) }, "trid = ? AND identity = ?",
            arrayOf(trid, identity)) > 0

    /** The server's newer payload; the status only rises. */
    fun updateInboxMessagePayload(inboxResponse: SMTInboxResponse.InboxResponse, identity: String) {
        val trid = inboxResponse.smtPayload.tridOriginal
        // The stored status is looked up by trid alone; with no row it counts as 0, so the
        // server's status wins.
        val stored = executeRawQuery("SELECT status FROM $TABLE WHERE trid = ?", arrayOf(trid))
            ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
        val values = values(inboxResponse)
        // A stored VIEWED (2) against a server delivered (1) keeps 2, and a DELETED (4) row stays
        // deleted.
        values.put("status", maxOf(stored, values.getAsInteger("status")))
        dbWrapper.update(TABLE, values, "trid = ? AND identity = ?", arrayOf(trid, identity))
    }

    fun deleteOldRecords(days: Int) {
        // days is an Int multiplied by a Long, so the arithmetic is Long and does not overflow; 7
        // days puts the cutoff 604,800,000 ms before now, compared against the published
        // timestamp.
        val before = System.currentTimeMillis() - days * 86_400_000L
        dbWrapper.delete(TABLE, "timestamp < ?", arrayOf(before.toString()))
    }

    /** Deletes the expired messages; returns how many. */
    fun checkNotificationTTL(): Int =
        dbWrapper.delete(TABLE, "ttl > 0 AND ttl < ?", arrayOf(System.currentTimeMillis().toString()))

    private fun values(item: SMTInboxResponse.InboxResponse) = ContentValues().apply {
        put("identity", item.json.optString("identity"))
        put("category", item.smtPayload.appInboxCategory)
        put("type", item.smtPayload.type)
        // The payload's status name is turned into its number by the utility.
        put("status", SMTInboxUtility.getIntInboxStatusFromString(item.smtPayload.status))
        put("timestamp", item.timestamp)
        put("ttl", item.ttl)
        put("payload", item.json.toString())
        put("custom_payload", item.customPayload)
        // Every row written here is an inbox message, matching the message_type that reads filter
        // on.
        put("message_type", SMTInboxMessageType.INBOX_MESSAGE.value)
    }

    private fun messageFromCursor(cursor: Cursor) = SMTInboxMessageData().apply {
        val payload = cursor.getString(cursor.getColumnIndexOrThrow("payload"))
        smtPayload = SMTPayload.fromJson(JSONObject(payload))
        // getValue throws for a status outside the four in STATUS_NAMES, and this name replaces
        // the status parsed from the JSON.
        smtPayload.status = STATUS_NAMES.getValue(cursor.getInt(cursor.getColumnIndexOrThrow("status")))
        smtJsonPayload = payload
        smtCustomPayload = cursor.getString(cursor.getColumnIndexOrThrow("custom_payload"))
        identity = cursor.getString(cursor.getColumnIndexOrThrow("identity"))
        smtSrc = "inbox"
        mIsForInbox = true
    }

    /**
     * The order follows the placeholders in VISIBLE: message type, identity, the DELETED status to
     * leave out, then the current time for the expiry test.
     */
    private fun visibleArgs(type: Int, identity: String) = arrayOf(
        type.toString(), identity, SMTInboxMessageStatus.DELETED.value.toString(), System.currentTimeMillis().toString()
    )

    private companion object {
        // A ttl of 0 never expires; otherwise a row shows only while ttl is after now, so ttl 5000
        // shows at now 4000 and hides at now 6000.
        const val VISIBLE = "message_type = ? AND identity = ? AND status != ? AND (ttl = 0 OR ttl > ?)"
        val STATUS_NAMES = mapOf(
            SMTInboxMessageStatus.DELIVERED.value to "delivered", SMTInboxMessageStatus.VIEWED.value to "viewed",
            SMTInboxMessageStatus.READ.value to "clicked", SMTInboxMessageStatus.DELETED.value to "dismissed"
        )
    }
}
