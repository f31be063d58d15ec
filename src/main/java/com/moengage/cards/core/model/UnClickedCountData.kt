/*
 * Count of un-clicked cards, reported with its instance's account meta.
 */
package com.moengage.cards.core.model

import com.moengage.core.model.AccountMeta

class UnClickedCountData(val accountMeta: AccountMeta, val count: Long)
