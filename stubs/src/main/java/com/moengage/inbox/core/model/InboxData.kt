// Stand-in for the com.moengage.inbox.core SDK module (not served by any registry): inbox models.
package com.moengage.inbox.core.model

import com.moengage.core.model.AccountMeta
import org.json.JSONObject

/**
 * One push notification kept for the inbox; times are in milliseconds.
 * @param payload The data of the push.
 */
class InboxMessage(
    val id: Long,
    val campaignId: String,
    val isClicked: Boolean,
    val receivedTime: Long,
    val expiry: Long,
    val payload: JSONObject
)

class InboxData(val accountMeta: AccountMeta, val inboxMessages: List<InboxMessage>)

class UnClickedCountData(val accountMeta: AccountMeta, val count: Long)
