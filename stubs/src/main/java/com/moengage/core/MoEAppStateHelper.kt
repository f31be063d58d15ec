// Stand-in for the com.moengage.core SDK (not served by any registry).
package com.moengage.core

import com.moengage.core.internal.global.GlobalState

object MoEAppStateHelper {
    fun isAppBackground(): Boolean = !GlobalState.isForeground
}
