/*
 * Brings inbox messages from the server into the inbox database and serves the app from there. The
 * companion keeps one provider per application context, and every database access looks the
 * service up again. A request builds its paging parameters from the published times of the stored
 * messages, sends them, and stores each returned message, filling in the current user's identity
 * where it is missing. Readers then filter the stored rows by category. Status changes go through
 * the event recorder, which writes the database, and the in-memory message gets the matching
 * status name.
 */
package com.pritanor.android.smartechappinbox

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pritanor.android.Smartech
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.SMTEnumHttpMethodType
import com.pritanor.android.network.SMTResponseListener
import com.pritanor.android.network.models.SMTRequest
import com.pritanor.android.network.models.SMTResponse
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.helpers.SMTAppInboxEventRecorder
import com.pritanor.android.smartechappinbox.network.NetworkWrapper
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxRequestBuilder
import com.pritanor.android.smartechappinbox.utility.SMTInboxDataType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import com.pritanor.android.smartechappinbox.utility.SMTURLHandler
import org.json.JSONArray
import java.lang.ref.WeakReference

/**
 * Gets the inbox messages from the server into the inbox database, and reads and updates them there.
 */
internal class SMTAppInboxDataProvider private constructor(private val context: Context) {

    private val tag = "SMTAppInboxDataProvider"
    private val contextRef = WeakReference(context)
    /**
     * A getter, so the database service is fetched on every use rather than held by the provider.
     */
    private val database get() = SMTAppInboxDatabaseService.getInstance(contextRef)

    /** Fetches the messages newer than the newest stored one; runs on the calling thread. */
    fun fetchAppInboxMessages() {
        // LATEST with a limit of 10 asks for up to 10 messages published after the newest stored
        // one, or from 0 when nothing is stored.
        val request = SMTRequest.Builder().setHttpMethod(SMTEnumHttpMethodType.POST)
            .setBaseUrl(SMTURLHandler.getAPPInboxBaseURL(context)).setEndPoint(SMTURLHandler.getAppInboxApiEndPoint())
            .setParams(inboxParams(SMTInboxDataType.LATEST, 10, null)).setApiId(SMTRequest.SMTApiTypeID.INBOX_API)
            .setIdentity(Smartech.getInstance(contextRef).userIdentity).build()
        // The Boolean from storeMessages is ignored here, so a failed or unreadable answer is
        // dropped without notice.
        storeMessages(NetworkWrapper.instance.apiServiceCall(request))
    }

    /** The categories of the stored messages, a new list each time. */
    fun getCategory(): ArrayList<SMTInboxCategory> {
        // Names keep the order of the stored messages and the first place each one appears; blanks
        // are dropped and repeats removed, so categories A, B, A give A at index 0 and B at index
        // 1.
        val names = database.getAllInboxMessages(SMTInboxMessageType.INBOX_MESSAGE.value)
            .map { it.smtPayload.appInboxCategory }.filter { it.isNotEmpty() }.distinct()
        // Each category starts unselected and carries its place in the list as its index.
        return ArrayList(names.mapIndexed { index, name -> SMTInboxCategory(name, false, index) })
    }

    /**
     * Asks the server for the request's page, stores it and answers through the request's callback,
     * on the main thread, with the stored messages of the request's categories.
     */
    fun getAppInboxMessagesData(request: SMTAppInboxRequestBuilder) {
        val callback = request.callback
        val main = Handler(Looper.getMainLooper())
        // Progress is reported on the caller's thread before the request is sent; only the final
        // answer is posted to the main thread.
        callback?.onInboxProgress()
        val listener = object : SMTResponseListener {
            override fun onResponseSuccess(response: SMTResponse) {
                // Storing runs on the thread the network layer calls back on, before the switch to
                // the main thread, so the rows are written before the callback reads them.
                val stored = storeMessages(response)
                main.post {
                    // The answer is every stored inbox message of the requested categories, read
                    // again from the database, not only the page the server returned.
                    if (stored) callback?.onInboxSuccess(filterByCategory(allMessages(), request.category))
                    else callback?.onInboxFail()
                }
            }

            override fun onResponseFailure(response: SMTResponse) {
                // A network failure stores nothing and only reports the failure.
                main.post { callback?.onInboxFail() }
            }
        }
        // A null type asks for the first page, ALL, which always sends timestamp 0.
        NetworkWrapper.instance.makeApiCall(
            SMTEnumHttpMethodType.POST, SMTURLHandler.getAPPInboxBaseURL(context), SMTURLHandler.getAppInboxApiEndPoint(),
            inboxParams(request.type ?: SMTInboxDataType.ALL, request.limit, request.category),
            SMTRequest.SMTApiTypeID.INBOX_API, Smartech.getInstance(contextRef).userIdentity, listener
        )
    }

    fun getAppInboxMessage(messageType: SMTAppInboxMessageType): ArrayList<SMTInboxMessageData>? =
        database.getAllInboxMessages(messageType.value)

    fun getAppInboxMessage(categories: ArrayList<String>): ArrayList<SMTInboxMessageData>? =
        filterByCategory(allMessages(), categories)

    fun markMessageAsViewed(payload: SMTInboxMessageData) = record(payload, null, SMTInboxMessageStatus.VIEWED, "viewed")

    fun markMessageAsClicked(payload: SMTInboxMessageData, deeplink: String) =
        record(payload, deeplink, SMTInboxMessageStatus.READ, "clicked")

    fun markMessageAsDismissed(payload: SMTInboxMessageData) =
        record(payload, null, SMTInboxMessageStatus.DELETED, "dismissed")

    fun validateNotificationsTTL() {
        SMTLogger.i(tag, "Expired inbox messages deleted: ${database.checkNotificationTTL()}")
    }

    private fun record(payload: SMTInboxMessageData, link: String?, status: SMTInboxMessageStatus, name: String) {
        // The recorder writes the numeric status to the database. The name set on the caller's
        // object matches the name the table gives that status when reading, so the object agrees
        // with a fresh read.
        SMTAppInboxEventRecorder.getInstance(context).recordInboxEvent(payload.smtPayload.tridOriginal, link, status.value, payload.identity)
        payload.smtPayload.status = name
    }

    private fun allMessages() = database.getAllInboxMessages(SMTInboxMessageType.INBOX_MESSAGE.value)

    /**
     * Null or empty categories mean no filter, and the same list comes back; otherwise a new list
     * holds the messages whose category is one of them.
     */
    private fun filterByCategory(messages: ArrayList<SMTInboxMessageData>, categories: List<String>?) =
        if (categories.isNullOrEmpty()) messages else ArrayList(messages.filter { it.smtPayload.appInboxCategory in categories })

    /** The page asked for lies before the oldest or after the newest stored message. */
    private fun inboxParams(type: SMTInboxDataType, limit: Int, categories: List<String>?): JSONArray {
        // With stored published times 1000 and 5000, LATEST sends 5000 and EARLIEST sends 1000;
        // with nothing stored, both send 0.
        val times = allMessages().map { SMTInboxUtility.convertStringDateToTimeStamp(it.smtPayload.publishedDate) }
        val timestamp = when (type) {
            SMTInboxDataType.LATEST -> times.maxOrNull() ?: 0
            SMTInboxDataType.EARLIEST -> times.minOrNull() ?: 0
            SMTInboxDataType.ALL -> 0
        }
        val params = SMTURLHandler.getAppInboxApiParam(contextRef, limit, timestamp, type.direction)
        // Categories are added to the first object of the parameter array as a JSON array; none
        // are added for a null or empty list.
        categories?.takeIf { it.isNotEmpty() }?.let { params.getJSONObject(0).put("category", JSONArray(it)) }
        return params
    }

    /** Stores the messages of a server answer; false when the answer was a failure or unreadable. */
    private fun storeMessages(response: SMTResponse): Boolean {
        if (!response.isSuccess) return false
        return try {
            val identity = Smartech.getInstance(contextRef).userIdentity
            // Messages are stored one at a time. If one fails to parse or store, the ones before
            // it stay stored and the result is false.
            SMTInboxResponse.fromResponse(response).inboxResponse.forEach {
                // A message without an identity is tied to the current user, so the table's
                // identity filter finds it later.
                if (it.json.optString("identity").isEmpty()) it.json.put("identity", identity)
                database.storeInboxNotification(it)
            }
            true
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            false
        }
    }

    companion object {
        private var provider: SMTAppInboxDataProvider? = null

        /**
         * Synchronized so concurrent callers share one provider.
         */
        @Synchronized
        fun getInstance(context: Context): SMTAppInboxDataProvider {
            val appContext = context.applicationContext
            // The provider is replaced only when a different application context arrives; an
            // activity is first reduced to its application context.
            return provider?.takeIf { it.context === appContext } ?: SMTAppInboxDataProvider(appContext).also { provider = it }
        }
    }
}
