// Stand-in for the com.moengage.core SDK (not served by any registry): log levels.
package com.moengage.core

enum class LogLevel { NO_LOG, ERROR, WARN, INFO, DEBUG, VERBOSE }
