/*
 * Provides static helpers for copying, deleting, reading and writing files. Each helper hands its
 * work to a single Kotlin standard-library File extension function.
 */
package com.dradenix.tool

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

class KotlinFileWrapper {
    companion object {
        /**
         * 复制单个文件
         *
         * @param src 原文件
         * @param dest 目标文件
         */
        @Throws(IOException::class)
        fun copyFile(src: File, dest: File): File {
            // overwrite = true replaces an existing dest, and the copied dest file is returned.
            return src.copyTo(dest, true)
        }

        /**
         * 文件夹复制文件
         * @param src 原文件夹
         * @param dest 目标文件夹
         */
        @Throws(IOException::class)
        fun copyFolder(src: File, dest: File): Boolean {
            // With the default error handler, the copy throws on failure instead of returning
            // false.
            return src.copyRecursively(dest, true)
        }

        /**
         * 删除文件夹及其下的所有子目录和子文件
         */
        fun deleteFileInFolder(folder: File): Boolean {
            // It returns false if any file could not be deleted, but it still tries every entry.
            return folder.deleteRecursively()
        }

        /**
         * 将指定路径下的文件内容以行的方式读取
         */
        @Throws(IOException::class)
        fun readFile(filePath: File, charSet: String): List<String> {
            // An unknown or malformed charSet name makes Charset.forName throw before the file is
            // read.
            return filePath.readLines(Charset.forName(charSet))
        }

        /**
         * 写文件。使用指定文本替换或追加目标文件的内容
         * @param targetFile：写入的文件
         * @param content：指定替换或追加的文本
         * @param append：是否追加到文件中
         */
        @Throws(IOException::class)
        fun writeFile(targetFile: File, content: String, append: Boolean) {
            if (append) {
                targetFile.appendText(content)
            } else {
                // writeText and appendText use UTF-8 here and create targetFile if it does not
                // exist.
                targetFile.writeText(content)
            }
        }

    }
}
