/*
 * Picks a Charset for XML input by matching an encoding attribute in its first line. The stream
 * overload reads that line and falls back to the platform default charset, while the string
 * overload returns null when nothing usable is found.
 */
package eu.belvilix.zpevnik.util

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.regex.Pattern

object XMLEncodingDetector {

  private val encodingPattern = Pattern.compile("encoding=[\"']([a-zA-Z0-9\\-]*)[\"']")

  fun detectXmlEncoding(xml: InputStream): Charset {
    var reader: BufferedReader? = null
    try {
      reader = BufferedReader(InputStreamReader(xml))
      // Only the first line is examined, so a declaration such as encoding="ISO-8859-2" yields
      // that charset; an empty stream, no match or an unknown name gives the default.
      return reader.readLine()?.let { detectXmlEncoding(it) } ?: Charset.defaultCharset()
    } finally {
      try {
        reader?.close()
      } catch (_: Exception) {
      }
    }
  }

  fun detectXmlEncoding(line: String): Charset? {
    val matcher = encodingPattern.matcher(line)
    return if (matcher.find()) runCatching { Charset.forName(matcher.group(1)) }.getOrNull() else null
  }
}
