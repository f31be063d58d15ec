package com.pritanor.android.inapp

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pritanor.android.Smartech
import com.pritanor.android.model.InAppRule
import com.pritanor.android.optin.OptInActionListener
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/** Event id recorded when the user closes a message. */
private const val EVENT_IN_APP_DISMISSED = 43

/**
 * Shows an in-app rule's HTML over the activity in a WebView with JavaScript on, and does what the
 * page asks through its [InAppWebBridge] (exposed to the page as "SmartechBridge").
 */
class InAppHtmlMessage(
    private val activity: Activity,
    private val inAppRule: InAppRule,
    optInActionListener: OptInActionListener?,
    customHtmlListener: InAppCustomHTMLListener?
) : InAppActionListener {

    val webView = WebView(activity)
    /**
     * The bridge gets this object as its action listener, so the page's requests come back to the
     * callbacks below.
     */
    val bridge = InAppWebBridge(activity, inAppRule, optInActionListener, this, customHtmlListener)

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun show() {
        // An interface added with addJavascriptInterface takes effect on the next page load, so it
        // must be added before loadDataWithBaseURL.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(bridge, "SmartechBridge")
        webView.loadDataWithBaseURL(null, inAppRule.content.html, "text/html", "UTF-8", null)
        // The view covers the whole activity until onInAppClosed removes it.
        activity.addContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Records the event through the core, with the rule and the link, if any.
     */
    override fun recordInAppEvent(eventId: Int, inAppRule: InAppRule, url: String?) {
        // "url" is added only when a link is given, so a dismiss event has no "url" key.
        val payload = hashMapOf<String, Any>("eventId" to eventId, "inAppId" to inAppRule.id)
        url?.let { payload["url"] = it }
        Smartech.getInstance(WeakReference(activity)).trackEvent("SMTInAppEvent", payload)
    }

    /** Hands the answer to the page's pending request (data, events or profile) back to it. */
    override fun onProfileData(profileData: JSONObject) = callPage(profileData.toString())

    override fun onShowMessageInSdk() {
        webView.visibility = View.VISIBLE
    }

    override fun onEventsFetched(eventsList: JSONArray) = callPage(eventsList.toString())

    override fun onInAppClosed(isRecordInAppDismissEent: Boolean) {
        // WebView must be detached from its parent before destroy().
        if (isRecordInAppDismissEent) recordInAppEvent(EVENT_IN_APP_DISMISSED, inAppRule)
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    private fun callPage(json: String) {
        // Bridge calls arrive on a background thread, so the script is posted to the view's
        // thread. The JSON is inlined as a JavaScript literal. A page without smartechCallback
        // makes this a no-op.
        webView.post { webView.evaluateJavascript("window.smartechCallback && window.smartechCallback($json)", null) }
    }
}
