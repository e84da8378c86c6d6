/*
 * Fills a file in the app's external files directory with fileSize random bytes, written in chunks
 * of up to 1024, and returns it. If writing throws, it prints the stack trace and returns null.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

object TestFileCreator {

    fun createTestFile(context: Context, fileName: String?, fileSize: Long): File? {
        val file = File(context.getExternalFilesDir(null), fileName)
        try {
            FileOutputStream(file).use { fos ->
                val buffer = ByteArray(1024)
                val random = Random()
                var remaining = fileSize

                while (remaining > 0) {
                    random.nextBytes(buffer)
                    // For 2500 bytes the writes are 1024, 1024 and 452; a fileSize of zero or less
                    // writes nothing and leaves an empty file.
                    val toWrite = Math.min(1024.toDouble(), remaining.toDouble()).toInt()
                    fos.write(buffer, 0, toWrite)
                    remaining -= toWrite.toLong()
                }

                println("Test file created: " + file.getAbsolutePath())
                return file
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }
}
