/*
 * Cards answered to a listener, with their instance's account meta.
 */
package com.moengage.cards.core.model

import com.moengage.core.model.AccountMeta

class CardData(val accountMeta: AccountMeta, val cards: List<Card>)
