/*
 * Holds the fixed pitch-name tables, color lists and shadow icons used by the chord feature, and
 * turns note or key names into positions in a twelve-step scale. normalizeTone rewrites alternate
 * spellings into the one chromaticScale uses. indexOfTone and getTonalityIndex then look that
 * spelling up; indexOfTone returns -1 on a miss, while getTonalityIndex falls back to 0.
 * chordTable is keyed by both sharp and flat spellings of each black-key tonality, and each pair
 * such as "#C" and "bD" carries identical degree lists. chromaticScale, diatonicChords and
 * romanNumerals are var, so reassigning chromaticScale changes every index lookup below.
 */
package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.R

/**
 * A singleton with no per-call state, so every caller reads the same tables and helpers.
 */
object ChordTheory {
    // 十二平均律音阶
    var chromaticScale = listOf(
        "C", "bD", "D", "bE", "E", "F", "#F", "G", "bA", "A", "bB", "B"
    )

    // 自然大调内的各级和弦
    var diatonicChords = listOf("C", "Dm", "Em", "F", "G", "Am", "Bm")
    /**
     * Seven entries, matching the seven diatonicChords and the degree keys 1 to 7 of chordTable,
     * so index i lines up with degree i + 1.
     */
    var romanNumerals = listOf("Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ", "Ⅶ")

    // 各调性的和弦转换表
    // 调性 : (级数 : 候选和弦列表)
    val chordTable: Map<String, Map<Int, List<String>>> = mapOf(
        "C" to mapOf(
            1 to listOf("C"),
            2 to listOf("#C", "bD", "D"),
            3 to listOf("#D", "bE", "E"),
            4 to listOf("F", "#F", "bG"),
            5 to listOf("G"),
            6 to listOf("#G", "bA", "A"),
            7 to listOf("#A", "bB", "B")
        ),
        "#C" to mapOf(
            1 to listOf("#C", "bD"),
            2 to listOf("D", "#D", "bE"),
            3 to listOf("E", "F"),
            4 to listOf("#F", "bG", "G"),
            5 to listOf("#G", "bA"),
            6 to listOf("A", "#A", "bB"),
            7 to listOf("B", "C")
        ),
        "bD" to mapOf(
            1 to listOf("#C", "bD"),
            2 to listOf("D", "#D", "bE"),
            3 to listOf("E", "F"),
            4 to listOf("#F", "bG", "G"),
            5 to listOf("#G", "bA"),
            6 to listOf("A", "#A", "bB"),
            7 to listOf("B", "C")
        ),
        "D" to mapOf(
            1 to listOf("D"),
            2 to listOf("#D", "bE", "E"),
            3 to listOf("F", "#F", "bG"),
            4 to listOf("G", "#G", "bA"),
            5 to listOf("A"),
            6 to listOf("#A", "bB", "B"),
            7 to listOf("C", "#C", "bD")
        ),
        "#D" to mapOf(
            1 to listOf("#D", "bE"),
            2 to listOf("E", "F"),
            3 to listOf("#F", "bG", "G"),
            4 to listOf("#G", "bA", "A"),
            5 to listOf("#A", "bB"),
            6 to listOf("B", "C"),
            7 to listOf("#C", "bD", "D")
        ),
        "bE" to mapOf(
            1 to listOf("#D", "bE"),
            2 to listOf("E", "F"),
            3 to listOf("#F", "bG", "G"),
            4 to listOf("#G", "bA", "A"),
            5 to listOf("#A", "bB"),
            6 to listOf("B", "C"),
            7 to listOf("#C", "bD", "D")
        ),
        "E" to mapOf(
            1 to listOf("E"),
            2 to listOf("F", "#F", "bG"),
            3 to listOf("G", "#G", "bA"),
            4 to listOf("A", "#A", "bB"),
            5 to listOf("B"),
            6 to listOf("C", "#C", "bD"),
            7 to listOf("D", "#D", "bE")
        ),
        "F" to mapOf(
            1 to listOf("F"),
            2 to listOf("#F", "bG", "G"),
            3 to listOf("#G", "bA", "A"),
            4 to listOf("#A", "bB", "B"),
            5 to listOf("C"),
            6 to listOf("#C", "bD", "D"),
            7 to listOf("#D", "bE", "E")
        ),
        "#F" to mapOf(
            1 to listOf("#F", "bG"),
            2 to listOf("G", "#G", "bA"),
            3 to listOf("A", "#A", "bB"),
            4 to listOf("B", "C"),
            5 to listOf("#C", "bD"),
            6 to listOf("D", "#D", "bE"),
            7 to listOf("E", "F")
        ),
        "bG" to mapOf(
            1 to listOf("#F", "bG"),
            2 to listOf("G", "#G", "bA"),
            3 to listOf("A", "#A", "bB"),
            4 to listOf("B", "C"),
            5 to listOf("#C", "bD"),
            6 to listOf("D", "#D", "bE"),
            7 to listOf("E", "F")
        ),
        "G" to mapOf(
            1 to listOf("G"),
            2 to listOf("#G", "bA", "A"),
            3 to listOf("#A", "bB", "B"),
            4 to listOf("C", "#C", "bD"),
            5 to listOf("D"),
            6 to listOf("#D", "bE", "E"),
            7 to listOf("F", "#F", "bG")
        ),
        "#G" to mapOf(
            1 to listOf("#G", "bA"),
            2 to listOf("A", "#A", "bB"),
            3 to listOf("B", "C"),
            4 to listOf("#C", "bD", "D"),
            5 to listOf("#D", "bE"),
            6 to listOf("E", "F"),
            7 to listOf("#F", "bG", "G")
        ),
        "bA" to mapOf(
            1 to listOf("#G", "bA"),
            2 to listOf("A", "#A", "bB"),
            3 to listOf("B", "C"),
            4 to listOf("#C", "bD", "D"),
            5 to listOf("#D", "bE"),
            6 to listOf("E", "F"), 7 to listOf("#F", "bG", "G")
        ),
        "A" to mapOf(
            1 to listOf("A"),
            2 to listOf("#A", "bB", "B"),
            3 to listOf("C", "#C", "bD"),
            4 to listOf("D", "#D", "bE"),
            5 to listOf("E"),
            6 to listOf("F", "#F", "bG"),
            7 to listOf("G", "#G", "bA")
        ),
        "#A" to mapOf(
            1 to listOf("#A", "bB"), 2 to listOf("B", "C"),
            3 to listOf("#C", "bD", "D"), 4 to listOf("#D", "bE", "E"),
            5 to listOf("F"), 6 to listOf("#F", "bG", "G"),
            7 to listOf("#G", "bA", "A")
        ),
        "bB" to mapOf(
            1 to listOf("#A", "bB"), 2 to listOf("B", "C"),
            3 to listOf("#C", "bD", "D"), 4 to listOf("#D", "bE", "E"),
            5 to listOf("F"), 6 to listOf("#F", "bG", "G"),
            7 to listOf("#G", "bA", "A")
        ),
        "B" to mapOf(
            1 to listOf("B"),
            2 to listOf("C", "#C", "bD"),
            3 to listOf("D", "#D", "bE"),
            4 to listOf("E", "F"), 5 to listOf("#F", "bG"),
            6 to listOf("G", "#G", "bA"), 7 to listOf("A", "#A", "bB")
        )
    )

    // 7 种主色 -> 对应的深色
    val darkColors: Map<String, String> = mapOf(
        Pair("#FF59C8", "#4E1E3E"),
        Pair("#FFD400", "#5B4E0E"),
        Pair("#53DB65", "#27502C"),
        Pair("#04E2E2", "#0F5252"),
        Pair("#4778FF", "#23325B"),
        Pair("#903CFF", "#39205B"),
        Pair("#FF8D22", "#593718")
    )

    // 7 种主色 -> 对应的暗色
    val mutedColors: Map<String, String> = mapOf(
        Pair("#FF59C8", "#7F2D63"),
        Pair("#FFD400", "#806B00"),
        Pair("#53DB65", "#198019"),
        Pair("#04E2E2", "#027171"),
        Pair("#4778FF", "#243C80"),
        Pair("#903CFF", "#481E80"),
        Pair("#FF8D22", "#7E4611")
    )

    // 7 种主色
    val brightColors: List<String> = listOf(
        "#FF59C8", "#FFD400", "#53DB65", "#04E2E2",
        "#4778FF", "#903CFF", "#FF8D22"
    )

    // 7 种浅色
    val pastelColors: List<String> = listOf(
        "#FFBCE9", "#FFF3BA", "#B8FFD4", "#BBFFFF", "#A6BEFF", "#C89EFF", "#FFC58F"
    )

    // 发光阴影图标
    val shadowIcons = listOf(
        R.mipmap.shadow_e467ff,
        R.mipmap.shadow_f7c402,
        R.mipmap.shadow_51ac3a,
        R.mipmap.shadow_49c5e9,
        R.mipmap.shadow_0594ff,
        R.mipmap.shadow_8394ec,
        R.mipmap.shadow_ff8c3e,
    )


    /**
     * Takes the root spelling from the front of a chord or note name and ignores the rest, so
     * "#Fm7" gives "#F" and "Am" gives "A".
     */
    fun extractRoot(note: String?): String {
        // Null and empty both yield an empty string instead of throwing on note[0].
        if (note.isNullOrEmpty()) return ""
        val first = note[0]
        // Only a lowercase 'b' counts as a flat prefix, so "Bm" is read as root "B" rather than as
        // an accidental.
        return if (first == '#' || first == 'b') {
            // A lone accidental such as "#" has no second character, so it is returned by itself:
            // "#" gives "#".
            if (note.length > 1) note.substring(0, 2)
            else first.toString()
        } else first.toString()
    }

    /**
     * Returns the chromaticScale spelling for a pitch name when the name is known in either
     * spelling, for example "#A" becomes "bB" at index 10.
     */
    fun normalizeTone(originTone: String): String {
        // Surrounding whitespace is dropped before the spelling table is consulted.
        var tone = originTone.trim()
        // The membership test uses the untrimmed input, so " D" misses here and reaches the when,
        // where the trimmed "D" falls to the else branch and comes back as "D".
        if (chromaticScale.indexOf(originTone) == -1) {
            // Sharps fold into the scale's flat spelling, e.g. "#G" becomes "bA" and "#B" becomes
            // "C". "Gb" and "bG" become "#F" because the scale spells that pitch with a sharp. Any other
            // name comes back trimmed and unchanged, so it may still be absent from
            // chromaticScale.
            tone = when (tone) {
                "Gb", "bG" -> "#F"
                "bF" -> "E"
                "#C" -> "bD"
                "#D" -> "bE"
                "#E" -> "F"
                "#G" -> "bA"
                "#A" -> "bB"
                "#B" -> "C"
                "bC" -> "B"
                else -> tone
            }
        }
        // A name already in chromaticScale is returned trimmed and otherwise unchanged.
        return tone
    }

    /**
     * Yields -1 for a name that still is not in chromaticScale after normalizing, for example "#G"
     * becomes "bA" at 8, while "H" gives -1.
     */
    fun indexOfTone(input: String) = normalizeTone(input).let { chromaticScale.indexOf(it) }
    /**
     * Gives the scale position of a key name for indexing, for example "bG" normalizes to "#F" and
     * returns 6.
     */
    fun getTonalityIndex(tonality: String): Int {
        val normalized = normalizeTone(tonality)
        val index = chromaticScale.indexOf(normalized)
        // An unknown name maps to 0, the position of "C", so callers always get a usable index
        // from 0 to 11.
        return if (index == -1) 0 else index
    }
}
