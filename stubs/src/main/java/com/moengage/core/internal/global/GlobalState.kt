// Stand-in for the com.moengage.core SDK (not served by any registry): whether an activity of the
// app is started, kept by MoEngage's activity callbacks.
package com.moengage.core.internal.global

object GlobalState {
    @Volatile
    var isForeground: Boolean = false
}
