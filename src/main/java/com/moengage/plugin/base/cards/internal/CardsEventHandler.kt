package com.moengage.plugin.base.cards.internal

/**
 * Receives the card events of one SDK instance for the plugin; PluginInstanceProvider keeps one per
 * instance.
 */
class CardsEventHandler
