/*
 * Runs a block inside a named platform trace section, reporting its wall-clock duration in
 * milliseconds to an optional listener.
 */
package com.microsoft.clarity.utils

import android.os.Trace
import com.microsoft.clarity.metrics.SectionTimingListener

internal object SectionTracer {
    inline fun <T> trace(
        section: String,
        listener: SectionTimingListener?,
        code: () -> T,
    ): T {

        try {
            Trace.beginSection(section)
            val startTime = System.currentTimeMillis()
            val result = code()
            val endTime = System.currentTimeMillis()
            val elapsed = endTime - startTime
            // If code throws, no duration is recorded, but finally still closes the trace section.
            listener?.recordSectionDuration(section, elapsed)
            return result
        } finally {
            Trace.endSection()
        }
    }
}
