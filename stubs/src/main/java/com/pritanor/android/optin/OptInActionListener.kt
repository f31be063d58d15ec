// Stand-in for the com.pritanor.android core SDK (not served by any registry): the push opt-in
// prompt's actions.
package com.pritanor.android.optin

import android.content.Context

interface OptInActionListener {
    fun onShowMessageInSdk()
    fun openNotificationSettings(context: Context)
    fun onAllowClicked(context: Context)
    fun onDontAllowClicked(context: Context)
    fun askNotificationPermission(context: Context)
}
