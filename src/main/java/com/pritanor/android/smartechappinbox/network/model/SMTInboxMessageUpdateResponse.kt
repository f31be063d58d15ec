/*
 * Extends SMTResponse with an optional data object whose only field is a nullable status string.
 */
package com.pritanor.android.smartechappinbox.network.model

import com.pritanor.android.network.models.SMTResponse

internal class SMTInboxMessageUpdateResponse : SMTResponse() {

    var data: InboxMessageUpdateData? = null

    class InboxMessageUpdateData {
        var status: String? = null
    }

}
