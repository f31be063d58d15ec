/*
 * Collects the options for an inbox request (a data type, a page size, optional categories and an
 * optional callback) through a fluent Builder, and copies them into an object that only build()
 * can create. The limit is 10 unless setLimit is called.
 */
package com.pritanor.android.smartechappinbox.utility

import com.pritanor.android.smartechappinbox.network.listeners.SMTInboxCallback

class SMTAppInboxRequestBuilder private constructor(builder: Builder) {

    /**
     * Unlike the other fields, type stays mutable after build, so it can be changed on the built
     * object.
     */
    var type: SMTInboxDataType? = null
    val limit: Int
    val category: List<String>?
    val callback: SMTInboxCallback?

    init {
        this.type = builder.type
        this.limit = builder.limit
        this.category = builder.category
        this.callback = builder.callback
    }

    class Builder(var type: SMTInboxDataType){
        var limit = 10
            private set
        var category: List<String>? = null
            private set
        var callback: SMTInboxCallback? = null
            private set

        fun setLimit(limit: Int) = apply { this.limit = limit }
        fun setCategory(category: List<String>) = apply { this.category = category }
        fun setCallback(callback: SMTInboxCallback?) = apply { this.callback = callback }

        fun build(): SMTAppInboxRequestBuilder = SMTAppInboxRequestBuilder(this)
    }
}
