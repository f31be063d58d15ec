package com.moengage.cards.core.internal.model.network

import com.moengage.core.internal.model.network.BaseRequest

/**
 * @suppress
 */
internal class DeleteRequest(
    baseRequest: BaseRequest,
    val cardIds: Set<String>,
    val requestId: String
) : BaseRequest(baseRequest)
