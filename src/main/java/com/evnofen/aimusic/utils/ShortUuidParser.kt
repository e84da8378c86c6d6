/*
 * Expands up to four hex digits, trimmed and in any case, into a full UUID on a fixed base. Longer
 * input or non-hex characters throw IllegalArgumentException.
 */
package com.evnofen.aimusic.utils

import java.util.Locale
import java.util.UUID

object ShortUuidParser {
    @JvmStatic
    fun parseShortUuid(shortHex: String): UUID {
        val clean = shortHex.trim().lowercase(Locale.US)
        require(clean.length <= 4 && clean.all { it in "0123456789abcdef" }) {
            "Invalid 16-bit UUID hex: $shortHex"
        }

        // Short input is zero-padded on the left, e.g. "1a" becomes
        // 0000001a-0000-1000-8000-00805f9b34fb.
        val padded = clean.padStart(4, '0')
        val fullUuid = "0000$padded-0000-1000-8000-00805f9b34fb"

        return UUID.fromString(fullUuid)
    }
}
