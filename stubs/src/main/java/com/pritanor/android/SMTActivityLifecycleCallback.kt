// Stand-in for the com.pritanor.android core SDK (not served by any registry): follows the app's
// activities, to tell whether the app is in the foreground and which activity is on top.
package com.pritanor.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class SMTActivityLifecycleCallback private constructor() : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0
    private var resumedActivity: WeakReference<Activity>? = null

    /** Follows the activities of [application] from now on. */
    fun register(application: Application) {
        startedActivities = 0
        resumedActivity = null
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isAppInForeground(): Boolean = startedActivities > 0

    fun getCurrentActivity(): Activity? = resumedActivity?.get()

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities = maxOf(0, startedActivities - 1)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivity?.get() === activity) resumedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private val callback = SMTActivityLifecycleCallback()

        @JvmStatic
        fun getInstance(): SMTActivityLifecycleCallback = callback
    }
}
