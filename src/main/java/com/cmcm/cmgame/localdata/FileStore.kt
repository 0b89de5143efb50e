/*
 * Picks a directory for the app's files and reads and writes whole text files by full path.
 * getStorageDir prefers the app's external files directory when shared storage is mounted,
 * otherwise internal storage. writeText and readText swallow I/O failures, so callers see nothing
 * or null instead of an exception.
 */
package com.cmcm.cmgame.localdata

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object FileStore {
    fun getStorageDir(context: Context?): File? {
        if (context == null) {
            return null
        }
        val externalDir = context.getExternalFilesDir(null)
        // getExternalFilesDir can return null when shared storage is unavailable.
        if (externalDir != null && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            return externalDir
        }
        return context.filesDir;
    }

    fun writeText(filePath: String, content: String) {
        var fw: FileWriter? = null
        try {
            // FileWriter replaces any existing content and uses the platform default charset.
            fw = FileWriter(filePath)
            fw.write(content)
            fw.close()
        } catch (e: IOException) {
            // On failure, closing is still tried and any error from it is ignored, so the file may
            // be partly written.
            fw?.apply { try { close()} catch (e: Exception) {} }
        }
    }

    fun readText(filePath: String): String? {
        try {
            val fileReader = FileReader(filePath)
            var br: BufferedReader? = null
            try {
                br = BufferedReader(fileReader)
                var line = br.readLine()
                // Lines are joined without separators, so a file holding "a\nb" reads back as
                // "ab". An empty file gives "".
                var result = ""
                while (line != null) {
                    result += line
                    line = br.readLine()
                }
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                IoUtils.closeQuietly(fileReader)
                IoUtils.closeQuietly(br)
            }
        } catch (e: FileNotFoundException) {
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached when the file is missing, which is silent, or when reading fails.
        return null
    }

}
