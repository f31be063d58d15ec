/*
 * Extends SMTResponse with a nullable NotificationData field, null until something assigns it.
 */
package com.pritanor.android.smartechappinbox.network.model

import com.pritanor.android.network.models.SMTResponse

internal class SMTInboxCountResponse : SMTResponse() {
    var notificationData: NotificationData? = null
}
