/*
 * Holds the inbox settings in memory for the process and persists their base URL to app
 * preferences. It also offers helpers for inbox items: turning a UTC timestamp string into epoch
 * millis and then a relative phrase, mapping status strings to status codes, and rendering HTML
 * text. Until saveInboxSettings runs, getInboxSettings returns a default SMTAppInboxData.
 */
package com.pritanor.android.smartechappinbox.utility

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

import com.pritanor.android.inbox.SMTAppInboxData
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.utility.SMTCommonUtility

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object SMTInboxUtility {

    private var smtAppInboxData: SMTAppInboxData = SMTAppInboxData()
    private val TAG: String =
        SMTInboxUtility::class.java.simpleName

    fun saveInboxSettings(context: Context, smtAppInboxData: SMTAppInboxData) {
        this.smtAppInboxData = smtAppInboxData
        val smtPreference = SMTPreferenceHelper.getAppPreferenceInstance(context, null)
        smtPreference.setString("smt_app_inbox_base_url", smtAppInboxData.base_url)
    }

    fun getFormattedTimeDifference(mPublishedTimeStamp: String?): String? {
        // A missing or unparsable date becomes 0, so the difference is then measured from the
        // epoch.
        val lTimeInStamp = convertStringDateToTimeStamp(mPublishedTimeStamp)
        val currentTime = System.currentTimeMillis()
        return SMTCommonUtility.getDifferenceInWords(lTimeInStamp, currentTime)
    }

    internal fun convertStringDateToTimeStamp(mPublishedTimeStamp: String?): Long {
        return try {
            if (mPublishedTimeStamp.isNullOrBlank())
                0
            else {
                // The pattern has no zone field, so the text is read as UTC. parse(String) ignores
                // any characters after the seconds. A new formatter per call means no
                // SimpleDateFormat instance is shared between threads.
                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.parse(mPublishedTimeStamp)?.time ?: 0
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
            0
        }
    }

    fun getIntInboxStatusFromString(status: String): Int {
        // Matching is exact: unknown strings and case variants such as "Viewed" fall back to
        // DELIVERED. "clicked" maps to READ and "dismissed" to DELETED.
        return when (status) {
            "delivered" -> SMTInboxMessageStatus.DELIVERED.value
            "viewed" -> SMTInboxMessageStatus.VIEWED.value
            "clicked" -> SMTInboxMessageStatus.READ.value
            "dismissed" -> SMTInboxMessageStatus.DELETED.value
            else -> {
                return SMTInboxMessageStatus.DELIVERED.value
            }
        }
    }

    @Suppress("DEPRECATION")
    fun parseHtml(htmlString: String?): Spanned {
        val mHtmlString = htmlString
        // API 24 and up use the overload with compact mode flags. Older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(mHtmlString, Html.FROM_HTML_MODE_COMPACT)
        } else {
            return Html.fromHtml(mHtmlString)
        }
    }

    fun getInboxSettings(): SMTAppInboxData {
        return smtAppInboxData
    }

}
