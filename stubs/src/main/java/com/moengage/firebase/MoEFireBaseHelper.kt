// Stand-in for the com.moengage.firebase SDK module (not served by any registry): hands the FCM token
// and the SDK's pushes to the default instance: the token is kept where the core reads it (pref
// "push_token_fcm"), a push goes to the push module.
package com.moengage.firebase

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.pushbase.MoEPushHelper

class MoEFireBaseHelper private constructor() {

    fun passPushToken(context: Context, token: String) {
        val instance = SdkInstanceManager.getDefaultInstance() ?: return
        CoreInternalHelper.getDataAccessor(context, instance).getPreference().putString("push_token_fcm", token)
    }

    fun passPushPayload(context: Context, payload: Map<String, String>) {
        MoEPushHelper.getInstance().handlePushPayload(context, payload)
    }

    companion object {
        private val helper = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance(): MoEFireBaseHelper = helper
    }
}
