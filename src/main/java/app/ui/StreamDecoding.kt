package app.ui

import app.charset.CharsetDetector
import app.charset.CharsetMatch
import java.io.IOException
import java.io.InputStream

/** Detect the charset of [inputStream] and decode it to a String. */
@Throws(IOException::class)
fun CharsetDetector.decodeStream(inputStream: InputStream): String {
    val content = inputStream.readBytes()
    val detect: CharsetMatch? = detect(content).firstOrNull()
    val charset = detect?.charset() ?: defaultCharset()
    return String(content, charset)
}
