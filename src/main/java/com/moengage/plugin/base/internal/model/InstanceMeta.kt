package com.moengage.plugin.base.internal.model

/**
 * The SDK instance a plugin call is meant for.
 */
class InstanceMeta(val appId: String)
