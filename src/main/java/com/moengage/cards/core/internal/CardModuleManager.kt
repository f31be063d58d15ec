package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance

/**
 * The core's entry into the cards module: it is told when the app opens and goes to the background.
 */
internal object CardModuleManager {

    fun onAppOpen(context: Context, sdkInstance: SdkInstance) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).onAppOpen(context)
    }

    fun onAppBackground(context: Context, sdkInstance: SdkInstance) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).onAppBackground(context)
    }
}
