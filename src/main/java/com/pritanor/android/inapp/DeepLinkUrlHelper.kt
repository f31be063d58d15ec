package com.pritanor.android.inapp

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.pritanor.android.SMTActivityLifecycleCallback
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.preference.SMTPreferenceHelper
import org.json.JSONObject

/**
 * Deep-link helpers of in-app messages.
 */
internal object DeepLinkUrlHelper {

    private const val TAG = "DeepLinkUrlHelper"

    /** Links the SDK opens itself: web pages and the phone, message and mail apps. */
    private val SDK_HANDLED_SCHEMES = setOf("http", "https", "tel", "sms", "smsto", "mailto")

    /** Characters a link may hold as they are; any other is percent-encoded. */
    private const val ALLOWED_URL_CHARACTERS = ":/?#[]@!$&'()*+,;=%-._~"

    fun notifyCustomHtmlListener(listener: InAppCustomHTMLListener, payload: String) {
        try {
            val json = JSONObject(payload)
            // Invalid JSON and an empty object both reach no listener, and parse errors are only
            // logged. Values stay org.json types, so a nested object arrives as JSONObject and
            // null as JSONObject.NULL.
            if (json.length() > 0) listener.onCustomPayload(json.keys().asSequence().associateWith { json.get(it) })
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }
    }

    /** Whether the app asked the SDK to open every in-app link itself (pref "smt_sdk_deeplink_handling"). */
    fun isSdkDeepLinkHandlingEnabled(context: Context): Boolean =
        SMTPreferenceHelper.getAppPreferenceInstance(context, null).getBoolean("smt_sdk_deeplink_handling", false)

    /**
     * A link with no scheme, such as a relative path, gives null and so is not handled by the SDK.
     * Schemes are compared without case.
     */
    fun isSdkHandledDeepLink(url: String): Boolean = Uri.parse(url).scheme?.lowercase() in SDK_HANDLED_SCHEMES

    /**
     * The rule's custom payload with the clicked element's keys over it; null when both are empty.
     */
    fun mergeCustomPayloads(htmlPayload: String, rulePayload: String?): String? {
        // The clicked element's keys win on a clash. For example, rule {"a":1,"b":2} and element
        // {"b":3} give {"a":1,"b":3}. Invalid JSON in either throws to the caller.
        val merged = if (rulePayload.isNullOrBlank()) JSONObject() else JSONObject(rulePayload)
        if (htmlPayload.isNotBlank()) {
            val html = JSONObject(htmlPayload)
            html.keys().forEach { merged.put(it, html.get(it)) }
        }
        return if (merged.length() == 0) null else merged.toString()
    }

    /**
     * True when any character outside ALLOWED_URL_CHARACTERS is present; a space, for example,
     * becomes %20. Because '%' is allowed, escapes already present are not encoded twice.
     */
    fun needsEncoding(url: String): Boolean = encodeUrl(url) != url

    fun encodeUrl(url: String): String = Uri.encode(url, ALLOWED_URL_CHARACTERS)

    fun getCurrentActivity(): Activity? = SMTActivityLifecycleCallback.getInstance().getCurrentActivity()

    /**
     * The ids of the test rules kept by TestDeviceHandler, as an SQL list; null when none are kept.
     */
    fun getTestIamIds(context: Context): String? {
        val ids = SMTPreferenceHelper.getAppPreferenceInstance(context, null).getString("smtTestIamIds")
        SMTLogger.internal(TAG, "Test in-app ids: $ids")
        // An empty stored string means no test ids and gives null.
        return ids.ifEmpty { null }
    }
}
