// Stand-in for the com.pritanor.android core SDK (not served by any registry): the app inbox settings
// the core hands to the inbox module.
package com.pritanor.android.inbox

class SMTAppInboxData {
    var isSMTAppInboxEnabled = false
    var isSMTAppInboxEventEnabled = true
    var base_url: String? = null
    var appId: String = ""
    var guid: String = ""
}
