/*
 * Turns a music score's sections into one flat list of chord positions and the lyric rows those
 * chords sit on. genLyrics puts a fresh seat section at the front and gives every melody note a
 * placeholder lyric slot and a one-point chord range. genChordData then picks V1 or V2 by
 * chordStruVersion. V1 walks the sections as they are, while V2 merges every non-seat chord
 * section into one, maps chord ranges onto lyric lines, and walks only the score's first section
 * and that merged one. Both append LyricData rows to the shared ChordStateController.lyricList and
 * shift each section's chords by the lyric length of the sections before it.
 */
package com.evnofen.aimusic.features.chord

import com.google.gson.Gson
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.ChordSectionVo
import com.evnofen.aimusic.bean.music.LyricsLineData
import com.evnofen.aimusic.bean.music.MelodyData
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.SectionTypeEnums
import com.evnofen.aimusic.bean.music.SectionVo
import com.evnofen.aimusic.bean.music.TempoSectionVo
import com.evnofen.aimusic.features.chord.bean.LyricData
import com.evnofen.aimusic.main.DataConverter
import logging.Logger

object ChordDataConvertUtil {

    /**
     * Sum up the tempo and chord lyric lengths of a section, adding the offset for each line.
     */
    fun sumLyricLength(section: SectionVo, offsetIndex: Int): Int {
        // Each line counts its length plus offsetIndex, so lines "abc" and "de" with offsetIndex 3
        // give 6 + 5 = 11; a section with no lyrics gives 0.
        var sum = 0
        section.tempoSectionVo?.lyrics?.forEach { lyric ->
            sum += lyric.length + offsetIndex
        }
        section.chordSectionVo?.lyrics?.forEach { lyric ->
            sum += lyric.length + offsetIndex
        }
        return sum
    }

    /**
     * Shift each chord's range (or its convertRange when requested) by the offset and collect it.
     */
    fun applyOffsetAndCollect(
        currentSectionData: List<ChordData>,
        offset: Int,
        out: MutableList<ChordData>,
        useConvertRange: Boolean
    ) {
        // Every chord is cloned before its range is touched, and every clone is appended to out,
        // even one with no range; with useConvertRange, a chord whose convertRange is null or
        // empty falls back to its plain range.
        currentSectionData.map { it.clone() }.forEach {
            val rangeSource = if (useConvertRange && !it.convertRange.isNullOrEmpty()) {
                it.convertRange
            } else {
                it.range
            }

            if (!rangeSource.isNullOrEmpty()) {
                // range is replaced on a copy of the chord, so the score's own chords keep their
                // ranges when the data is built again.
                it.range = rangeSource.map { num -> num + offset }.toMutableList()
            } else if (useConvertRange) {
                // Only reached when useConvertRange is set and neither range has values; the clone
                // is still collected, with its range left as it was.
                Logger.warn(
                    "ChordDataConvertUtil",
                    "applyOffsetAndCollect: missing range data for chord note=${it.note}"
                )
            }
            out += it
        }
    }

    fun genChordData(songInfo: MusicScoreVo): List<ChordData> {
        // Only an exact match with CHORD_STRU_V2's version takes the merged V2 path; any other
        // value runs V1.
        return if (songInfo.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver) {
            genChordDataV2(songInfo)
        } else {
            genChordDataV1(songInfo)
        }
    }

    fun genChordDataV1(songInfo: MusicScoreVo): List<ChordData> {
        val sectionChordList = mutableListOf<ChordData>()
        // Lyric lines get rows of index + 2 within each section before the walk; the rows put into
        // ChordStateController.lyricList come from collectAllSectionData instead.
        assignLyricRows(songInfo)
        songInfo.sectionVos?.let { sectionVos ->
            var rowNumber = 1
            var lastLyricSize = 0
            var allLyricsSize = 0
            sectionVos.forEachIndexed { index, it ->
                val currentRowNumberValue =
                    if (it.type != SectionTypeEnums.SEAT.type) rowNumber + 1 else 0
                val data = collectAllSectionData(
                    it,
                    index,
                    rowNumber,
                    currentRowNumberValue,
                )
                // The next section continues from the last row this one assigned, or from the same
                // value if it assigned none.
                rowNumber = data.second
                // The offset is 0 for the first section. Otherwise it is the summed sumLyricLength
                // of all earlier sections, so chord positions run on across sections.
                applyOffsetAndCollect(data.first, if (lastLyricSize > 0) allLyricsSize else 0, sectionChordList, false)
                // Each line adds its length plus 3 here, against plus 1 in V2, so a section with
                // lines of 4 and 2 characters moves the next section's chords by 12.
                allLyricsSize += sumLyricLength(it, 3)
                lastLyricSize++
            }
        }

        // The JSON is built only for the debug log and does not affect the returned list.
        val finalJson = Gson().toJson(sectionChordList)

        Logger.debug("FINAL_DATA", finalJson)
        return sectionChordList
    }

    fun genChordDataV2(songInfo: MusicScoreVo): List<ChordData> {

        // rowValue is the row of the last lyric line buildLyricSection registered, or 1 when there
        // are no lines.
        val (chordSectionVo, rowValue) = buildLyricSection(songInfo)

        var lastRowNumber = rowValue// row number offset

        // Only two sections are walked: the score's first section and a new CHORD section holding
        // every merged lyric, line and chord.
        val allSectionData: List<SectionVo> = buildSectionsWithChord(songInfo, chordSectionVo)

        // Order matters: convertRange must be set before applyOffsetAndCollect reads it, and the
        // next call overwrites each merged line's row with its merged index + 2, which matches the
        // rows buildLyricSection just registered.
        computeConvertRanges(allSectionData)
        assignLyricRowsInSections(allSectionData)

        val sectionChordList = mutableListOf<ChordData>()
        var lastLyricSize = 0
        var allLyricsSize = 0
        allSectionData.forEachIndexed { index, it ->
            val currentRowNumberValue =
                if (it.type != SectionTypeEnums.SEAT.type) lastRowNumber + 1 else 0
            val data = collectMelodyChordData(
                it,
                index,
                lastRowNumber,
                currentRowNumberValue,
            )
            lastRowNumber = data.second
            // The first section gets offset 0; the merged section is then shifted by the first
            // section's lyric length, each line counting its length plus 1, so a first section
            // with one 2-character line shifts every merged chord by 3.
            applyOffsetAndCollect(data.first, if (lastLyricSize > 0) allLyricsSize else 0, sectionChordList, true)
            allLyricsSize += sumLyricLength(it, 1)
            lastLyricSize++
        }

        val finalJson = Gson().toJson(sectionChordList)

        Logger.debug("FINAL_DATA", finalJson)
        return sectionChordList
    }

    /**
     * Merges the lyrics, chords and lyric lines of every non-seat section, in order, into one new
     * ChordSectionVo. The lists hold the sections' own ChordData and LyricsLineData objects, so
     * later changes made through the merged section, such as convertRange and row, show in the
     * original sections too.
     */
    fun buildLyricSection(songInfo: MusicScoreVo): Pair<ChordSectionVo, Int> {
        var rowValue = 1
        val chordSectionVo = ChordSectionVo()
        val lyricsList = mutableListOf<String>()
        val chordData = mutableListOf<ChordData>()
        val lyricLineData = mutableListOf<LyricsLineData>()
        chordSectionVo.lyrics = lyricsList
        chordSectionVo.chordData = chordData
        chordSectionVo.lyricsLineData = lyricLineData

        songInfo.sectionVos?.forEachIndexed { index, it ->

            if (it.type != SectionTypeEnums.SEAT.type) {
                it.chordSectionVo?.lyrics?.let { lyrics ->
                    lyricsList.addAll(lyrics)
                }
                it.chordSectionVo?.chordData?.forEachIndexed { itemIndex, chordData ->
                    chordData.type = it.type ?: 0
                    // typeIndex is the section's index minus 1, so with the seat section at index
                    // 0 the first real section gets 0; these fields are written on the section's
                    // own chords before they are merged.
                    chordData.typeIndex = index - 1
                    chordData.dataIndex = itemIndex
                }
                it.chordSectionVo?.chordData?.let { data ->
                    chordData.addAll(data)
                }
                it.chordSectionVo?.lyricsLineData?.forEachIndexed { itemIndex, lyricsLineData ->
                    rowValue++
                    ChordStateController.lyricList += LyricData().apply {
                        type = it.type
                        typeIndex = index - 1
                        dataIndex = itemIndex
                        row = rowValue
                    }
                }
                it.chordSectionVo?.lyricsLineData?.let { data ->
                    lyricLineData.addAll(data)
                }
            }
        }
        return Pair(chordSectionVo, rowValue)
    }

    fun buildSectionsWithChord(
        songInfo: MusicScoreVo,
        chordSectionVo: ChordSectionVo
    ): MutableList<SectionVo> {
        val allSectionData = mutableListOf<SectionVo>()
        // first() throws on an empty section list; after genLyrics has run, this first entry is
        // the seat placeholder it inserted.
        var seatSection = songInfo.sectionVos.first()
        allSectionData += seatSection
        // This new section has no tempo data, so only its merged chordSectionVo supplies chords in
        // collectMelodyChordData.
        seatSection = SectionVo().apply {
            type = SectionTypeEnums.CHORD.type
            this.chordSectionVo = chordSectionVo
        }
        allSectionData += seatSection
        return allSectionData
    }

    /**
     * Map each chord's range onto the lyric line it falls in, shifted by that line's index.
     */
    fun computeConvertRanges(sectionVos: List<SectionVo>?) {
        sectionVos?.forEach { sectionVo ->
            if (sectionVo.type != SectionTypeEnums.SEAT.type) {
                val lyrics = sectionVo.chordSectionVo?.lyrics
                val chordData = sectionVo.chordSectionVo?.chordData
                chordData?.forEach { data ->
                    val start = data.range.firstOrNull()
                    val end = data.range.lastOrNull()

                    if (start != null && end != null && lyrics != null) {
                        var lineStart = 0
                        lyrics.forEachIndexed { index, lyric ->
                            lineStart += lyric.length

                            // A convertRange that is already set is never replaced, so a chord
                            // keeps its first match, including one from an earlier call; a chord
                            // past the end of all lyrics keeps null, and applyOffsetAndCollect
                            // then uses its plain range.
                            if (start <= lineStart - 1 && end <= lineStart - 1 && data.convertRange == null) {
                                data.convertRange = listOf(start + index, end + index)
                                Logger.debug(
                                    "genChordData2",
                                    "----lyric,index:$index---lyrics:${lyric.length}---range:${data.range.firstOrNull()}---convertRange:${data.convertRange?.firstOrNull()}"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set each lyric line's row to its index plus two.
     */
    fun assignLyricRows(songInfo: MusicScoreVo) {
        // Rows restart at 2 in each section; seat sections and sections without a chordSectionVo
        // keep their rows.
        songInfo.sectionVos?.forEach { sectionVo ->
            if (sectionVo.type != SectionTypeEnums.SEAT.type
                && sectionVo.chordSectionVo != null
            ) {
                sectionVo.chordSectionVo?.lyricsLineData?.forEachIndexed { rowNumberIndex, it ->
                    it.row = rowNumberIndex + 2
                }
            }
        }
    }

    fun assignLyricRowsInSections(sectionVos: List<SectionVo>?) {
        // Same numbering as assignLyricRows but over a given list; in V2 that list holds the
        // merged section, so rows run 2, 3, 4 and on across all merged lines.
        sectionVos?.forEach { sectionVo ->
            if (sectionVo.type != SectionTypeEnums.SEAT.type
                && sectionVo.chordSectionVo != null
            ) {
                sectionVo.chordSectionVo?.lyricsLineData?.forEachIndexed { rowNumberIndex, it ->
                    it.row = rowNumberIndex + 2
                }
            }
        }
    }

    /**
     * Collect the chord data of a section (V1) and register its lyric rows; returns the chords and the last row.
     */
    fun collectAllSectionData(
        section: SectionVo,
        index: Int,
        currentRow: Int,
        totalRow: Int,
    ): Pair<List<ChordData>, Int> {
        val chordList = mutableListOf<ChordData>()
        // The returned row is the row of the last lyric registered here, or currentRow when none
        // is registered.
        var row = currentRow

        // Each melody chord is stamped with the section's type and indexes on the stored object,
        // then the result of copyChordData is collected.
        section.tempoSectionVo?.melodyData?.forEachIndexed { itemIndex, melodyData ->
            melodyData.chordData?.also {
                it.type = section.type ?: 0
                it.typeIndex = index - 1
                it.dataIndex = itemIndex
                chordList += with(DataConverter) { it.copyChordData() }
            }
            if (section.type != SectionTypeEnums.SEAT.type) {
                // Melody items share rows bufferSize at a time from the base row totalRow: with a
                // bufferSize of 4, items 0 to 3 go on totalRow and items 4 to 7 on totalRow + 1.
                row = totalRow + itemIndex / ChordStateController.bufferSize

                ChordStateController.lyricList += LyricData().apply {
                    type = section.type
                    typeIndex = index - 1
                    dataIndex = itemIndex
                    this.row = row
                }
                Logger.debug(
                    ChordStateController.logTag,
                    "-------------11-row:" + row + "--:" + (itemIndex / ChordStateController.bufferSize)
                )
            }
        }

        // Each chord-section lyric line takes one row from totalRow, with no seat check, and these
        // rows start again at totalRow even after melody rows.
        section.chordSectionVo?.lyrics?.forEachIndexed { itemIndex, s ->
            row = totalRow + itemIndex

            ChordStateController.lyricList += LyricData().apply {
                type = section.type
                typeIndex = index - 1
                dataIndex = itemIndex
                this.row = row
            }
        }

        // Unlike the V2 path, chord-section chords are stamped with type and indexes here before
        // being collected.
        section.chordSectionVo?.chordData?.forEachIndexed { itemIndex, chordData ->
            chordData.type = section.type ?: 0
            chordData.typeIndex = index - 1
            chordData.dataIndex = itemIndex
            val copyChordData = with(DataConverter) { chordData.copyChordData() }
            chordList += copyChordData
        }

        return Pair(chordList, row)
    }

    /**
     * Collect the chord data of a section (V2): melody chords plus copies of the section's chord data.
     */
    fun collectMelodyChordData(
        section: SectionVo,
        index: Int,
        currentRow: Int,
        totalRow: Int,
    ): Pair<List<ChordData>, Int> {
        val chordList = mutableListOf<ChordData>()
        var row = currentRow

        section.tempoSectionVo?.melodyData?.forEachIndexed { itemIndex, melodyData ->
            melodyData.chordData?.also {
                it.type = section.type ?: 0
                it.typeIndex = index - 1
                it.dataIndex = itemIndex
                chordList += with(DataConverter) { it.copyChordData() }
            }
            if (section.type != SectionTypeEnums.SEAT.type) {
                row = totalRow + itemIndex / ChordStateController.bufferSize

                ChordStateController.lyricList += LyricData().apply {
                    type = section.type
                    typeIndex = index - 1
                    dataIndex = itemIndex
                    this.row = row
                }
                Logger.debug(
                    ChordStateController.logTag,
                    "-------------11-row:" + row + "--:" + (itemIndex / ChordStateController.bufferSize)
                )
            }
        }

        // These chords were already stamped in buildLyricSection, and their lyric rows were
        // registered there, so they are only collected here.
        section.chordSectionVo?.chordData?.forEach { chordData ->
            val copyChordData = with(DataConverter) { chordData.copyChordData() }
            chordList += copyChordData
        }

        return Pair(chordList, row)
    }

    fun genLyrics(songInfo: MusicScoreVo): List<String> {
        val rsLyrics = mutableListOf<String>()
        // The score itself is changed: every seat section is removed and one fresh placeholder is
        // put at index 0, so repeated calls leave a single seat section.
        songInfo.sectionVos?.removeIf { it.type == SectionTypeEnums.SEAT.type }
        songInfo.sectionVos?.add(0, createSeatSection())

        songInfo.sectionVos?.forEach {
            it.tempoSectionVo?.let {
                val lyrics = mutableListOf<String>()
                it.melodyData?.let { melodyData ->
                    if (melodyData.isNotEmpty()) {
                        // how many lyrics will be one row
                        melodyData.withIndex().chunked(ChordStateController.bufferSize) { rowData ->
                            val lyricStr = StringBuilder()
                            // Each row holds up to bufferSize melody items and each item adds two
                            // full-width spaces, so 5 items with a bufferSize of 4 give rows of 8
                            // and 2 characters.
                            repeat(rowData.size) {
                                lyricStr.append("　　")
                            }
                            lyrics.add(lyricStr.toString())
                        }
                        rsLyrics.addAll(lyrics)
                        // The generated rows replace the section's tempo lyrics, which
                        // sumLyricLength later counts.
                        it.lyrics = lyrics
                        // calculate range and row number
                        melodyData.forEachIndexed { index, melodyData ->
                            val rowNumber = index / ChordStateController.bufferSize
                            val positionInRow = index % ChordStateController.bufferSize
                            // Each item gets a one-point range: startValue is rowNumber * 18 + 1
                            // and the point is mode * positionInRow + startValue + 1. The seat
                            // item at row 0, position 0 gets [2, 2]; an item at row 1, position 2
                            // gets 2 * mode + 20.
                            val startValue = rowNumber * 18 + 1
                            val rangeValue =
                                ChordStateController.mode * positionInRow + startValue + 1

                            Logger.debug(
                                "rangeValue",
                                "rowNumber:$rowNumber, positionInRow:$positionInRow,startValue:$startValue,rangeValue:$rangeValue,space:${ChordStateController.mode}"
                            )
                            val chordData = ChordData().apply {
                                number = 1
                                note = melodyData.note
                                showNote = melodyData.showNote ?: note
                                range = listOf(rangeValue, rangeValue)
                            }
                            // Any chord already on the melody item is replaced, so the collect
                            // methods later stamp and copy these new chords.
                            melodyData.chordData = chordData
                        }
                        val json = Gson().toJson(melodyData)
                        Logger.debug("json", json)
                    }
                }
            }

            // Chord-section lyrics follow the section's generated rows, so the result lists each
            // section's rows and then its lyrics, seat section first.
            it.chordSectionVo?.lyrics?.let { lyrics ->
                rsLyrics.addAll(lyrics)
            }
        }
        return rsLyrics
    }

    fun genLyricRows(songInfo: MusicScoreVo): List<LyricsLineData>? {
        val lyricsLineData = mutableListOf<LyricsLineData>()
        // The returned list holds the sections' own line objects in section order, and it is empty
        // rather than null when no section has lines.
        songInfo.sectionVos.forEach {
            if (it.type != SectionTypeEnums.SEAT.type) {
                it.chordSectionVo?.lyricsLineData?.let { data ->
                    lyricsLineData.addAll(data)
                }
            }
        }

        return lyricsLineData
    }

    /**
     * Copy the leading lines without words, stopping at the first line that has non-blank words.
     */
    fun copyLyricsLines(songType: String?, lyrics: List<LyricsLineData>?): List<LyricsLineData>? {
        if (lyrics.isNullOrEmpty()) return mutableListOf()

        val preparedLines = mutableListOf<LyricsLineData>()
        // Example: lines whose words are null, "  ", "la" and "" give the first two; a list whose
        // first line has words gives an empty result.
        for (line in lyrics) {
            if (line.lineWord?.isNotBlank() == true) {
                break
            }
            preparedLines += line
        }

        val copiedLines = mutableListOf<LyricsLineData>()
        for (line in preparedLines) {
            val rowState = with(DataConverter) { line.copyLyricsLineData() }

            // isSkip is cleared on each object that copyLyricsLineData returns, not on the input
            // lines.
            rowState.isSkip = false
            copiedLines += rowState
        }

        return copiedLines
    }

    /**
     * Create the initial seat placeholder section.
     */
    fun createSeatSection(): SectionVo {
        // Its single melody item with an empty note gives genLyrics one row and one chord at [2,
        // 2].
        return SectionVo().apply {
            name = "占位"
            type = SectionTypeEnums.SEAT.type
            tempoSectionVo = TempoSectionVo().apply {
                lyrics = listOf(" ")
                melodyData = listOf(MelodyData().apply {
                    note = ""
                    showNote = ""
                    type = 0
                })
            }
        }
    }

}
