/*
 * Small HTTP helpers. fetchUrl opens a connection with 10-second timeouts and an optional
 * User-Agent, then reads the whole body, or the error body for status 300 and above, through
 * readAll. encodeQuery form-encodes a query with URLEncoder and falls back to percentEncode when
 * the charset name is rejected. percentEncode keeps letters, digits and " -_.*", turns space into
 * '+', and writes runs of other characters as uppercase %XX bytes in the given charset.
 */
package app.settings

import java.io.CharArrayWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.BitSet
import java.util.Scanner

internal object HttpUtils {
    private val UTF8: Charset = Charsets.UTF_8

    private fun readAll(s: InputStream, c: Charset?): String {
        // A null charset fails here with NullPointerException; fetchUrl passes its nullable
        // charset straight through.
        val scanner = Scanner(InputStreamReader(s, c!!))
        // "\A" matches only the beginning of input, so the whole stream is one token
        scanner.useDelimiter("\\A")
        // An empty stream has no token and yields "".
        val result = if (scanner.hasNext()) scanner.next() else ""
        val error = scanner.ioException()
        scanner.close()
        // Scanner swallows read errors, so the stored IOException is rethrown after closing to
        // avoid returning a truncated body.
        if (error != null) throw error
        return result
    }

    fun percentEncode(s: String, charset: Charset): String {
        // Optimize encoding loop:
        // copy all characters which don't have to be percent encoded
        // and do not copy multiple times
        val safeCharMask = BitSet(256)
        // alphanumeric characters and a few safe symbols
        for (i in 'a'.code..'z'.code) {
            safeCharMask.set(i)
        }
        for (i in 'A'.code..'Z'.code) {
            safeCharMask.set(i)
        }
        for (i in '0'.code..'9'.code) {
            safeCharMask.set(i)
        }
        // Space is marked safe so that it reaches the '+' branch below instead of being
        // percent-encoded.
        safeCharMask.set(' '.code)
        safeCharMask.set('-'.code)
        safeCharMask.set('_'.code)
        safeCharMask.set('.'.code)
        safeCharMask.set('*'.code)
        // The input string is returned as is unless some character was changed.
        var result = s
        var replace = false

        val builder = StringBuffer(s.length)
        val writer = CharArrayWriter()
        var i = 0
        while (i < result.length) {
            var c = result[i]
            if (!safeCharMask[c.code]) {
                // Gathers the whole run of consecutive unsafe characters so the run is converted
                // to bytes in one call. Characters above 255 are never set in the mask, so
                // non-ASCII text always joins the run.
                do {
                    writer.write(c.code)
                    // If this is a surrogate pair, copy both chars and increment,
                    // since CharArrayWriter.write(int) only writes 16 bits
                    if (c in '\uD800'..'\uDBFF') {
                        if (i + 1 < result.length) {
                            val d = result[i + 1]
                            if (d in '\uDC00'..'\uDFFF') {
                                writer.write(d.code)
                                i++
                            }
                        }
                    }
                    i++
                    if (i >= result.length) {
                        break
                    }
                    c = result[i]
                } while (!safeCharMask[c.code])
                // flush so we can safely reset() 'writer' later on
                writer.flush()
                // Example: "é" in UTF-8 gives the bytes 0xC3 0xA9, written as "%C3%A9".
                val nonAsciiBytes = writer.toCharArray().concatToString().toByteArray(charset)
                for (bakByte in nonAsciiBytes) {
                    builder.append('%')
                    // Bytes are signed; the mask after the shift keeps only the high nibble. For
                    // 0xC3 (-61) the shift gives -4, the mask gives 12, and forDigit returns 'c'.
                    var upperNibble = Character.forDigit(bakByte.toInt() shr 4 and 0xF, 16)
                    // Character.forDigit() yields lowercase letters, convert them to uppercase
                    if (Character.isLetter(upperNibble)) {
                        // Subtracting 32 maps 'a'..'f' to 'A'..'F'.
                        upperNibble -= 32
                    }
                    builder.append(upperNibble)
                    var lowerNibble = Character.forDigit(bakByte.toInt() and 0xF, 16)
                    if (Character.isLetter(lowerNibble)) {
                        lowerNibble -= 32
                    }
                    builder.append(lowerNibble)
                }
                // discard written chars in writer
                writer.reset()
                replace = true
                // i already points past the run, so the loop restarts without incrementing.
                continue
            }
            // convert space to plus sign
            if (c == ' ') {
                c = '+'
                replace = true
            }
            builder.append(c)
            i++
        }
        if (replace) {
            result = builder.toString()
        }
        return result
    }

    fun fetchUrl(url: URL, charset: Charset?, userAgent: String?): String {
        // The cast succeeds only for http and https URLs; any other scheme throws
        // ClassCastException.
        val connection = url.openConnection() as HttpURLConnection
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent)
        }
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.connect()
        return if (connection.responseCode >= 300) {
            // A null error stream yields "", so the caller cannot tell a failed request from a
            // successful empty one.
            connection.errorStream?.let { readAll(it, charset) } ?: ""
        } else {
            readAll(connection.inputStream, charset)
        }
    }

    fun encodeQuery(query: String, charset: Charset): String {
        return try {
            // URLEncoder throws UnsupportedEncodingException only when it does not know the
            // charset name.
            URLEncoder.encode(query, charset.name())
        } catch (e: UnsupportedEncodingException) {
            try {
                percentEncode(query, charset)
            } catch (e: IOException) {
                throw e
            }
        }
    }
}
