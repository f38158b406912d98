package com.eyyun.util

import java.io.File

object BitmapUtils {
    /** The bytes of the file at [path]. */
    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()
}
