package com.moengage.plugin.base.cards.internal

import com.moengage.core.internal.logger.Logger

/**
 * Built once, on first use. The default lock of lazy keeps concurrent first calls from making two
 * loggers.
 */
private val cardsPluginLogger: Logger by lazy { Logger("MoECardsPlugin") }

/**
 * The logger shared by the cards plugin.
 */
internal fun getLogger(): Logger = cardsPluginLogger
