/*
 * Reads a whole stream as text in the given charset, UTF-8 by default, and closes the reader
 * afterwards.
 */
package app.settings

import java.io.InputStream
import java.nio.charset.Charset

fun InputStream.readText(charset: Charset = Charsets.UTF_8): String {
    val reader = reader(charset).buffered()
    return reader.use { it.readText() }
}
