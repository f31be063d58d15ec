// Stand-in for the com.moengage.core SDK (not served by any registry): query arguments.
package com.moengage.core.internal.model.database

class WhereClause(val selection: String, val selectionArgs: Array<String>? = null)

class QueryParams(
    val projection: Array<String>?,
    val whereClause: WhereClause?,
    val orderBy: String? = null,
    val limit: Int = -1
)
