package com.moengage.plugin.base.inbox.internal

import android.content.Context
import androidx.annotation.WorkerThread
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxData
import com.moengage.plugin.base.internal.instanceMetaFromJson
import org.json.JSONObject

/**
 * Bridges inbox calls from a plugin's JSON or string payloads to MoEInboxHelper, routing each call
 * to the SDK instance whose appId the payload names.
 */
class InboxPluginHelper {
    private val tag = "MoEInboxPlugin_4.0.0_InboxHelper"
    private val payloadTransformer = PayloadTransformer()

    /**
     * Deletes an inbox message.
     *
     * @param messageJson Inbox message payload to be deleted.
     */
    fun deleteMessage(context: Context, messageJson: JSONObject) {
        // Every failure, including malformed JSON, is logged and swallowed so a bad payload never
        // throws back into the caller.
        try {
            logger.log {
                "$tag deleteMessage() : $messageJson"
            }
            // Yields both the message and the instance meta, so the delete targets the instance
            // named in the payload.
            val messageData = payloadTransformer.inboxMessageFromJson(messageJson)
            MoEInboxHelper.getInstance()
                .deleteMessage(context, messageData.inboxMessage, messageData.instanceMeta.appId)
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag deleteMessage() : "
            }
        }
    }

    @WorkerThread
    fun fetchAllMessages(context: Context, fetchJson: JSONObject): InboxData? {
        try {
            logger.log {
                "$tag fetchAllMessages() : $fetchJson"
            }
            // The appId is read from the payload's instance meta, so a payload without it fails
            // here and returns null.
            val instanceMeta = instanceMetaFromJson(fetchJson)
            return MoEInboxHelper.getInstance().fetchAllMessages(context, instanceMeta.appId)
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag fetchAllMessages() : "
            }
            return null
        }
    }

    @WorkerThread
    fun getUnClickedMessagesCount(context: Context, countJson: JSONObject): String? {
        try {
            logger.log {
                "$tag getUnClickedMessagesCount() : $countJson"
            }
            val instanceMeta = instanceMetaFromJson(countJson)
            val unClickedCount =
                MoEInboxHelper.getInstance().getUnClickedMessagesCount(context, instanceMeta.appId)
            // A null result from the SDK is written as 0, so callers always get a count once the
            // fetch succeeds.
            countJson.put("data", unClickedCountToJson(unClickedCount?.count ?: 0L))
            // The request JSON is mutated and echoed back, so any caller-sent fields come back
            // alongside the added "data" key.
            return countJson.toString()
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag getUnClickedMessagesCount() : "
            }
            return null
        }
    }

    fun trackMessageClicked(context: Context, messageJson: JSONObject) {
        try {
            logger.log {
                "$tag trackMessageClicked() : $messageJson"
            }
            val messageData = payloadTransformer.inboxMessageFromJson(messageJson)
            MoEInboxHelper.getInstance()
                .trackMessageClicked(context, messageData.inboxMessage, messageData.instanceMeta.appId)
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag trackMessageClicked() : "
            }
        }
    }

    /**
     * String overload: rejects blank input before parsing, since JSONObject would throw on it
     * anyway.
     */
    fun deleteMessage(context: Context, messagePayload: String) {
        try {
            logger.log {
                "$tag deleteMessage() : Payload: $messagePayload"
            }
            if (messagePayload.isBlank()) {
                logger.log(1) {
                    "$tag deleteMessage() : Payload is empty."
                }
                return
            }
            // Non-blank text that is not a JSON object throws here and is caught below, so nothing
            // is deleted.
            val messageJson = JSONObject(messagePayload)
            deleteMessage(context, messageJson)
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag deleteMessage() : "
            }
        }
    }

    /**
     * Fetches all the inbox messages in the current instance.
     */
    @WorkerThread
    fun fetchAllMessages(context: Context, fetchPayload: String): InboxData? {
        try {
            logger.log {
                "$tag fetchAllMessages() : Payload: $fetchPayload"
            }
            // Blank input returns null, the same result as a parse or fetch failure, so callers
            // cannot tell these cases apart.
            if (fetchPayload.isBlank()) {
                logger.log(1) {
                    "$tag fetchAllMessages() : Payload Empty"
                }
                return null
            }
            val fetchJson = JSONObject(fetchPayload)
            return fetchAllMessages(context, fetchJson)
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag fetchAllMessages() "
            }
        }
        // Reached only after a caught exception; the blank case has already returned above.
        return null
    }

    /**
     * Fetches the count of un-clicked inbox messages in the instance.
     */
    @WorkerThread
    fun getUnClickedMessagesCount(context: Context, countPayload: String): String? {
        try {
            logger.log {
                "$tag getUnClickedMessagesCount() : $countPayload"
            }
            if (countPayload.isBlank()) {
                logger.log(1) {
                    "$tag getUnClickedMessagesCount() : Payload empty."
                }
                return null
            }
            // Delegates to the JSON overload, which owns the count logic and its own error
            // handling.
            return getUnClickedMessagesCount(context, JSONObject(countPayload))
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag getUnClickedMessagesCount() "
            }
        }
        return null
    }

    /**
     * Logs the plugin metadata i.e. the name and the version of the plugin.
     */
    fun logPluginMeta(framework: String, version: String) {
        // Only logs; no metadata is stored or sent from here.
        logger.log {
            "$tag logPluginMeta() : [framework: $framework, version: $version]"
        }
    }

    /**
     * Marks an inbox message as clicked.
     */
    fun trackMessageClicked(context: Context, messagePayload: String) {
        try {
            logger.log {
                "$tag trackMessageClicked() : Payload $messagePayload"
            }
            if (messagePayload.isBlank()) {
                logger.log(1) {
                    "$tag trackMessageClicked() : Payload Empty."
                }
                return
            }
            trackMessageClicked(context, JSONObject(messagePayload))
        } catch (t: Throwable) {
            logger.log(1, t) {
                "$tag trackMessageClicked() : "
            }
        }
    }
}
