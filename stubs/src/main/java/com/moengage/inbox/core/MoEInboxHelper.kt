// Stand-in for the com.moengage.inbox.core SDK module (not served by any registry): the inbox over
// the MESSAGES table of the instance's database, where the push stand-in keeps the pushes it shows.
package com.moengage.inbox.core

import android.content.ContentValues
import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.database.contract.TABLE_NAME_MESSAGES
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.UnClickedCountData
import org.json.JSONObject

class MoEInboxHelper private constructor() {

    /** The messages not yet expired, newest first; null when there is no instance for the app id. */
    fun fetchAllMessages(context: Context, appId: String): InboxData? {
        val instance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        val messages = mutableListOf<InboxMessage>()
        db(context, appId)?.query(
            TABLE_NAME_MESSAGES,
            QueryParams(COLUMNS, WhereClause("msg_ttl > ?", arrayOf(System.currentTimeMillis().toString())), "received_time DESC")
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                messages.add(
                    InboxMessage(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1, cursor.getLong(4),
                        cursor.getLong(5), JSONObject(cursor.getString(3)))
                )
            }
        }
        return InboxData(CoreUtils.accountMetaForInstance(instance), messages)
    }

    fun deleteMessage(context: Context, inboxMessage: InboxMessage, appId: String) {
        db(context, appId)?.delete(TABLE_NAME_MESSAGES, byId(inboxMessage))
    }

    fun trackMessageClicked(context: Context, inboxMessage: InboxMessage, appId: String) {
        db(context, appId)?.update(TABLE_NAME_MESSAGES, ContentValues().apply { put("msg_clicked", 1) }, byId(inboxMessage))
    }

    fun getUnClickedMessagesCount(context: Context, appId: String): UnClickedCountData? {
        val inbox = fetchAllMessages(context, appId) ?: return null
        return UnClickedCountData(inbox.accountMeta, inbox.inboxMessages.count { !it.isClicked }.toLong())
    }

    private fun byId(message: InboxMessage) = WhereClause("_id = ?", arrayOf(message.id.toString()))

    private fun db(context: Context, appId: String): DbAdapter? {
        val instance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        return CoreInternalHelper.getDataAccessor(context, instance).dbAdapter
    }

    companion object {
        private val COLUMNS = arrayOf("_id", "campaign_id", "msg_clicked", "msg_details", "received_time", "msg_ttl")
        private val helper by lazy { MoEInboxHelper() }

        @JvmStatic
        fun getInstance(): MoEInboxHelper = helper
    }
}
