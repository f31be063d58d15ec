package com.pritanor.android.smartechappinbox.cache

import android.content.Context
import android.net.Uri
import com.pritanor.android.logger.SMTLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.Arrays

class SMTMediaCache(private val context: Context) {

    private val TAG = SMTMediaCache::class.java.simpleName
    private val cacheDir: File
    private var cacheSize: Long = 0

    init {
        // cacheFromLocalPath and getPossiblePath build paths into this same directory. mkdir
        // creates only this last level under filesDir.
        cacheDir = File(context.filesDir.toString() + File.separator + "app_inbox_cache")

        if (!cacheDir.exists())
            cacheDir.mkdir()
    }

    /**
     * Handles the cache upper limit and cleans the older images
     */
    @Synchronized
    private fun ensureCacheQuota() {
        try {
            val cachedFileList = cacheDir.listFiles()
            // Measured afresh for each added file; the purge then lowers this total.
            cacheSize = 0
            // upper limit of 50 MB
            while (getCacheSize(cachedFileList) > 52428800L) {
                SMTLogger.i(TAG, "purging old files")
                freeUpCache(cachedFileList)
                SMTLogger.i(TAG, "cache size after purge is " + getCacheSize(cachedFileList))
            }
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }

    }

    /**
     * Helper method of [.ensureCacheQuota] to clean up LRU cache images
     *
     * @param fileList a list of existing cached files
     */
    private fun freeUpCache(fileList: Array<File>?) {

        try {
            if (fileList != null && fileList.size > 0) {

                //sort files by lastmodified
                Arrays.sort(fileList, object : Comparator<File> {
                    override fun compare(f1: File, f2: File): Int {
                        return f1.lastModified().compareTo(f2.lastModified())
                    }
                })
                var i = 0
                // Deletion stops when the tracked size is back within the limit or every listed
                // file has been visited.
                while (i < fileList.size && cacheSize > 52428800L) {
                    try {
                        val remCount = fileList[i].length()
                            fileList[i].setWritable(true)
                            fileList[i].delete()
                            // The length is read before delete, because a deleted file reports
                            // length 0.
                            cacheSize -= remCount

                    } catch (t: Throwable) {
                        SMTLogger.printStackTrace(t)
                        SMTLogger.e(TAG, t.toString())
                    }

                    i++
                }
            }

        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
        }

    }

    /**
     * Helper method of [.ensureCacheQuota] to count the capacity utilized by cache
     *
     * @param fileList a list of existing cached files
     * @return the total size of directory with files
     */
    private fun getCacheSize(fileList: Array<File>): Long {
        // Once a positive total is stored, it is returned without rescanning until
        // ensureCacheQuota resets it, so a purge shows up through the subtraction in freeUpCache.
        if (cacheSize > 0)
            return cacheSize

        var size: Long = 0
        for (f in fileList) {
            if (f.exists())
                size += f.length()
        }
        cacheSize = size
        return size
    }


    /**
     * To cache the media from temporary file path
     * */
    fun cacheFromLocalPath(temporaryMediaPath: String?, newFileName: String?) {

        // The copy runs on a new thread, so this method returns before the file is written.
        // Failures are only logged.
        Thread(Runnable {

            try {

                val inputStream = FileInputStream(File(temporaryMediaPath))
                val buffer = ByteArray(1024)

                val cachePath = context.filesDir.toString() + File.separator + "app_inbox_cache" + File.separator + newFileName

                SMTLogger.i(TAG, "cachePath: $cachePath")
                val file = File(cachePath)

                file.createNewFile()

                if (file.canWrite()) {
                    //Do Nothing
                }else{
                    file.setWritable(true)
                }
                val outputStream = FileOutputStream(file)

                var count: Int
                while (true) {
                    count = inputStream.read(buffer)
                    // read returns -1 at the end of the stream, and 0 is treated the same way.
                    if (count <= 0) break
                    outputStream.write(buffer, 0, count)
                }


                inputStream.close()
                outputStream.close()

                // The finished file is made read-only. A later copy to the same name makes it
                // writable again first.
                file.setReadOnly()

                // The quota is checked after each file is added, so the cache can briefly exceed
                // the limit.
                ensureCacheQuota()

                SMTLogger.i(TAG, "isCached: " + " " +  isCached(cachePath) + " ---> " + cachePath)

            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
                SMTLogger.e(TAG, "Couldn't cache the file due to: $t")
            }
        }).start()


    }


    /**
     * Creates a Thread to write the inputstream into local directory and
     * immediately returns the path it would be stored on
     *
     * @param url to cache the image to local directory
     */
    fun cacheIt(url: URL, prefix: String): String {

        // The path is the prefix plus the last URL path segment. For example, prefix "img_" and a
        // URL ending in /a/b.png give app_inbox_cache/img_b.png.
        val possiblePath = getPossiblePath(url, prefix)

        Thread {
            val buffer = ByteArray(1024)
            try {
                val urlContent: InputStream = url.openStream()
                val file = File(possiblePath)
                file.createNewFile()

                if (file.canWrite()) {
                    // Do Nothing
                } else {
                    file.setWritable(true)
                }
                val stream = FileOutputStream(file)

                var count: Int
                while (true) {
                    count = urlContent.read(buffer)
                    if (count <= 0) break
                    SMTLogger.d(TAG, "file download at " + file.length())
                    stream.write(buffer, 0, count)
                }

                urlContent.close()
                stream.close()

                file.setReadOnly()
                ensureCacheQuota()


            } catch (t: Throwable) {
                SMTLogger.printStackTrace(t)
            }
        }.start()

        // The path is returned without waiting for any copy, so callers should check isCached
        // before use.
        return possiblePath
    }


    fun getNameFromUrl(url: URL?): String? {
        if (url == null)
            // A null URL yields an empty name, so the path ends with the prefix alone.
            return ""

        val inputUri = Uri.parse(url.toString())
        return inputUri.lastPathSegment
    }

    fun getPossiblePath(mediaURL: URL?, fileNamePrefix: String?): String {
        val urlName = getNameFromUrl(mediaURL)
        return context.filesDir.toString() + File.separator + "app_inbox_cache" + File.separator + fileNamePrefix + urlName
    }

    /**
     * Evaluates whether the given path exists in cache directory
     * (not it's validity)
     *
     * @param possibleCachePath existing dir entry
     * @return existance status of the file
     */
    fun isCached(possibleCachePath: String?): Boolean {
        return try {
            // Only existence is checked, so a partially written file also counts as cached.
            File(possibleCachePath).exists()
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            false
        }

    }


}
