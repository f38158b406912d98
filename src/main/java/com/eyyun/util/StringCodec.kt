/*
 * Encodes bytes as single-line Base64 and decodes Base64 text, treating null as no text; malformed
 * text makes decode throw.
 */
package com.eyyun.util

import android.util.Base64

/** Base64 text of bytes, as the effect server sends and takes them. */
object StringCodec {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String?): ByteArray = Base64.decode(text ?: "", Base64.DEFAULT)
}
