// Stand-in for the com.moengage.core SDK (not served by any registry): the main-thread handler.
package com.moengage.core.internal.global

import android.os.Handler
import android.os.Looper

object GlobalResources {
    val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }
}
