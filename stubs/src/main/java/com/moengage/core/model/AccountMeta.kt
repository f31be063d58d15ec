// Stand-in for the com.moengage.core SDK (not served by any registry): the account of an instance.
package com.moengage.core.model

class AccountMeta(val appId: String)
