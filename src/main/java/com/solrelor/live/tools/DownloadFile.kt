/*
 * Streams a file from a URL into the app cache directory on the IO dispatcher, reporting
 * whole-percent progress through the callback on the main dispatcher, then passes the saved file
 * to ApkUtils.installAPk. download() returns that file, or null if any IOException is thrown on
 * the way.
 */
package com.solrelor.live.tools

import android.content.ContentValues
import android.content.Context
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadFile(
    private val context: Context,
    private val urlStr: String,
    private val onProgressUpdate: (Int) -> Unit
) {
    private val BUFFER_SIZE = 4096
    var progress = 0
    suspend fun download(): File? = withContext(Dispatchers.IO) {
        val file: File
        val url: URL
        try {
            url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.connectTimeout = 10000
            conn.readTimeout = 20000
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            // Identity encoding keeps contentLength equal to the bytes actually read, so the
            // percentage below stays accurate.
            conn.setRequestProperty("Accept-Encoding", "identity")
            conn.connect()
            val fileLength = conn.contentLength.toLong()
            val inputStream: InputStream = conn.inputStream
            val cacheFile = StorageUtils.getCacheDirectory(context)
            // Named after the text following the URL's last slash; FileOutputStream truncates any
            // cached file of that name.
            file = File(cacheFile, urlStr.substring(urlStr.lastIndexOf("/")+1))
            val outputStream: OutputStream = FileOutputStream(file)
            var total: Long = 0
            val buffer = ByteArray(BUFFER_SIZE)
            var count: Int
            var prevProgress: Int = 0
            while (inputStream.read(buffer).also { count = it } != -1) {
                total += count
                outputStream.write(buffer, 0, count)
                // E.g. 2048 of 8192 bytes gives 25; when the server gives no length (-1) progress
                // stays 0.
                val currentProgress = if (fileLength > 0) (total * 100 / fileLength).toInt() else 0
                // Only changes of whole percent reach the callback, so at most 100 main-thread
                // switches happen.
                if(currentProgress != prevProgress) {
                    withContext(Dispatchers.Main) {
                        onProgressUpdate(currentProgress)
                    }
                    prevProgress = currentProgress
                }
            }
            outputStream.close()
            inputStream.close()
            conn.disconnect()
            ApkUtils.installAPk(context, file)
            file
        } catch (e:IOException) {
            Log.e(ContentValues.TAG,"download apk file error:"+e.message)
            null
        }
    }
}
