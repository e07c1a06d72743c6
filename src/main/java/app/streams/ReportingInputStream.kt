/*
 * Wraps an input stream and routes any IOException from close or available through logAndRethrow,
 * which rethrows it unchanged.
 */
package app.streams

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

abstract class ReportingInputStream(stream: InputStream) : FilterInputStream(stream) {

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            logAndRethrow(e)
        }
    }

    override fun markSupported(): Boolean =
        super.markSupported()

    override fun available(): Int {
        try {
            return super.available()
        } catch (e: IOException) {
            logAndRethrow(e)
        }
        // This line is never reached because logAndRethrow always throws. It is needed because
        // logAndRethrow is declared to return Unit.
        return 0
    }

    protected fun logAndRethrow(e: IOException) {
        throw e
    }

}
