/*
 * Gives app inbox callers one entry point that forwards each read, write and cleanup to the inbox
 * table of the shared database helper. The helper is fetched once, when the service singleton is
 * first built, and only if the weak context is still alive. Without it, every call does nothing
 * and returns its fallback value. Reads scoped to a user pass the current user identity, taken
 * from the SDK instance for the same context.
 */
package com.pritanor.android.smartechappinbox.db

import android.content.Context
import com.pritanor.android.Smartech
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse
import java.lang.ref.WeakReference

class SMTAppInboxDatabaseService private constructor(val context: WeakReference<Context>) {

    companion object {

        @Volatile
        private var INSTANCE: SMTAppInboxDatabaseService? = null

        /**
         * Stays null if the context had already been collected when the service was built. It is
         * not fetched again later, because INSTANCE is already set by then.
         */
        private var mSMTDatabase: SMTAppInboxDatabase? = null

        fun getInstance(context: WeakReference<Context>): SMTAppInboxDatabaseService {
            return INSTANCE ?: synchronized(SMTAppInboxDatabaseService::class.java) {
                INSTANCE ?: buildInstance(context).also { INSTANCE = it }
            }
        }

        private fun buildInstance(context: WeakReference<Context>): SMTAppInboxDatabaseService {
            context.get()?.let { ctx ->
                mSMTDatabase = SMTAppInboxDatabase.getInstance(ctx)
            }
            return SMTAppInboxDatabaseService(context)
        }
    }

    internal fun storeInboxNotification(item: SMTInboxResponse.InboxResponse) {
        mSMTDatabase?.getInboxTable()?.insertAppInboxMessage(item)
    }

    internal fun getAllInboxMessages(type: Int): ArrayList<SMTInboxMessageData> {
        return mSMTDatabase?.getInboxTable()?.getAllInboxMessages(
            type,
            Smartech.getInstance(context).userIdentity
        ) ?: arrayListOf()
    }

    fun clearInboxTable() {
        mSMTDatabase?.getInboxTable()?.clearInboxTable()
    }

    /**
     * Returns 0 when no helper is held, the same value as an empty inbox.
     */
    internal fun getInboxMessageCount(messageType: Int): Int {
        return mSMTDatabase?.getInboxTable()?.getInboxMessageCount(
            messageType,
            Smartech.getInstance(context).userIdentity
        ) ?: 0
    }

    internal fun getInboxMessageByIdAndIdentity(
        trid: String,
        identity: String
    ): SMTInboxMessageData? {
        return mSMTDatabase?.getInboxTable()?.getInboxMessageByIdAndIdentity(trid, identity)
    }

    internal fun updateInboxMessageStatus(
        trid: String,
        status: Int,
        identity: String
    ): Boolean {
        // Yields false when no helper is held, without reaching the table.
        return mSMTDatabase?.getInboxTable()?.updateInboxMessageStatus(trid, status, identity) ?: false
    }

    internal fun updateInboxMessagePayload(inboxResponse: SMTInboxResponse.InboxResponse, identity: String) {
        mSMTDatabase?.getInboxTable()?.updateInboxMessagePayload(inboxResponse, identity)
    }

    internal fun deleteOldRecords(days: Int) {
        mSMTDatabase?.getInboxTable()?.deleteOldRecords(days)
    }

    internal fun checkNotificationTTL(): Int {
        // Returns -1 when no helper is held.
        return mSMTDatabase?.getInboxTable()?.checkNotificationTTL() ?: -1
    }
}
