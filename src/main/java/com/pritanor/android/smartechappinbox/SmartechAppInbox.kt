package com.pritanor.android.smartechappinbox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.pritanor.android.Smartech
import com.pritanor.android.inbox.SMTAppInboxData
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.SMTThreadPoolManager
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxRequestBuilder
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxNotificationHandler
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import com.pritanor.android.smartechappinbox.views.activity.SMTInboxActivity
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment
import java.lang.ref.WeakReference

class SmartechAppInbox private constructor(private val context: WeakReference<Context>) {
    private val TAG = SmartechAppInbox::class.java.name
    /**
     * Inbox is off until initAppInboxSDK turns it on, while events default to on.
     */
    private var isSMTAppInboxEnabled: Boolean = false
    private var isSMTAppInboxEventEnabled: Boolean = true

    @Keep
    companion object {
        @Volatile
        private var instance: SmartechAppInbox? = null

        private fun buildInstance(context: WeakReference<Context>): SmartechAppInbox = SmartechAppInbox(context)

        @JvmStatic
        fun getInstance(context: WeakReference<Context>): SmartechAppInbox {
            // Double-checked locking on the @Volatile field: the unsynchronized read is the fast
            // path and the second read inside the lock stops two threads from each building an
            // instance. The context passed by a later caller is ignored once the instance exists.
            return instance ?: synchronized(SmartechAppInbox::class.java) {
                instance ?: buildInstance(context).also { instance = it }
            }
        }
    }

    /**
     * Use this method to set up the App Inbox features. This method requires data through [SMTAppInboxData]
     *
     * @param context   - Pass the application context
     * @param smtAppInboxData - The data about the features to be enabled and various related identifier
     */
    fun initAppInboxSDK(context: Context, smtAppInboxData: SMTAppInboxData) {
        try {
            isSMTAppInboxEnabled = smtAppInboxData.isSMTAppInboxEnabled
            isSMTAppInboxEventEnabled = smtAppInboxData.isSMTAppInboxEventEnabled

            SMTInboxUtility.saveInboxSettings(context, smtAppInboxData)

            // Each step in this runnable is wrapped so that a failed preference write still lets
            // the fetch and the TTL check run on the worker thread.
            val runnable = Runnable {
                try {
                    // Saving the SDK version to preference
                    SMTPreferenceHelper.getAppPreferenceInstance(context, null).setString(
                        "smt_inbox_sdk_version",
                        "3.5.1"
                    )
                } catch (e: Throwable) {
                    SMTLogger.printStackTrace(e)
                }
                SMTAppInboxDataProvider.getInstance(context).fetchAppInboxMessages()
                // Runs after the fetch on the same thread, so expired notifications are dropped
                // from what was just fetched as well as from what was stored before.
                validateNotificationTTL()
            }

            // All of the background work, including saving the version and fetching messages, runs
            // only when the inbox is enabled; the flags and settings above are saved either way,
            // so disabling is persisted too.
            if (isSMTAppInboxEnabled) SMTThreadPoolManager.getInstance().execute(runnable)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Use this method to get the Inbox categories.
     *
     * @return ArrayList of [SMTInboxCategory] if the request was success.
     */
    fun getAppInboxCategoryList(): ArrayList<SMTInboxCategory> {
        // Starts as an empty list so a collected context or a failed lookup returns empty rather
        // than null.
        var categoryList = ArrayList<SMTInboxCategory>()
        val context = context.get()
        if (context != null) {
            try {
                categoryList = SMTAppInboxDataProvider.getInstance(context).getCategory()
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
            }
        }
        return categoryList
    }


    /**
     * Launches the inbox activity.
     *
     * @param context - pass the context
     */
    fun displayAppInbox(context: Context) {
        try {
            val inboxActivity = Intent(context, SMTInboxActivity::class.java)
            context.startActivity(inboxActivity)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Use this method to display the inbox UI. As soon as this method is called, SDK will launch a pre-built UI containing list of messages.
     *
     * @param activity - Pass the instance of [FragmentActivity]
     * @param containerId - Pass the integer resource id of the container in which the UI is to be procured
     */
    fun displayAppInbox(activity: FragmentActivity, containerId: Int) {
        // Resource ids are positive, so zero or a negative value cannot name a container and is
        // rejected before any transaction starts.
        if (containerId <= 0) {
            SMTLogger.e(TAG, "Please provide valid container id.")
            return
        }

        try {
            addInBoxFragment(activity, containerId)

        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Method to add the no UI fragment
     *
     * @param context - pass the [FragmentActivity] object.
     * @param containerId - pass the container id
     */
    private fun addInBoxFragment(context: FragmentActivity, containerId: Int) {
        try {
            val inBoxFragment = SMTInboxFragment()
            val bundle = Bundle()
            // The embedded fragment is told not to handle back itself, since the host activity
            // owns back navigation.
            bundle.putBoolean("disableBack", true)
            inBoxFragment.arguments = bundle
            // Allowing state loss lets this be called after the activity has saved its state
            // without throwing; the fragment can then be lost if the activity is recreated.
            context.supportFragmentManager.beginTransaction().add(containerId, inBoxFragment, "InBox").commitAllowingStateLoss()
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Use this method to fetch the inbox messages according to the filter
     *
     * @param request - pass the [SMTAppInboxRequestBuilder]
     * *
     * @See SMTAppInboxRequestBuilder
     */
    fun getAppInboxMessages(request: SMTAppInboxRequestBuilder) {
        // This relies on the flag set by initAppInboxSDK; before init, or when init disabled the
        // inbox, the request is only logged and nothing is fetched.
        if (!isSMTAppInboxEnabled) {
            SMTLogger.e(TAG, "SmartechAppInbox SDK is not initialized.")

        } else {
            val context = context.get()
            if (context != null) {
                try {
                    SMTAppInboxDataProvider.getInstance(context).getAppInboxMessagesData(request)
                } catch (e: Throwable) {
                    SMTLogger.printStackTrace(e)
                }
            }
        }
    }

    /**
     * This method is used to get the messages based on the message type.
     *
     * @param messageType - pass the [SMTAppInboxMessageType]
     * *
     * @return List of SMTInboxMessageData if the request was success, null if the context is no longer available.
     */
    fun getAppInboxMessages(messageType: SMTAppInboxMessageType): ArrayList<SMTInboxMessageData>? {
        // Null means the weak context has been collected, while an empty list means the lookup
        // threw, so callers can tell the two cases apart.
        var messageList: ArrayList<SMTInboxMessageData>? = null
        val context = context.get()
        if (context != null) {
            try {
                messageList = SMTAppInboxDataProvider.getInstance(context).getAppInboxMessage(messageType)
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
                messageList = ArrayList()
            }
        }
        return messageList
    }

    /**
     * This method is used to get the messages based on category.
     *
     * @param category - pass Appinbox category id.
     * @return List of AppInboxMessage if the request was success, null if the context is no longer available.
     */
    fun getAppInboxMessages(category: ArrayList<String>): ArrayList<SMTInboxMessageData>? {

        // Same null-versus-empty contract as the message-type overload.
        var messageList: ArrayList<SMTInboxMessageData>? = null
        val context = context.get()
        if (context != null) {
            try {
                messageList = SMTAppInboxDataProvider.getInstance(context).getAppInboxMessage(category)
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
                messageList = ArrayList()
            }
        }
        return messageList
    }


    fun markMessageAsViewed(payload: SMTInboxMessageData) {
        val context = context.get()
        if (context != null) {
            try {
                // Status strings are mapped to ordered ints, so a message is marked viewed only
                // while its status is still at or below DELIVERED; a message already viewed,
                // clicked or dismissed is left untouched.
                if (SMTInboxUtility.getIntInboxStatusFromString(payload.smtPayload.status) <= SMTInboxMessageStatus.DELIVERED.value) {
                    SMTAppInboxDataProvider.getInstance(context).markMessageAsViewed(payload)
                }
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
            }
        }
    }

    fun markMessageAsClicked(deeplinkPath: String, payload: SMTInboxMessageData) {
        try {
            val context = context.get()

            if (context != null) {
                SMTAppInboxDataProvider.getInstance(context).markMessageAsClicked(payload, deeplinkPath)
                // The click is recorded before the deeplink is handled, so it is still stored if
                // handling opens another screen or throws.
                SMTInboxNotificationHandler.handleNotificationClick(context, deeplinkPath, payload.smtCustomPayload, payload.smtJsonPayload)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    fun markMessageAsDismissed(payload: SMTInboxMessageData) {
        val context = context.get()
        if (context != null) {
            try {
                SMTAppInboxDataProvider.getInstance(context).markMessageAsDismissed(payload)
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
            }
        }
    }


    /**
     * Use this method to parse the html string into a [Spanned] object.
     * Returns null if parsing fails.
     *
     * @param html - pass the html string
     * @return [Spanned] object.
     */
    fun parseHtml(html: String?): Spanned? {
        var parseData: Spanned? = null
        try {
            parseData = SMTInboxUtility.parseHtml(html)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return parseData

    }

    /**
     * Returns the status of Inbox.
     */
    internal fun isAppInboxEnabled(): Boolean {
        return isSMTAppInboxEnabled
    }

    internal fun isAppInboxEventEnabled(): Boolean {
        return isSMTAppInboxEventEnabled
    }

    /**
     * Retrieve a [SMTInboxMessageData] from the database using the transactional id
     * @param trId - pass transactional id
     * @return [SMTInboxMessageData] object if available, else returns null.
     */
    fun getAppInboxMessageById(trId: String): SMTInboxMessageData? {
        var messageData: SMTInboxMessageData? = null
        try {
            // Messages are stored per user identity, so the lookup needs the current identity as
            // well as the transactional id; a message saved under another identity is not
            // returned.
            val userId = Smartech.getInstance(context).getUserIdentity()
            messageData = SMTAppInboxDatabaseService.getInstance(context).getInboxMessageByIdAndIdentity(trId, userId)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return messageData
    }

    /**
     * Retrieves the message count based on the filter.
     *
     * @param type message type
     * @return count
     */
    fun getAppInboxMessageCount(type: SMTAppInboxMessageType): Int {
        // Zero is also returned when the database call throws, so a failure reads the same as an
        // empty inbox.
        var count = 0
        try {
            count = SMTAppInboxDatabaseService.getInstance(context).getInboxMessageCount(type.value)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return count
    }

    fun getContext(): WeakReference<Context> = this.context

    /**
     * This method is called to validate the TTL of the notifications and remove the expired notifications
     */
    private fun validateNotificationTTL() {
        // Nothing happens if the weak context has already been collected.
        context.get()?.apply {
            try {
                SMTAppInboxDataProvider.getInstance(this).validateNotificationsTTL()
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }
    }

}
