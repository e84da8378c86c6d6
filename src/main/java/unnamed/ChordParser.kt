/*
 * Normalises comma-separated chord names into one spelling: sharps are written before the letter,
 * and flats are rewritten as the sharp of the note below. Tokens that do not match the pattern
 * come out as empty strings rather than being dropped.
 */
package unnamed

object ChordParser {
    fun splitChordNames(input: String): Array<String> {
        val raw = input.trim()
        if (raw.isBlank()) return emptyArray()
        return raw.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { parseChord(it) }
            .toTypedArray()
    }

    fun parseChord(token: String): String {
        val regex = "^([#b]?)([A-Ga-g])([A-Za-z0-9+\\-]*)$".toRegex()
        // Example: "bEm7b5" matches as accidental "b", note 'E' and suffix "m7b5", giving "#D"
        // plus "m7-5", so "#Dm7-5". A suffix outside the known list is dropped, so "Cdim" yields
        // "C".
        val match = regex.matchEntire(token.trim()) ?: return ""
        val accidental = match.groupValues[1]
        val note = match.groupValues[2][0].uppercaseChar()
        val suffix = match.groupValues[3]
        val base = applyAccidental(accidental, note)
        val normalizedSuffix = normalizeChordSuffix(suffix)
        if (normalizedSuffix.isEmpty()) return base
        return "$base$normalizedSuffix"
    }

    private fun applyAccidental(accidental: String, note: Char): String {
        // Sharps and flats that land on a natural note collapse to it: "#B" gives "C", "#E" gives
        // "F", "bC" gives "B" and "bF" gives "E".
        return if (accidental == "#") {
            when (note) {
                'C' -> "#C"
                'D' -> "#D"
                'F' -> "#F"
                'G' -> "#G"
                'A' -> "#A"
                'B' -> "C"
                'E' -> "F"
                else -> ""
            }
        } else if (accidental == "b") {
            when (note) {
                'D' -> "#C"
                'E' -> "#D"
                'G' -> "#F"
                'A' -> "#G"
                'B' -> "#A"
                'C' -> "B"
                'F' -> "E"
                else -> ""
            }
        } else {
            note.toString()
        }
    }

    private fun normalizeChordSuffix(raw: String): String {
        if (raw.isEmpty()) return ""
        // Lowercasing first lets "M7" or "MAJ7" map to "m7" or "maj7".
        val s = raw.lowercase()
        return when (s) {
            "7" -> "7"
            "m" -> "m"
            "m7" -> "m7"
            "maj7" -> "maj7"
            "m7b5" -> "m7-5"
            "sus4" -> "sus4"
            "add9" -> "add9"
            "m7-5" -> "m7-5"
            else -> ""
        }
    }
}
