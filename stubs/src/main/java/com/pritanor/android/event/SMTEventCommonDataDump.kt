// Stand-in for the com.pritanor.android core SDK (not served by any registry): the fields every
// request of the SDK carries in its URL.
package com.pritanor.android.event

import android.content.Context
import android.net.Uri
import android.os.Build
import com.pritanor.android.Smartech
import com.pritanor.android.preference.SMTPreferenceHelper
import java.lang.ref.WeakReference

class SMTEventCommonDataDump(private val context: Context) {
    fun getURLParameters(): String = Uri.Builder()
        .appendQueryParameter("appId", SMTPreferenceHelper.getAppPreferenceInstance(context, null).getString("app_id"))
        .appendQueryParameter("guid", Smartech.getInstance(WeakReference(context)).deviceUniqueId)
        .appendQueryParameter("osName", "android")
        .appendQueryParameter("osVersion", Build.VERSION.RELEASE)
        .build().encodedQuery ?: ""
}
