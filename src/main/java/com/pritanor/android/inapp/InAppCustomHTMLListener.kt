package com.pritanor.android.inapp

/**
 * The app hears of clicks in custom HTML in-app messages.
 */
interface InAppCustomHTMLListener {
    /**
     * @param intentAction The deep link of the clicked element.
     * @param payload The custom payload of the clicked element, as JSON.
     */
    fun onCustomHtmlInAppClick(intentAction: String, payload: String)

    /**
     * The clicked element's custom payload, as key-value pairs; not called when it has none.
     */
    fun onCustomPayload(payload: Map<String, Any?>)
}
