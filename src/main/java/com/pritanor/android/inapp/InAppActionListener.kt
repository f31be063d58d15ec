/*
 * Declares the callbacks the in-app web bridge invokes to record events, return profile or event
 * data, show a message and report closing.
 */
package com.pritanor.android.inapp

import com.pritanor.android.model.InAppRule
import org.json.JSONArray
import org.json.JSONObject

interface InAppActionListener {
    fun recordInAppEvent(eventId: Int, inAppRule: InAppRule, url: String? = null)
    fun onProfileData(profileData: JSONObject)
    fun onShowMessageInSdk()
    fun onEventsFetched(eventsList: JSONArray)
    fun onInAppClosed(isRecordInAppDismissEent: Boolean)
}
