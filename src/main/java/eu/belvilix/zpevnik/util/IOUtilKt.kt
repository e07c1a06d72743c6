/*
 * Reads an entire input stream as text in the given charset, UTF-8 by default, and always closes
 * the stream afterwards.
 */
@file:JvmName("IOUtilKt")

package eu.belvilix.zpevnik.util

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

@Throws(IOException::class)
fun InputStream.readTextAndClose(charset: Charset = Charsets.UTF_8): String {
    BufferedReader(InputStreamReader(this, charset)).use { return it.readText() }
}
