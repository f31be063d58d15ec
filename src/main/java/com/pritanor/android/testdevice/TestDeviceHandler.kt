/*
 * Registers the current device as a test device and keeps test in-app rules in sync with it. A
 * deeplink with host smartech_sdk_td carrying authKey and appId is checked against the stored app
 * credentials. addTestDevice then sends a POST whose base URL, endpoint query and JSON-array body
 * come from preferences and device info. The class is its own response listener and sets
 * isThisDeviceTestDevice to 1 on success. Separately, handleTestInAppRules checks this device's
 * unique id against the stored guids list. It then either stores matching test rules and records
 * their ids under smtTestIamIds, or deletes the rules recorded there. All work goes through a weak
 * context reference, so most steps do nothing once the context is gone.
 */
package com.pritanor.android.testdevice

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pritanor.android.Smartech
import com.pritanor.android.event.SMTEventCommonDataDump
import com.pritanor.android.model.InAppRule
import com.pritanor.android.db.InAppRuleDao
import com.pritanor.android.inapp.DeepLinkUrlHelper
import com.pritanor.android.inapp.InAppRuleParser
import com.pritanor.android.device.DeviceInfoProvider
import com.pritanor.android.core.StatusLogger
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.SMTEnumHttpMethodType
import com.pritanor.android.network.SMTNetworkManager
import com.pritanor.android.network.SMTRequestQueue
import com.pritanor.android.network.SMTResponseListener
import com.pritanor.android.network.models.SMTRequest
import com.pritanor.android.network.models.SMTResponse
import com.pritanor.android.preference.SMTGUIDPreferenceHelper
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.utility.SMTCommonUtility
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class TestDeviceHandler constructor(private val contextRef: WeakReference<Context>) : SMTResponseListener {
    private val tag = TestDeviceHandler::class.java.simpleName

    /**
     * Reads the test-device base URL from app preferences, or returns an empty string when the
     * context has been collected.
     */
    private fun getBaseUrl(): String {
        contextRef.get()?.let {
            return SMTPreferenceHelper.getAppPreferenceInstance(it.applicationContext, null).getString("SMT_BASE_URL_ADD_TEST_DEVICE")
        }

        return ""
    }

    /**
     * Returns true only for a URI with host smartech_sdk_td and valid credentials, after starting
     * registration with tdSrc 1. Any other URI, a null intent or a thrown error gives false, so
     * the caller can treat the link as its own.
     */
    fun handleDeeplink(intent: Intent?): Boolean {
        try {
            val data = intent?.data
            if (data != null) {
                SMTLogger.v(tag, "Smartech deeplink data:: " + data.toString())
                val uri = Uri.parse(data.toString())
                val deeplinkHost = uri.host
                SMTLogger.v(tag, "Smartech deeplinkhost: $deeplinkHost")
                if (deeplinkHost == "smartech_sdk_td") {

                    val authKeyFromDeeplink = uri.getQueryParameter("authKey")
                    val osNameFromDeeplink = uri.getQueryParameter("osName")
                    val appIdFromDeeplink = uri.getQueryParameter("appId")
                    // The auth key is kept out of this log line.
                    SMTLogger.v(tag, "authkey=**** - osName=$osNameFromDeeplink - appId=$appIdFromDeeplink")

                    if (isValidCredentials(authKeyFromDeeplink, appIdFromDeeplink)) {
                        SMTLogger.internal(tag, "data valid, making api call..")
                        contextRef.get()?.let {
                            addTestDevice(authKeyFromDeeplink, 1, SMTCommonUtility.getClientId(it))
                        }
                        return true
                    }
                }
            }
        } catch (throwable: Throwable) {
            SMTLogger.printStackTrace(throwable)
        }
        return false
    }

    /**
     * Appends the common URL parameters from SMTEventCommonDataDump as a query string, giving
     * v3/test_device/add?<params>. It falls back to the bare path when the context is gone or
     * building the parameters throws.
     */
    private fun buildEndPoint(): String {
        val endPoint = "v3/test_device/add"

        try {
            contextRef.get()?.let {
                val eventCommonDataDump = SMTEventCommonDataDump(it)
                eventCommonDataDump.getURLParameters().apply {
                    return "$endPoint?$this"
                }
            }
        } catch (throwable: Throwable) {
            SMTLogger.printStackTrace(throwable)
        }

        return endPoint
    }

    /**
     * Valid means a non-empty auth key plus a non-empty appId from the link that equals the appId
     * in the stored app credentials. The auth key itself is only checked for presence here, and
     * each failure is reported to StatusLogger as well as the log.
     */
    private fun isValidCredentials(authKey: String?, appIdFromDeeplink: String?): Boolean {
        if (!authKey.isNullOrEmpty()) {
            val appId = DeviceInfoProvider.getInstance(contextRef).getAppInfo()?.credentials?.appId ?: ""
            if (!appIdFromDeeplink.isNullOrEmpty() && appId.isNotEmpty() && appIdFromDeeplink == appId) {
                return true
            } else {
                StatusLogger.addError("appId is either empty or not valid")
                SMTLogger.e(tag, "appId is either empty or not valid")
            }
        } else {
            StatusLogger.addError("auth key is empty")
            SMTLogger.e(tag, "auth key is empty")
        }
        return false
    }

    /**
     * A request is made only for a positive client id; zero or a negative id is reported as an
     * error and nothing is sent. The outcome arrives on this instance's onResponseSuccess or
     * onResponseFailure.
     */
    fun addTestDevice(authKey: String?, tdSrc: Int, cid: Int) {
        if (cid > 0) {
            val builder = SMTRequest.Builder().setHttpMethod(SMTEnumHttpMethodType.POST).setBaseUrl(getBaseUrl()).setEndPoint(
                buildEndPoint()
            )
                .setParams(buildParams(authKey, tdSrc, cid))
                .setApiId(SMTRequest.SMTApiTypeID.ADD_TO_TEST_DEVICE)
                .setResponseListener(this)
            SMTNetworkManager.getInstance(SMTRequestQueue.getInstance()).processRequest(builder.build())
        } else {
            SMTLogger.e(tag, "client id missing on appinit json")
            StatusLogger.addError("client id missing on appinit json")
        }
    }

    /**
     * Builds a one-element JSON array holding the registration payload, with "NA" for any device
     * or app field DeviceInfoProvider cannot supply. If the context is gone, the map stays empty
     * and the array holds an empty object.
     */
    private fun buildParams(authKey: String?, tdSrc: Int, cid: Int): JSONArray {
        val jsonArray = JSONArray()

        val params = HashMap<String, Any?>()
        val oDeviceInfoProvider = DeviceInfoProvider.getInstance(contextRef)

        contextRef.get()?.let {
            params["appId"] = SMTPreferenceHelper.getAppPreferenceInstance(it, null)?.getString("app_id")
            params["authKey"] = authKey
            params["tdSrc"] = tdSrc
            params["cid"] = cid
            params["guid"] = SMTGUIDPreferenceHelper.getAppPreferenceInstance(it, null)?.getString("smt_guid", "")
            params["oldGuid"] = SMTPreferenceHelper.getAppPreferenceInstance(it, null)?.getString("oldGuid", "")
            params["osName"] = "android"
            params["osVersion"] = oDeviceInfoProvider.getDeviceInfo()?.osVersion ?: "NA"
            params["appVersion"] = oDeviceInfoProvider.getAppInfo()?.appVersion ?: "NA"
            params["sdkVersion"] = oDeviceInfoProvider.getAppInfo()?.sdkVersion ?: "NA"
            params["deviceMake"] = oDeviceInfoProvider.getDeviceInfo()?.deviceMake ?: "NA"
            params["deviceModel"] = oDeviceInfoProvider.getDeviceInfo()?.deviceModel ?: "NA"
        }

        val jsonObject = JSONObject(params)
        jsonArray.put(jsonObject)

        return jsonArray
    }

    /**
     * Marks this device as a test device in preferences and passes the server message on to
     * StatusLogger.
     */
    override fun onResponseSuccess(response: SMTResponse) {
        try {
            SMTLogger.v(tag, "Add Test Device success :: " + response.message)
            contextRef.get()?.let {
                val preferenceHelper = SMTPreferenceHelper.getAppPreferenceInstance(it, null)
                preferenceHelper?.setInt("isThisDeviceTestDevice", 1)
            }
            StatusLogger.addMessage(response.message)
        } catch (throwable: Throwable) {
            SMTLogger.printStackTrace(throwable)
        }
    }

    /**
     * A failure leaves the isThisDeviceTestDevice flag unchanged and only reports the server
     * message.
     */
    override fun onResponseFailure(response: SMTResponse) {
        try {
            SMTLogger.e(tag, "Add Test Device failure :: " + response.message)
            StatusLogger.addMessage(response.message)
        } catch (throwable: Throwable) {
            SMTLogger.printStackTrace(throwable)
        }
    }

    /**
     * The stored test flag is rewritten from isTestDevice on every call. On a non-test device, the
     * rules whose ids were recorded under smtTestIamIds are deleted and the record is cleared.
     */
    fun handleTestInAppRules(testInAppRules: JSONArray?) {
        try {
            contextRef.get()?.let {

                if (isTestDevice()) {
                    SMTPreferenceHelper.getAppPreferenceInstance(it!!, null).setInt("isThisDeviceTestDevice", 1)
                    SMTLogger.v(tag, "This is a test device")
                    StatusLogger.addMessage("This is a test device")
                    updateTestInAppRules(testInAppRules)
                } else {
                    SMTPreferenceHelper.getAppPreferenceInstance(it!!, null).setInt("isThisDeviceTestDevice", 0)
                    val iamIds = DeepLinkUrlHelper.getTestIamIds(it)
                    // A null result skips the cleanup entirely, while an empty result only clears
                    // the stored value.
                    if (iamIds != null) {
                        if (iamIds.isNotEmpty()) {
                            InAppRuleDao.getInstance(contextRef).deleteRulesIn(iamIds)
                        }
                        SMTPreferenceHelper.getAppPreferenceInstance(it, null).setString("smtTestIamIds", "")
                    }
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A campaign whose guids array holds this device's id is parsed, given tc 1 and inserted; any
     * other campaign has its rule deleted by id. Ids of inserted rules are collected into a string
     * such as ('a','b') and stored under smtTestIamIds, so a later non-test call can delete them.
     * An empty array clears that record, and null leaves it as it is.
     */
    private fun updateTestInAppRules(testInAppRules: JSONArray?) {
        try {
            testInAppRules?.let {
                if (testInAppRules.length() > 0) {
                    val guid = Smartech.getInstance(contextRef).getDeviceUniqueId()
                    val iamIds: StringBuilder = StringBuilder()
                    iamIds.append("(")

                    for (i in 0 until testInAppRules.length()) {
                        val inAppObject = testInAppRules.optJSONObject(i)

                        if (containsGuid(guid, inAppObject?.optJSONArray("guids"))) {
                            SMTLogger.internal(tag, "TestDevice guid present in test list.")
                            // tc is added before parsing, so it is part of the object the parser
                            // reads.
                            inAppObject?.put("tc", 1)
                            val parser = InAppRuleParser()
                            val rules: ArrayList<InAppRule> = parser.parse(inAppObject)
                            // Inserts the test rules in DB
                            InAppRuleDao.getInstance(contextRef).insertRules(rules)

                            // If there are test iams in multiple campaigns, append them to iamids
                            // else make a first entry
                            if (i > 0 && iamIds.length > 1) {
                                // Only the first parsed rule's id per campaign is recorded. A
                                // comma is added only once an id is already present: matches at
                                // index 0 and 2 give ('a','c'), while a single match at index 2
                                // sees length 1 and gives ('c').
                                iamIds.append(",'")
                                    .append(rules[0].id)
                                    .append("'")
                            } else {
                                iamIds.append("'").append(rules[0].id).append("'")
                            }
                        } else {
                            SMTLogger.internal(tag, "TestDevice not present in test list.")
                            // Remove rules if device is no more a test device
                            removeInAppRule(inAppObject.optString("id"))
                        }
                    }

                    // When nothing matched, the stored value is ().
                    iamIds.append(")")
                    contextRef.get()?.let {
                        SMTPreferenceHelper.getAppPreferenceInstance(it, null).setString("smtTestIamIds", iamIds.toString())
                    }
                } else {
                    contextRef.get()?.let {
                        SMTPreferenceHelper.getAppPreferenceInstance(it, null).setString("smtTestIamIds", "")
                    }
                }
            } ?: SMTLogger.internal(tag, "Test in app rules are null")

        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Each element is compared to guid with equals, so only a string equal to guid matches. A null
     * array or a thrown error gives false.
     */
    fun containsGuid(guid: String, guidsArray: JSONArray?): Boolean {
        try {
            guidsArray?.let {
                for (i in 0 until it.length()) {
                    if (it.get(i) == guid) {
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return false
    }

    /**
     * Deletes through a DAO obtained with the application context instead of contextRef.
     */
    private fun removeInAppRule(id: String) {
        contextRef.get()?.let {
            InAppRuleDao.getInstance(WeakReference(it.applicationContext)).deleteRule(id)
        }
    }

    /**
     * Parses the stored guids preference as a JSON array and looks for this device's unique id in
     * it. A missing or malformed value makes JSONArray throw, which is logged and gives false, and
     * a collected context also gives false.
     */
    fun isTestDevice(): Boolean {
        try {
            contextRef.get()?.let {
                val preferenceHelper = SMTPreferenceHelper.getAppPreferenceInstance(it, null)
                val guids = preferenceHelper.getString("guids")
                val guidsArray = JSONArray(guids)
                val guid: String = Smartech.getInstance(contextRef).getDeviceUniqueId()
                return containsGuid(guid, guidsArray)
            }
        } catch (e: Throwable) {
            SMTLogger.e(tag, e.message.toString())
        }
        return false
    }
}
