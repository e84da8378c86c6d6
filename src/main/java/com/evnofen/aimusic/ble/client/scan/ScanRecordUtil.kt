package com.evnofen.aimusic.ble.client.scan

import android.util.ArrayMap
import android.util.SparseArray
import java.util.UUID

object ScanRecordUtil {
    const val TAG = "ScanRecordUtil"

    /**
     * Throws if start + length runs past the array. The parser below relies on its catch block for
     * truncated fields.
     */
    fun copyBytes(scanRecord: ByteArray, start: Int, length: Int): ByteArray {
        val bytes = ByteArray(length)
        System.arraycopy(scanRecord, start, bytes, 0, length)
        return bytes
    }

    /**
     * Returns null only for null input. Each field is [length][type][data...], where length counts
     * the type byte too.
     */
    fun parseManufacturerData(scanRecord: ByteArray?) : SparseArray<ByteArray>?{

        scanRecord?:let{
            return null
        }

        val currentPos  = ArrayList<Int>()

        var advertiseUUIDs: ArrayList<UUID>? = ArrayList()
        val manufacturerData : SparseArray<ByteArray> = SparseArray()

        var serviceData = ArrayMap<UUID, ByteArray>()
        var txPowerLevel = Int.MIN_VALUE
        var advertISingFlag = -1
        var pos = 0
        try {
            while (pos < scanRecord!!.size) {
                // Masked with 0xFF so lengths of 128 to 255 are not read as negative.
                var length = scanRecord[pos++].toInt() and 0xFF

                // Buffer out the rest of the packet if a zero is found
                if (length == 0) break // Note the length includes the length of the field type itself
                // From here length is the data byte count, which pos skips at the end of the loop.
                length--
                // Read field type
                val fieldType = scanRecord[pos++].toInt() and 0xFF
                when (fieldType) {
                    0x01 -> advertISingFlag = scanRecord[pos].toInt()

                    0x08,
                    0x09,
                    -> {
                        val str = String(copyBytes(scanRecord, pos, length))
                    }

                    0x0A ->
                        // Get the TX power level
                        txPowerLevel = scanRecord[pos].toInt()

                    0xFF -> {
                        // The first two bytes hold the company id, low byte first
                        val manufacturerId: Int =
                            ((scanRecord[pos + 1].toInt() and 0xFF) shl 8) + (0xFF and scanRecord[pos].toInt())
                        // A repeated company id replaces the earlier entry.
                        manufacturerData.put(manufacturerId,
                            copyBytes(scanRecord, pos + 2, length - 2))

                    }

                    else -> { } // Just ignore, we don't handle such data type
                }
                pos += length
            }

            if (advertiseUUIDs!!.isEmpty()) {
                advertiseUUIDs = null
            }

            return manufacturerData
        } catch (e: Exception) {
            // On a malformed or truncated record, the entries parsed so far are still returned.
            return manufacturerData
        }

    }
}
