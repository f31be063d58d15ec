// Stand-in for the com.moengage.core SDK (not served by any registry): results of API calls.
package com.moengage.core.internal.model

sealed class NetworkResult

class ResultSuccess(val data: Any) : NetworkResult()

class ResultFailure(val data: Any? = null) : NetworkResult()
