/*
 * Robolectric tests of the logger's level filter, read from the captured log for the Clarity tag,
 * of the text masker, and of the section tracer with a recording listener.
 */
package com.microsoft.clarity.utils

import com.microsoft.clarity.metrics.SectionTimingListener
import com.microsoft.clarity.models.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ClarityUtilsTest {

    @Test
    fun logsOnlyAtOrAboveTheSetLevel() {
        Logger.error("silent by default")
        assertTrue(ShadowLog.getLogsForTag("Clarity").isEmpty())
        Logger.logLevel = LogLevel.Warning
        Logger.info("info")
        Logger.warning("warn")
        Logger.error("err")
        // Each message is cut after its first '] ' so only the logged text is compared; info falls
        // below Warning and is dropped.
        assertEquals(listOf("warn", "err"), ShadowLog.getLogsForTag("Clarity").map { it.msg.substringAfter("] ") })
        // The level is shared state, so it is reset for later tests.
        Logger.logLevel = LogLevel.None
    }

    @Test
    fun masksEmailsAndDigits() {
        assertEquals("mail ***** ***", TextMasker.maskText("mail me@x.com 123"))
    }

    @Test
    fun tracesASectionAndRecordsItsDuration() {
        val recorded = mutableListOf<String>()
        val listener = object : SectionTimingListener {
            override fun recordSectionDuration(section: String, durationMs: Long) {
                recorded.add(section)
            }
        }
        assertEquals(42, SectionTracer.trace("load", listener) { 42 })
        assertEquals(listOf("load"), recorded)
        // runCatching absorbs the error thrown through the tracer, and no duration is recorded for
        // the failed section.
        runCatching { SectionTracer.trace("fail", listener) { error("boom") } }
        assertEquals(listOf("load"), recorded)
    }
}
