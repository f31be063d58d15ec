package com.moengage.plugin.base.inbox.internal

import com.moengage.core.internal.logger.Logger
import com.moengage.plugin.base.internal.logger.getLogger

/**
 * Created on first use and shared by every class in this package.
 */
internal val logger: Logger by lazy { getLogger("MoEInboxPlugin_4.0.0_", "") }
