/*
 * Turns loosely written version strings into four numeric parts, and compares or formats them.
 * Every parse first runs sanitize and then fills up to four slots. parseIntParts caps the values
 * and feeds normalize and parseBean. parseLongParts keeps the raw values and feeds compareStrings.
 * Both paths end in compareParts, which compares the parts in order from major to build.
 */
package com.evnofen.aimusic.upgrade

object VersionUtils {
    fun normalize(raw: String?): String {
        val p = parseIntParts(raw)
        return "${p[0]}.${p[1]}.${p[2]}.${p[3]}"
    }

    fun isValid(raw: String?): Boolean {
        val r = raw?.trim()
        if (r.isNullOrBlank()) return false
        // After trimming, a string with no digits, such as "v." or "beta", sanitizes to "" and
        // counts as invalid.
        return sanitize(r).isNotEmpty()
    }

    // Keeps only digits and single dots between them, then drops trailing dots.
    fun sanitize(raw: String?): String {
        val r = raw?.trim()
        if (r.isNullOrBlank()) return ""
        val sb = StringBuilder()
        var prevDot = false
        // Other characters are skipped without resetting prevDot, so "1.-.2" becomes "1.2".
        for (ch in r) {
            when {
                ch.isDigit() -> {
                    sb.append(ch)
                    prevDot = false
                }
                ch == '.' -> {
                    if (!prevDot) {
                        sb.append(ch)
                        prevDot = true
                    }
                }
            }
        }
        return sb.toString().trimEnd('.')
    }

    fun compareStrings(leftVersion: String?, rightVersion: String?): Int {
        return compareParts(parseLongParts(leftVersion), parseLongParts(rightVersion))
    }

    fun compare(left: VersionComponentBean, right: VersionComponentBean): Int {
        return compareBeans(left, right)
    }

    fun compareBeans(left: VersionComponentBean, right: VersionComponentBean): Int {
        // The fields are widened to Long so this reuses the same compareParts as the string path.
        val leftParts = longArrayOf(left.major.toLong(), left.minor.toLong(), left.patch.toLong(), left.build.toLong())
        val rightParts = longArrayOf(right.major.toLong(), right.minor.toLong(), right.patch.toLong(), right.build.toLong())
        return compareParts(leftParts, rightParts)
    }

    fun parseBean(version: String?): VersionComponentBean {
        val p = parseIntParts(version)
        return VersionComponentBean(major = p[0], minor = p[1], patch = p[2], build = p[3])
    }

    fun formatBean(bean: VersionComponentBean): String {
        return "${bean.major}.${bean.minor}.${bean.patch}.${bean.build}"
    }

    fun isZero(bean: VersionComponentBean): Boolean {
        return bean.major == 0 && bean.minor == 0 && bean.patch == 0 && bean.build == 0
    }

    // A version without dots is taken as the build number; major, minor and patch are capped at 99, build at 999.
    fun parseIntParts(raw: String?): IntArray {
        val clean = sanitize(raw)
        if (clean.isEmpty()) return intArrayOf(0, 0, 0, 0)

        val onlyDigits = !clean.contains('.')
        if (onlyDigits) {
            // A digit run too long for Int parses to null and gives build 0, not 999.
            val v = clean.toIntOrNull() ?: 0
            return intArrayOf(0, 0, 0, v.coerceIn(0, 999))
        }

        // Dropping empty pieces moves later parts left, so ".5.3" gives 5.3.0.0. Parts past the
        // fourth are ignored, and missing parts stay 0, so "2.1" gives 2.1.0.0.
        val parts = clean.split('.').filter { it.isNotEmpty() }
        val out = IntArray(4)
        for (i in 0 until minOf(4, parts.size)) {
            val parsed = parts[i].toIntOrNull() ?: 0
            out[i] = when (i) {
                // For example, "120.5.0.1234" gives 99.5.0.999.
                0, 1, 2 -> parsed.coerceIn(0, 99)
                else -> parsed.coerceIn(0, 999)
            }
        }
        return out
    }

    fun parseLongParts(raw: String?): LongArray {
        val clean = sanitize(raw)
        if (clean.isEmpty()) return longArrayOf(0, 0, 0, 0)

        val onlyDigits = !clean.contains('.')
        if (onlyDigits) {
            val v = clean.toLongOrNull() ?: 0L
            // With no cap here, "1500" gives build 1500.
            return longArrayOf(0, 0, 0, v)
        }

        val parts = clean.split('.').filter { it.isNotEmpty() }
        val out = LongArray(4)
        for (i in 0 until minOf(4, parts.size)) {
            // A piece too long for Long becomes 0.
            out[i] = parts[i].toLongOrNull() ?: 0L
        }
        return out
    }

    fun compareParts(left: LongArray, right: LongArray): Int {
        // Both arrays need at least four slots, and every parser here produces exactly four.
        for (i in 0 until 4) {
            val c = left[i].compareTo(right[i])
            if (c != 0) return c
        }
        return 0
    }
}
