/*
 * Fetches HTTP responses as strings and percent-encodes query text. Each getHTTPContent overload
 * forwards to the three-argument one, which defaults to UTF-8 and sends no User-Agent. That
 * overload opens the connection with 10-second connect and read timeouts and reads either the body
 * or the error stream. parseQuery uses URLEncoder and falls back to encode only when the charset
 * name is rejected. encode follows form-encoding rules: letters, digits and "-_.*" stay as they
 * are, a space becomes '+', and every other character becomes uppercase %XX escapes of its bytes
 * in the given charset.
 */
package eu.belvilix.zpevnik.util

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

object HTTPUtil {

    val UTF_8 = Charset.forName("UTF-8")

    /**
     * Timeout in milliseconds, used for both the connect and the read timeout.
     */
    const val SOCKET_TIMEOUT = 10000

    /**
     * Precondition: charset must not be null, because the !! throws otherwise.
     */
    private fun readIS(`is`: InputStream, charset: Charset?): String {
        val s = Scanner(InputStreamReader(`is`, charset!!))
        // "\\A" matches only at the start of input, so next() returns the whole stream as one
        // token, and an empty stream gives "".
        s.useDelimiter("\\A")
        val response = if (s.hasNext()) s.next() else ""
        // Scanner swallows read errors, so the stored IOException is rethrown after the scanner is
        // closed.
        val error = s.ioException()
        s.close()
        if (error != null) throw error
        return response
    }

    @Throws(UnsupportedEncodingException::class)
    fun encode(s: String, charset: Charset): String {
        // The set of characters left as they are is rebuilt on every call.
        val dontNeedEncoding = BitSet(256)
        var i: Int
        i = 'a'.toInt()
        while (i <= 'z'.toInt()) {
            dontNeedEncoding.set(i)
            i++
        }
        i = 'A'.toInt()
        while (i <= 'Z'.toInt()) {
            dontNeedEncoding.set(i)
            i++
        }
        i = '0'.toInt()
        while (i <= '9'.toInt()) {
            dontNeedEncoding.set(i)
            i++
        }
        dontNeedEncoding.set(' '.toInt())
        dontNeedEncoding.set('-'.toInt())
        dontNeedEncoding.set('_'.toInt())
        dontNeedEncoding.set('.'.toInt())
        dontNeedEncoding.set('*'.toInt())

        val sbuf = StringBuffer(s.length)
        // Set whenever the output differs from the input; if nothing changed, the original string
        // is returned.
        var needToChangeHex = false
        val charArrayWriter = CharArrayWriter()

        i = 0
        while (i < s.length) {
            var c = s[i]

            if (dontNeedEncoding.get(c.toInt())) {
                // Code 32 is the space character.
                if (c.toInt() == 32) {
                    needToChangeHex = true
                    sbuf.append('+')
                } else {
                    sbuf.append(c)
                }
                i++
                continue
            }

            // collect the whole run of characters that need encoding, keeping surrogate pairs together
            do {
                // A high surrogate followed by a low surrogate is written as a pair, so the code
                // point is encoded together; a lone high surrogate is written alone.
                charArrayWriter.write(c.toInt())
                if (c.toInt() >= 0xD800 && c.toInt() <= 0xDBFF) {
                    if (i + 1 < s.length) {
                        val d = s[i + 1].toInt()
                        if (d >= 0xDC00 && d <= 0xDFFF) {
                            charArrayWriter.write(d)
                            i++
                        }
                    }
                }
                i++
                if (i >= s.length) {
                    break
                }
                c = s[i]
            } while (!dontNeedEncoding.get(c.toInt()))

            charArrayWriter.flush()
            val str = String(charArrayWriter.toCharArray())
            // Converting the whole run at once keeps multi-byte characters intact: "é" in UTF-8
            // gives bytes C3 A9, which become "%C3%A9".
            val ba = str.toByteArray(charset)
            var j = 0
            while (j < ba.size) {
                sbuf.append('%')
                // Masking with 0xF discards the sign bits of negative bytes; for byte 0xC3 the
                // high nibble is 12, and forDigit returns 'c'.
                var ch = Character.forDigit(ba[j].toInt() shr 4 and 0xF,
                        16)
                // converting to use uppercase letter as part of
                // the hex value if ch is a letter.
                if (Character.isLetter(ch)) {
                    // Subtracting 'a' - 'A' (32) turns 'c' into 'C'.
                    ch -= 'a' - 'A'
                }
                sbuf.append(ch)
                ch = Character.forDigit(ba[j].toInt() and 0xF, 16)
                if (Character.isLetter(ch)) {
                    ch -= 'a' - 'A'
                }
                sbuf.append(ch)
                j++
            }
            needToChangeHex = true
            // Cleared so that the next run of characters starts empty.
            charArrayWriter.reset()
        }
        return if (needToChangeHex) {
            sbuf.toString()
        } else {
            s
        }
    }

    @Throws(IOException::class)
    fun getHTTPContent(url: URL): String {
        return getHTTPContent(url, UTF_8)
    }

    @Throws(IOException::class)
    fun parseQuery(query: String, charset: Charset): String {
        try {
            return URLEncoder.encode(query, charset.name())
        } catch (e: UnsupportedEncodingException) {
            return encode(query, charset)
        }

    }

    @Throws(IOException::class)
    fun getHTTPContent(url: URL, charset: Charset?): String {
        return getHTTPContent(url, charset, null)
    }

    @Throws(IOException::class)
    fun getHTTPContent(url: URL, charset: Charset?, userAgent: String?): String {
        val urlConnection = url.openConnection() as HttpURLConnection
        if (userAgent != null) {
            urlConnection.setRequestProperty("User-Agent", userAgent)
        }
        urlConnection.connectTimeout = SOCKET_TIMEOUT
        urlConnection.readTimeout = SOCKET_TIMEOUT
        urlConnection.connect()

        // Any status of 300 or above reads the error stream instead; when that stream is null, an
        // IOException naming the status is thrown.
        return if (urlConnection.responseCode >= 300) {
            readIS(urlConnection.errorStream
                    ?: throw IOException("HTTP " + urlConnection.responseCode), charset)
        } else {
            readIS(urlConnection.inputStream, charset)
        }
    }
}
