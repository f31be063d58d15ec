// Stand-in for the com.moengage.core SDK (not served by any registry): data handed to app callbacks.
package com.moengage.core.model

open class BaseData(val accountMeta: AccountMeta)
