/*
 * Exposes methods to JavaScript in an in-app message WebView and turns the JSON action messages it
 * sends into SDK calls, listener callbacks and deep-link launches. The page reads device, app and
 * user data through getSmartechSDKData and getAppData, each cached after its first non-empty
 * result. trackInAppAction parses an actionId plus a data object and dispatches on it. Opt-in
 * actions go to the opt-in listener, and tracking and profile actions go to the SDK singleton.
 * Clicks run attribution, a broadcast and an optional delayed Activity launch before the message
 * is closed. The work behind each entry point runs inside try/catch blocks that log Throwables
 * instead of rethrowing them.
 */
package com.pritanor.android.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.pritanor.android.Smartech
import com.pritanor.android.db.InAppRuleDao
import com.pritanor.android.deeplink.SMTDeepLinkHandler
import com.pritanor.android.device.DeviceInfoProvider
import com.pritanor.android.inapp.InAppCustomHTMLListener
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.model.InAppRule
import com.pritanor.android.optin.OptInActionListener
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.utility.SMTCommonUtility
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class InAppWebBridge(
    private val context: Context,
    inAppRule: InAppRule?,
    private val optInActionListener: OptInActionListener?,
    private val inAppActionListener: InAppActionListener?,
    private val customHtmlListener: InAppCustomHTMLListener?,
) {

    /**
     * Mutable copy of the constructor argument; when null, click attribution, the recorded click
     * event and both deep-link broadcasts are skipped.
     */
    private var inAppRule: InAppRule? = inAppRule

    private val logTag = InAppWebBridge::class.java.simpleName
    /**
     * Filled in place by prepareSmartechSdkData, so it keeps whatever the last fill left,
     * including keys set before a step that threw.
     */
    private val sdkDataMap = HashMap<String, Any?>()
    /**
     * Callback ids written into the callbackId field of objects sent back toward the page.
     */
    private val eventCallbackId = "SMTEventCallback"
    private val profileCallbackId = "SMTProfileCallback"
    /**
     * Action ids compared against the actionId field of page messages; any value not listed in the
     * dispatch, including the invalid-action id, closes the message with a dismissal.
     */
    private val inAppClickAction = "SMTInAppClick"
    private val inAppCloseAction = "SMTInAppClose"
    private val trackEventAction = "SMTInAppTrackEventViaSDK"
    private val profilePushAction = "SMTInAppProfilePushViaSDK"
    private val showMessageAction = "SMTInAppShowMessageInSDK"
    private val getEventPayloadAction = "SMTInAppGetEventPayload"
    private val getUserProfileAction = "SMTInAppGetUserProfile"
    private val invalidAction = "SMTInAppInvalidAction"
    private val doubleOptInAction = "SMTPushNotificationDoubleOptIn"
    private val doubleOptOutAction = "SMTPushNotificationDoubleOptOut"
    private val openDeviceSettingsAction = "SMTOpenAppDeviceSettings"
    private val showNativePromptAction = "SMTShowNativeNotificationPrompt"

    private var canClick = true
    /**
     * An empty string means not loaded yet, so a source that yields an empty value is read again
     * on every call.
     */
    private var cachedSdkData: String = ""
    private var cachedAppData: String = ""

    @JavascriptInterface
    fun getAppData(): String {
        SMTLogger.internal(logTag, "getAppData called")

        try {
            // A read that throws leaves the cache empty and returns an empty string, letting the
            // next call retry.
            if (cachedAppData.isEmpty()) {
                val appPreferenceInstance = SMTPreferenceHelper.getAppPreferenceInstance(context, null)
                cachedAppData = appPreferenceInstance.getString("smt_app_data", "")
            }
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }

        SMTLogger.internal(logTag, "AppData passed to JS : $cachedAppData")

        return cachedAppData
    }

    @JavascriptInterface
    fun getSmartechSDKData(): String {
        SMTLogger.internal(logTag, "getSmartechSDKData called")
        try {
            // The JSON text is built once and then reused, so later changes to values such as
            // orientation or location are not reflected for this bridge instance.
            if (cachedSdkData.isEmpty()) {
                val hashMap = prepareSmartechSdkData()
                val jsonParam = JSONObject(hashMap)
                cachedSdkData = jsonParam.toString()
            }
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(logTag, "Smartech Error: ${t.message}")
        }
        SMTLogger.internal(logTag, "Smartech SDK data passed to JS : $cachedSdkData")

        return cachedSdkData
    }

    /**
     * Single entry point for every page action; a null argument is ignored without a callback.
     */
    @JavascriptInterface
    fun trackInAppAction(inAppData: String?) {
        SMTLogger.v(logTag, "trackInAppClick called with inApp data: $inAppData")
        inAppData?.let { handleInAppAction(it) }
    }

    private fun handleInAppAction(inAppData: String) {
        try {
            // Expected shape is {"actionId": ..., "data": {"deeplink": ..., "eventName": ...,
            // "payload": {...}}}; missing parts default to empty strings or an empty object, so a
            // message without data does not throw.
            val jsonObject = JSONObject(inAppData)
            val actionId = jsonObject.optString("actionId")
            val dataObject = jsonObject.optJSONObject("data")
            val intentAction = dataObject?.optString("deeplink") ?: ""
            val payload = dataObject?.optString("eventName") ?: ""
            SMTLogger.v(logTag, "trackInAppAction called with action: $actionId")
            val obj = dataObject?.optJSONObject("payload") ?: JSONObject()
            // Example:
            // {"actionId":"SMTInAppTrackEventViaSDK","data":{"eventName":"cart","payload":{"qty":2}}}
            // calls trackEvent("cart", {qty=2}); an unknown actionId falls to the else branch and
            // calls onInAppClosed(true).
            when (actionId) {
                showNativePromptAction -> askPushPermission(context)
                openDeviceSettingsAction -> openNotificationSettings(context)
                doubleOptInAction -> onAllowClicked(context)
                doubleOptOutAction -> onDontAllowClicked(context)
                inAppClickAction -> handleIamClick(intentAction, obj.toString())
                inAppCloseAction -> inAppActionListener?.onInAppClosed(true)
                showMessageAction -> {
                    inAppActionListener?.onShowMessageInSdk()
                    optInActionListener?.onShowMessageInSdk()
                }
                trackEventAction -> {
                    val smartech = Smartech.getInstance(WeakReference(context))
                    smartech.trackEvent(payload, jsonToMap(obj))
                }
                profilePushAction -> {
                    val smartech = Smartech.getInstance(WeakReference(context))
                    smartech.updateUserProfile(jsonToMap(obj))
                }
                getEventPayloadAction -> {
                    // A missing eventNames array becomes "[]", which is not empty, so the page
                    // still receives a callback whose events list is empty.
                    val array = obj.optJSONArray("eventNames") ?: JSONArray()
                    sendEventsCallback(array.toString())
                }
                getUserProfileAction -> sendProfileCallback()
                else -> inAppActionListener?.onInAppClosed(true)
            }
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(logTag, "Opt in Parsing Error: ${t.message}")
        }
    }

    /**
     * Shallow copy: nested JSONObject or JSONArray values and JSONObject.NULL are stored as they
     * are, not converted; a null argument yields an empty map.
     */
    private fun jsonToMap(json: JSONObject?): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (json == null) {
            return map
        }
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.get(key)
            map[key] = value
        }
        return map
    }

    private fun prepareSmartechSdkData(): HashMap<String, Any?> {
        try {
            val deviceInfo = DeviceInfoProvider.getInstance(WeakReference(context))
            val smartech = Smartech.getInstance(WeakReference(context))
            val appPreference = SMTPreferenceHelper.getAppPreferenceInstance(context, null)
            sdkDataMap["smtSrc"] = "smartech"
            sdkDataMap["platform"] = "app"

            try {
                // Defaults to 7 when unset, and JavaScript logging is enabled for any stored level
                // other than 7; this inner catch lets the remaining keys still be filled if the
                // read fails.
                val logLevel = appPreference.getInt("smt_debug_level", 7)
                val enableAndroidLogsInJs = logLevel != 7
                sdkDataMap["enableJavaScriptLogsInSDK"] = enableAndroidLogsInJs
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }

            // Getters that return null store a null value under their key; an exception in this
            // block stops the remaining assignments but keeps the keys already set.
            sdkDataMap["identity"] = smartech.getUserIdentity()
            sdkDataMap["osName"] = deviceInfo.getDeviceInfo()?.getOsName()
            sdkDataMap["osVersion"] = deviceInfo.getDeviceInfo()?.getOsVersion()
            sdkDataMap["deviceMake"] = deviceInfo.getDeviceInfo()?.getDeviceMake()
            sdkDataMap["deviceModel"] = deviceInfo.getDeviceInfo()?.getDeviceModel()
            sdkDataMap["guid"] = smartech.getDeviceUniqueId()
            sdkDataMap["pushToken"] = appPreference.getString("push_token_current")
            sdkDataMap["appId"] = smartech.getAppID()
            sdkDataMap["appVersion"] =deviceInfo.getAppInfo()?.getAppVersion()
            sdkDataMap["appBuild"] = deviceInfo.getAppInfo()?.getAppBuild()
            sdkDataMap["appBundleId"] = deviceInfo.getAppInfo()?.getAppBundleId()
            sdkDataMap["sdkVersion"] =deviceInfo.getAppInfo()?.getSdkVersion()
            sdkDataMap["advertiserId"] = deviceInfo.getDeviceInfo()?.getAdvertiserId()
            sdkDataMap["countryCode"] =deviceInfo.getNetworkInfo()?.getCountryCode()
            sdkDataMap["deviceWidth"] = deviceInfo.getDeviceInfo()?.getDeviceWidth()
            sdkDataMap["deviceHeight"] =deviceInfo.getDeviceInfo()?.getDeviceHeight()
            sdkDataMap["deviceLocale"] = deviceInfo.getDeviceInfo()?.getDeviceLocale()
            sdkDataMap["timeZone"] = deviceInfo.getDeviceInfo()?.getTimeZone()
            sdkDataMap["lat"] = deviceInfo.getDeviceInfo()?.getLatitude()
            sdkDataMap["lng"] =deviceInfo.getDeviceInfo()?.getLongitude()
            sdkDataMap["screenOrientation"] = deviceInfo.getDeviceInfo()?.getScreenOrientation()
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }
        return sdkDataMap
    }

    private fun updateAttribution(intentAction: String) {
        try {
            // Attribution parameters are updated first, then event id 42 is recorded with the
            // deeplink passed as url, only when a rule is present.
            SMTCommonUtility.updateAttributionParams(context, intentAction)
            val rule = inAppRule
            if (rule != null) {
                inAppActionListener?.recordInAppEvent(
                    42,
                    rule,
                    intentAction
                )
            }
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }
    }

    /**
     * A blank deeplink only clears canClick and logs a warning; a non-blank one runs attribution,
     * notifies the custom HTML listener, hands the link to the SDK or the host app, and then
     * closes the message without recording a dismissal.
     */
    private fun handleIamClick(intentAction: String, payload: String) {
        SMTLogger.v(logTag, "IAM clicked payload: $payload intentAction: $intentAction")
        var redirectionUrl = intentAction
        if (intentAction.isNotEmpty()) {
            try {
                updateAttribution(intentAction)

                // Rewrites sms links so the body becomes a query, e.g. "sms:12345&body=Hi" becomes
                // "sms:12345?body=Hi"; only redirectionUrl changes, while attribution and the
                // custom listener receive the original string.
                val newMatcher = Regex("sms:[0-9]*.&body=(?s:.)*")
                if (newMatcher.matches(redirectionUrl)) {
                    redirectionUrl = redirectionUrl.replace("&body".toRegex(), "\\?body")
                }

                try {
                    // Listener errors are caught here so they cannot stop the deep-link handling
                    // that follows.
                    customHtmlListener?.let {
                        customHtmlListener.onCustomHtmlInAppClick(intentAction, payload)
                        DeepLinkUrlHelper.notifyCustomHtmlListener(customHtmlListener, payload)
                    }
                } catch (t: Throwable) {
                    SMTLogger.printStackTrace(t)
                }

                SMTLogger.i(logTag, "IAM Custom payload from html: $payload")
                inAppRule?.let { rule ->
                    SMTLogger.i(logTag, "IAM Custom payload from Inapp rule: ${rule.getContent().getCustomPayload()}")
                }

                // Either the global setting or a link that isSdkHandledDeepLink accepts makes the
                // SDK open the link itself.
                val isDeepLinkHandledDefault = DeepLinkUrlHelper.isSdkDeepLinkHandlingEnabled(context)
                // When the SDK opens the deeplink itself, the broadcast carries no URL
                if (isDeepLinkHandledDefault || DeepLinkUrlHelper.isSdkHandledDeepLink(redirectionUrl)) {
                    SMTLogger.internal(logTag, "IAM deeplink handle by SDK")
                    inAppRule?.let {
                        SMTDeepLinkHandler.smtSendBroadcast(
                            context, SMTDeepLinkHandler.getSmtDeeplinkBroadcastIntent(
                                context,
                                null,
                                DeepLinkUrlHelper.mergeCustomPayloads(payload, it.getContent().getCustomPayload()),
                                null,
                                "InAppMessage",
                            ), "InAppMessage"
                        )
                    }
                    // JavascriptInterface methods run off the main thread, so the Activity launch
                    // is posted to the main looper, 50 ms after the broadcast has been sent.
                    Handler(Looper.getMainLooper()).postDelayed({
                        openDeepLinkDelayed(redirectionUrl)
                    }, 50)
                } else {
                    // Otherwise the host app receives the rewritten URL inside the broadcast, and
                    // the SDK starts no Activity.
                    inAppRule?.let {
                        SMTDeepLinkHandler.smtSendBroadcast(
                            context, SMTDeepLinkHandler.getSmtDeeplinkBroadcastIntent(
                                context,
                                redirectionUrl,
                                DeepLinkUrlHelper.mergeCustomPayloads(payload, it.getContent().getCustomPayload()),
                                null,
                                "InAppMessage",
                            ), "InAppMessage"
                        )
                    }
                }
            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }

            // Reached after success or after any caught failure above, so a non-blank click always
            // ends by closing the message with false.
            canClick = false
            inAppActionListener?.onInAppClosed(false)
        } else {
            canClick = false
            SMTLogger.w(logTag, "IAM click not performed as the deeplink value is blank.")
        }
    }

    private fun openDeepLinkDelayed(intentAction: String) {
        try {
            var finalRedirectionUrl = intentAction
            SMTLogger.internal(logTag, "IAM deeplink before encoding: $finalRedirectionUrl")
            // Encoding is applied only when the helper reports it is needed; otherwise the URL is
            // parsed unchanged.
            if (DeepLinkUrlHelper.needsEncoding(intentAction))
                finalRedirectionUrl = DeepLinkUrlHelper.encodeUrl(intentAction)
            SMTLogger.internal(logTag, "IAM final deeplink after encoding: $finalRedirectionUrl")
            val mRequestIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(finalRedirectionUrl))

            // With no current Activity the intent is dropped; a failing startActivity, such as
            // when no Activity handles the URI, is logged by the catch.
            val mActivity: Activity? = DeepLinkUrlHelper.getCurrentActivity()
            mActivity?.startActivity(mRequestIntent)
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }
    }

    /**
     * These four opt-in helpers only log and forward to the opt-in listener; with no listener they
     * do nothing.
     */
    private fun openNotificationSettings(context: Context) {
        SMTLogger.v(logTag, "openNotificationSetting called")
        optInActionListener?.openNotificationSettings(context)
    }

    private fun onAllowClicked(context: Context) {
        SMTLogger.v(logTag, "Allow Button clicked")

        optInActionListener?.onAllowClicked(context)
    }

    private fun onDontAllowClicked(context: Context) {
        SMTLogger.v(logTag, "dont allow Button")
        optInActionListener?.onDontAllowClicked(context)
    }

    private fun askPushPermission(context: Context) {
        SMTLogger.v(logTag, "askSmartechPNPermission called")
        optInActionListener?.askNotificationPermission(context)
    }

    /**
     * Example: ["a","b"] with only "a" stored yields
     * {"callbackId":"SMTEventCallback","data":{"events":[payload of a]}}; null or empty input
     * returns without any callback.
     */
    private fun sendEventsCallback(eventsArray: String?) {
        try {
            if (eventsArray.isNullOrEmpty()) {
                return
            }
            val eventsListObj = JSONArray(eventsArray)
            val eventsList = JSONArray()
            for (i in 0 until eventsListObj.length()) {
                // A non-string element makes this cast throw, which skips the normal reply and
                // sends an empty array through onEventsFetched.
                val eventName = eventsListObj.get(i) as String?
                val inAppEvent = if (!eventName.isNullOrEmpty()) {
                    InAppRuleDao.getInstance(WeakReference(context)).getInAppEvent(eventName)
                } else null

                if (inAppEvent != null) {
                    // Empty or unknown names are skipped; a stored payload that is not JSON object
                    // text throws and fails the whole lookup into the catch.
                    eventsList.put(JSONObject(inAppEvent.getEventPayload()))
                }
            }

            val callbackObject = JSONObject()
            callbackObject.put("callbackId", eventCallbackId)
            val dataObject = JSONObject()
            val resultList: JSONArray = if (eventsList.length() > 0) {
                eventsList
            } else JSONArray()

            dataObject.put("events", resultList)

            callbackObject.put("data", dataObject)
            inAppActionListener?.onProfileData(callbackObject)

        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            inAppActionListener?.onEventsFetched(JSONArray())
        }
    }

    /**
     * Replies with only the callback id; no profile fields are added here.
     */
    private fun sendProfileCallback() {
        val profileData = JSONObject().put("callbackId", profileCallbackId)
        inAppActionListener?.onProfileData(profileData)
    }

}
