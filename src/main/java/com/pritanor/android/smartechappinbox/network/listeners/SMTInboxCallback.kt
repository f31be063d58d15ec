/*
 * Callback contract for inbox loading: success passes a possibly null message list, while failure
 * and progress carry no data.
 */
package com.pritanor.android.smartechappinbox.network.listeners

import androidx.annotation.Keep

import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData

@Keep
interface SMTInboxCallback {

    fun onInboxSuccess(messages: List<SMTInboxMessageData>?)

    fun onInboxFail()

    fun onInboxProgress()
}
