/*
 * Callback that receives a named section's measured duration in milliseconds.
 */
package com.microsoft.clarity.metrics

interface SectionTimingListener {
    fun recordSectionDuration(section: String, durationMs: Long)
}
