// Stand-in for the com.moengage.core SDK (not served by any registry): how the core tells a module
// that the app came to the foreground or went to the background.
package com.moengage.core.internal.lifecycle

import android.content.Context
import com.moengage.core.internal.model.SdkInstance

interface AppStateListener {
    fun onAppOpen(context: Context, sdkInstance: SdkInstance)

    fun onAppBackground(context: Context, sdkInstance: SdkInstance)
}
