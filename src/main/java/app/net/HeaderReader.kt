/*
 * Reads header lines from a buffered source until the first empty line and collects them into
 * OkHttp Headers.
 */
package app.net

import okhttp3.Headers
import okio.BufferedSource
import java.io.IOException

class HeaderReader(private val source: BufferedSource) {
    private var headerLimit = HEADER_LIMIT

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(headerLimit)
        // The limit shrinks with each line read through this reader, so all lines together may use
        // at most 262144 characters. readUtf8LineStrict throws if the remaining limit runs out
        // before a line ends.
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 262144L
    }
}
