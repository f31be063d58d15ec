// Stand-in for the com.pritanor.android core SDK (not served by any registry): builds and sends the
// broadcast through which the app learns of a deep link the user followed.
package com.pritanor.android.deeplink

import android.content.Context
import android.content.Intent

object SMTDeepLinkHandler {
    const val ACTION_DEEPLINK = "com.pritanor.android.SMT_DEEPLINK"

    fun getSmtDeeplinkBroadcastIntent(
        context: Context,
        url: String?,
        customPayload: String?,
        itemPayload: String?,
        source: String
    ): Intent = Intent(ACTION_DEEPLINK).setPackage(context.packageName)
        .putExtra("smtDeeplink", url)
        .putExtra("smtCustomPayload", customPayload)
        .putExtra("smtItemPayload", itemPayload)
        .putExtra("smtDeeplinkSource", source)

    fun smtSendBroadcast(context: Context, intent: Intent, source: String) {
        context.sendBroadcast(intent.putExtra("smtDeeplinkSource", source))
    }
}
