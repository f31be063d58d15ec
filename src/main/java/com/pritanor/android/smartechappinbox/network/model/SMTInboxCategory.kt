/*
 * Inbox category with a name, a position and a mutable flag that defaults to false.
 */
package com.pritanor.android.smartechappinbox.network.model

data class SMTInboxCategory(
    val name: String,
    var state: Boolean = false,
    val position: Int
)
