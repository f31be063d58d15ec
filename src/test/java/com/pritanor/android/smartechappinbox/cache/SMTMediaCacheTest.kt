/*
 * Tests SMTMediaCache on Robolectric's application. Sources are written into cacheDir, the copies
 * are expected under filesDir/app_inbox_cache, and every check is polled through await.
 */
package com.pritanor.android.smartechappinbox.cache

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SMTMediaCacheTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cache = SMTMediaCache(app)

    /**
     * Polls every 20 ms for up to 10 seconds, then returns without failing, so the assertion after
     * it is what reports a timeout.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    private fun source(name: String, bytes: ByteArray) = File(app.cacheDir, name).apply { writeBytes(bytes) }

    @Test
    fun cacheItDownloadsToThePathItReturnsAndCachesAgainUnderTheSameName() {
        val media = source("banner.png", byteArrayOf(1, 2, 3))
        // Worked case: prefix "img_" and file name banner.png give app_inbox_cache/img_banner.png,
        // which is also the path returned.
        val path = cache.cacheIt(media.toURI().toURL(), "img_")
        assertEquals(File(app.filesDir, "app_inbox_cache/img_banner.png").path, path)
        await { cache.isCached(path) && File(path).length() == 3L }
        assertArrayEquals(byteArrayOf(1, 2, 3), File(path).readBytes())
        assertFalse(File(path).canWrite() && File(path).setWritable(false).not())
        media.writeBytes(byteArrayOf(4, 5))
        // Caching the changed source again writes to the same path, which is now two bytes long.
        cache.cacheIt(media.toURI().toURL(), "img_")
        await { File(path).length() == 2L }
        assertArrayEquals(byteArrayOf(4, 5), File(path).readBytes())
    }

    @Test
    fun cacheFromLocalPathCopiesAndTheQuotaPurgesTheOldestFiles() {
        val cached = File(app.filesDir, "app_inbox_cache/copy.bin")
        cache.cacheFromLocalPath(source("local.bin", byteArrayOf(9)).path, "copy.bin")
        await { cached.length() == 1L }
        assertTrue(cache.isCached(cached.path))
        // 30 × 1024 × 1024 = 31,457,280 bytes; two such files together are expected to exceed the
        // cache's quota.
        val big = ByteArray(30 * 1024 * 1024)
        val first = File(app.filesDir, "app_inbox_cache/first.bin")
        cache.cacheFromLocalPath(source("first.src", big).path, "first.bin")
        await { first.length() == big.size.toLong() }
        // Setting first.bin to 1,000 ms and copy.bin to 2,000 ms makes first.bin the oldest, so
        // the purge removes it and keeps copy.bin.
        first.setLastModified(1_000)
        cached.setLastModified(2_000)
        val second = File(app.filesDir, "app_inbox_cache/second.bin")
        cache.cacheFromLocalPath(source("second.src", big).path, "second.bin")
        await { !first.exists() }
        assertFalse(first.exists())
        assertTrue(cached.exists())
        assertEquals(big.size.toLong(), second.length())
    }
}
