package com.moengage.plugin.base.internal.logger

import com.moengage.core.internal.logger.Logger

/**
 * A logger whose tag is the plugin's tag and sub-tag.
 */
fun getLogger(tag: String, subTag: String): Logger = Logger(tag + subTag)
