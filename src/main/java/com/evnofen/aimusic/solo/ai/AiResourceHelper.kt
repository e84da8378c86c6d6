/*
 * Turns AI material records into a resource type, reads each child type's fields, and turns them
 * into flattened JSON; it also converts music-score entries into material records, reads
 * generation limits from CMS config, opens material detail pages, probes remote file sizes over
 * HTTP and builds protocol request objects stamped with a resource type. The main data path starts
 * in toMaterialVo, which fills one child-type-specific extend DTO from a MusicScoreVo using
 * getChordSliceJson and getLyricsText. buildMaterialJson then reads that DTO back through the
 * per-type getters (getPrompt, getBpm, getChordSliceItems and others) and builds a single unified
 * extendDto. The only mutable state is cachedGenerateConfig, filled lazily by getGenerateConfig
 * and read by the generation-limit methods. getFileSizeByHead always ends in, or falls back to,
 * getFileSizeByRange, except when a redirect response has no Location header.
 */
package com.evnofen.aimusic.solo.ai

import android.app.Dialog
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.bean.music.MusicScoreTypeEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.lyricsign.AiMusicLyricsView
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.main.creation.UploadStatusEnum
import com.evnofen.aimusic.main.creation.bean.AiFingerstyleExtendDto
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.C2mExtendDTO
import com.evnofen.aimusic.main.creation.bean.C2sMaterialExtendVo
import com.evnofen.aimusic.main.creation.bean.ChordSliceData
import com.evnofen.aimusic.main.creation.bean.ChordSliceDataItem
import com.evnofen.aimusic.main.creation.bean.ExtendDto
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptReq
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptRsp
import com.evnofen.aimusic.proto.aiplay.AiPlayResetReq
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateReq
import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateRsp
import com.evnofen.aimusic.proto.aires.CheckDownloadStateReq
import com.evnofen.aimusic.proto.aires.CheckSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckSyncStateRsp
import com.evnofen.aimusic.proto.aires.DeleteResReq
import com.evnofen.aimusic.proto.aires.SyncDataReq
import com.evnofen.aimusic.solo.aifs.AicreationGenerateConfig
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import java.net.HttpURLConnection
import java.net.URL
import json.JsonUtils
import logging.Logger
import org.json.JSONArray

object AiResourceHelper {

    /**
     * Constant flag that isEnabled reports; nothing in this object changes it.
     */
    private val enabled = true
    private const val UPDATE_INTERVAL = 16L

    /**
     * Parsed CMS generation config. It stays null until a parse succeeds, so a failed or null
     * parse is attempted again on the next getGenerateConfig call.
     */
    private var cachedGenerateConfig: AicreationGenerateConfig? = null

    fun isEnabled(): Boolean = enabled

    fun isLegacyFlow(): Boolean = false

    /**
     * Only INGERSTYLE_TO_MATERIAL maps to fsai. Every other child type, an unknown value, or a
     * null material maps to ai.
     */
    fun getResType(aiMaterialVO: AiMaterialVO?): AiResType {
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type,
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> AiResType.ai

            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> {
                AiResType.fsai
            }

            AiSourceMaterialChildTypeEnum.promptToSong.type, AiSourceMaterialChildTypeEnum.promptToMusic.type -> AiResType.ai
            else -> AiResType.ai
        }
    }

    /**
     * The prefix match is case-sensitive. For example, "p2m42" gives ai, while "fs42", "C2S42" and
     * an empty string all give fsai.
     */
    fun getResTypeByItemId(itemId: String): AiResType {
        // c2s、c2m、p2s 或 p2m 开头为 ai 类型，其他为 fsai 类型
        return if (itemId.startsWith("c2s") || itemId.startsWith("c2m") || itemId.startsWith("p2s") || itemId.startsWith("p2m")) {
            AiResType.ai
        } else {
            AiResType.fsai
        }
    }

    /**
     * Returns an empty list when the material's child type carries no alignment JSON, because
     * parseLyricsLines returns at once on an empty string.
     */
    fun getLyricsLines(aiMaterialVO: AiMaterialVO?): List<AiMusicLyricsView.LyricLine> {
        val lyricsAlign = getLyricsAlign(aiMaterialVO)
        val lyricsLines = mutableListOf<AiMusicLyricsView.LyricLine>()
        parseLyricsLines(lyricsAlign, lyricsLines)
        return lyricsLines
    }

    /** 解析歌词对齐 JSON：外层数组每项为一行，行内每项含 word、onset、offset */
    private fun parseLyricsLines(jsonString: String, lyricsLines: MutableList<AiMusicLyricsView.LyricLine>) {
        if (jsonString.isEmpty()) {
            return
        }
        // JSONArray throws on malformed text, and nothing here catches it, so the exception
        // reaches the caller of getLyricsLines.
        val lines = JSONArray(jsonString)
        for (i in 0 until lines.length()) {
            val words = lines.optJSONArray(i)
            // Entries that are not arrays, and empty rows, are skipped without adding a line.
            // Later lines' estimated start times therefore count only lines actually added.
            if (words == null || words.length() <= 0) {
                continue
            }
            val lineText = StringBuilder()
            val lyricWords = mutableListOf<AiMusicLyricsView.WordTiming>()
            // MAX_VALUE and 0 are sentinels: the start shrinks to the smallest onset and the end
            // grows to the largest offset among non-empty words.
            var lineStart = Long.MAX_VALUE
            var lineEnd = 0L
            for (j in 0 until words.length()) {
                val wordObject = words.optJSONObject(j)
                // A missing object or field gives an empty word or a 0 timestamp, since optLong
                // returns 0 when the key is absent.
                val word = wordObject?.optString("word") ?: ""
                val onset = wordObject?.optLong("onset") ?: 0L
                val offset = wordObject?.optLong("offset") ?: 0L
                // Empty words add neither text nor timing, so they cannot stretch the line's time
                // range.
                if (word.isNotEmpty()) {
                    // Words are joined with no separator, and each WordTiming holds its character
                    // range in the joined text. For example, "Hel" then "lo" give "Hello" with
                    // ranges 0..3 and 3..5.
                    val startIndex = lineText.length
                    lineText.append(word)
                    val endIndex = lineText.length
                    if (onset < lineStart) {
                        lineStart = onset
                    }
                    if (offset > lineEnd) {
                        lineEnd = offset
                    }
                    lyricWords.add(AiMusicLyricsView.WordTiming(word, startIndex, endIndex, onset, offset))
                }
            }
            if (lineText.isNotEmpty()) {
                // 没有有效时间戳时按行号估算：每行间隔 5 秒，持续 4 秒
                if (lineStart == Long.MAX_VALUE) {
                    // The fallback start is the index of this line among added lines times 5000
                    // ms; the third added line (size 2) starts at 10000.
                    lineStart = (lyricsLines.size * 5000).toLong()
                }
                // When no word has a positive offset, the line lasts 4000 ms from its start. For
                // example, onset 2000 with missing offsets gives 2000..6000.
                val lineEndTime = if (lineEnd == 0L) lineStart + 4000L else lineEnd
                lyricsLines.add(AiMusicLyricsView.LyricLine(lineText.toString(), lineStart, lineEndTime, lyricWords))
            }
        }
    }

    /**
     * Only CHORD_TO_MATERIAL and promptToSong carry alignment data. Every other child type, a null
     * material or a missing DTO yields an empty string.
     */
    fun getLyricsAlign(aiMaterialVO: AiMaterialVO?): String {
        if (aiMaterialVO?.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type) {
            return aiMaterialVO?.c2sMaterialExtendDto?.lyricsAlign ?: ""
        } else if (aiMaterialVO?.childType == AiSourceMaterialChildTypeEnum.promptToSong.type) {
            return aiMaterialVO?.p2SExtend?.lyricsAlign ?: ""
        }
        return ""
    }

    /**
     * promptToMusic reads p2SExtend just as promptToSong does. A null DTO or prompt anywhere
     * collapses to an empty string through the trailing elvis.
     */
    fun getPrompt(aiMaterialVO: AiMaterialVO?): String {
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> aiMaterialVO.c2mExtendDto?.prompt
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> aiMaterialVO.c2sMaterialExtendDto?.prompt
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> aiMaterialVO.aiFingerstyleExtendDto?.prompt
            AiSourceMaterialChildTypeEnum.promptToSong.type -> aiMaterialVO.p2SExtend?.prompt
            AiSourceMaterialChildTypeEnum.promptToMusic.type -> aiMaterialVO.p2SExtend?.prompt
            else -> ""
        } ?: ""
    }

    /**
     * Flattens chord slice items from all sections in section order. Null sections, null lists and
     * null items are dropped, and a null sectionVos gives an empty list.
     */
    fun getChordSliceJson(songInfo: MusicScoreVo): String {
        val chordData = songInfo.sectionVos?.map {
            it.chordSliceSectionVo
        }?.flatMap { chordSliceSection ->
            chordSliceSection?.chordSliceData ?: emptyList()
        }?.filterNotNull() ?: arrayListOf()

        return JsonUtils.toJson(chordData, ChordSliceDataItem::class.java)
    }

    /**
     * Each lyric line is followed by a newline, so ["a", "b"] becomes "a\nb\n". Any exception
     * during collection yields an empty string.
     */
    fun getLyricsText(songInfo: MusicScoreVo): String {
        return runCatching {
            val buffer = StringBuffer()
            songInfo.sectionVos?.map {
                it.chordSliceSectionVo
            }?.toMutableList()?.flatMap { chordSliceSection ->
                chordSliceSection?.lyrics ?: emptyList()
            }?.toMutableList()?.forEach {
                buffer.append(it).appendLine()
            }
            val result = buffer.toString()
            Logger.log("AiChordMidiHelper", "getLineWordData result:$result")
            result
        }.getOrDefault("")
    }

    /**
     * Takes a non-null material, unlike the nullable getters. An unknown child type or a missing
     * DTO gives 0.
     */
    fun getBpm(aiMaterialVO: AiMaterialVO): Int {
        return when (aiMaterialVO.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> aiMaterialVO.c2mExtendDto?.bpm
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> aiMaterialVO.c2sMaterialExtendDto?.bpm
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> aiMaterialVO.aiFingerstyleExtendDto?.bpm
            AiSourceMaterialChildTypeEnum.promptToSong.type, AiSourceMaterialChildTypeEnum.promptToMusic.type -> aiMaterialVO.p2SExtend?.bpm
            else -> 0
        } ?: 0

    }

    /**
     * Only the two chord child types carry a chord level; fingerstyle and prompt types return an
     * empty string.
     */
    fun getChordLevel(aiMaterialVO: AiMaterialVO?): String {
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> aiMaterialVO.c2mExtendDto?.chordLevel
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> aiMaterialVO.c2sMaterialExtendDto?.chordLevel
            else -> ""
        } ?: ""
    }

    fun getMaterialKey(aiMaterialVO: AiMaterialVO): String {
        return when (aiMaterialVO.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> aiMaterialVO.c2mExtendDto?.key
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> aiMaterialVO.c2sMaterialExtendDto?.key
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> aiMaterialVO.aiFingerstyleExtendDto?.key
            AiSourceMaterialChildTypeEnum.promptToSong.type, AiSourceMaterialChildTypeEnum.promptToMusic.type -> aiMaterialVO.p2SExtend?.key
            else -> ""
        } ?: ""
    }

    /**
     * Picks the zip reference from whichever extend DTO matches the child type; prompt types share
     * p2SExtend.
     */
    fun getChordSliceDataZip(aiMaterialVO: AiMaterialVO?): String {
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> aiMaterialVO.c2mExtendDto?.chordSliceDataZip
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> aiMaterialVO.c2sMaterialExtendDto?.chordSliceDataZip
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> aiMaterialVO.aiFingerstyleExtendDto?.chordSliceDataZip
            AiSourceMaterialChildTypeEnum.promptToSong.type, AiSourceMaterialChildTypeEnum.promptToMusic.type -> aiMaterialVO.p2SExtend?.chordSliceDataZip
            else -> ""
        } ?: ""
    }

    /**
     * Parses the chord slice JSON string held by the matching DTO on every call. It returns null
     * for an unknown child type or a failed parse.
     */
    private fun getChordSliceItems(aiMaterialVO: AiMaterialVO?): List<ChordSliceDataItem>? {
        return when (aiMaterialVO?.childType) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> parseChordDataItems(aiMaterialVO.c2mExtendDto?.chordSliceInfo)
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> parseChordDataItems(aiMaterialVO.c2sMaterialExtendDto?.chordSliceInfo)
            AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type -> parseChordDataItems(aiMaterialVO.aiFingerstyleExtendDto?.chordSliceInfo)
            AiSourceMaterialChildTypeEnum.promptToSong.type, AiSourceMaterialChildTypeEnum.promptToMusic.type -> parseChordDataItems(aiMaterialVO.p2SExtend?.chordSliceInfo)
            else -> null
        }
    }

    /**
     * Round-trips stored JSON through AiMaterialVO and buildMaterialJson. A null parse result
     * fails the !! assertion, and that, like any other error, yields an empty string.
     */
    fun normalizeMaterialJson(json: String): String = runCatching {
        val aiMaterialVO = JsonUtils.fromJson(json, AiMaterialVO::class.java)
        buildMaterialJson(aiMaterialVO!!)
    }.getOrElse {
        it.printStackTrace()
        ""
    }

    /**
     * Builds a fresh AiMaterialVO that copies selected top-level fields and merges chord level,
     * prompt and chord slice data into one ExtendDto. The per-type DTOs are never set on it, so
     * Gson leaves those null fields out of the output by default.
     */
    fun buildMaterialJson(aiMaterialVO: AiMaterialVO): String {
        val c2sMaterialExtendDto = aiMaterialVO.c2sMaterialExtendDto ?: C2sMaterialExtendVo()
        val c2mExtendDto = aiMaterialVO.c2mExtendDto ?: C2mExtendDTO()

        val url = AiMaterialVO().apply {
            type = getResType(aiMaterialVO).type
            status = aiMaterialVO.status
            itemId = aiMaterialVO.itemId
            mp3OssId = aiMaterialVO.mp3OssId
            cover = aiMaterialVO.cover
            bizType = aiMaterialVO.bizType
            titleEn = aiMaterialVO.titleEn
            extendDto = ExtendDto().apply {
                chordLevel = getChordLevel(aiMaterialVO)
                prompt = getPrompt(aiMaterialVO)
                chordSliceData = buildChordSliceData(aiMaterialVO)
            }
            childType = aiMaterialVO.childType

            //ai资源同步校验
            val mp3OssId = aiMaterialVO.mp3OssId.orEmpty()
            val cleanedUrl = mp3OssId.split("?").firstOrNull().orEmpty()
            if (!cleanedUrl.endsWith(".mp3")){
                ApmReporter.reportException(
                    ApmEventNames.airesMusictypeError,
                    "ai资源同步音乐类型错误",
                    mutableMapOf<String, String>().apply {
                        put("itemId", aiMaterialVO.itemId.orEmpty())
                        put("mp3OssId", mp3OssId)
                    }
                )
            }
        }
        val json = Gson().toJson(url, AiMaterialVO::class.java)
        // The feature flag blanks the result after serialization, and the log line then shows the
        // empty string.
        val result = if (FeatureFlags.isMaterialJsonDisabled()) "" else json
        Logger.log("AiChordMidiHelper", "json:\n $result")
        return result
    }

    /**
     * Clears file_name on every parsed item before it is stored. The list is freshly parsed from
     * the DTO's string, so the source material's data is left as it was. Any exception yields a
     * null chord slice block.
     */
    private fun buildChordSliceData(aiMaterialVO: AiMaterialVO): ChordSliceData? {
        return runCatching {
            ChordSliceData().apply {
                bpm = getBpm(aiMaterialVO)
                key = getMaterialKey(aiMaterialVO)
                songName = aiMaterialVO.titleEn

                val items = getChordSliceItems(aiMaterialVO)
                chordData = items
                items?.forEach {
                    it.file_name = null
                }
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    /**
     * A null string is passed as an empty string. Any parse exception is printed and turned into
     * null.
     */
    private fun parseChordDataItems(chordDataString: String?): List<ChordSliceDataItem>? {
        return runCatching {
            JsonUtils.fromJsonList(chordDataString ?: "", ChordSliceDataItem::class.java)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    /**
     * Only fingerstyle and AI-creation-recommend scores convert; every other score type returns
     * null. For recommend scores, instrumental selects CHORD_TO_MUSIC with c2mExtendDto, otherwise
     * CHORD_TO_MATERIAL with c2sMaterialExtendDto. This keeps the DTO in step with the childType
     * that the per-type getters switch on.
     */
    fun toMaterialVo(musicScoreVo: MusicScoreVo): AiMaterialVO? {
        val childType = when {
            musicScoreVo.type == MusicScoreTypeEnum.FINGERSTYLE.type -> AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type
            musicScoreVo.type == MusicScoreTypeEnum.AICREATION_RECOMMEND.type -> if (musicScoreVo.instrumental) AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type else AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type
            else -> null
        } ?: return null
        val aiMaterialVO = AiMaterialVO().apply {
            // Records the originating score type; isValidMaterial and isFingerstyleWithScore both
            // compare this field against 0.
            musicScoreVoType = musicScoreVo.type
            itemId = musicScoreVo.musicScoreItemId
            titleEn = musicScoreVo.songName
            this.childType = childType
            mp3OssId = musicScoreVo.samplesMp3

            if (musicScoreVo.type == MusicScoreTypeEnum.FINGERSTYLE.type) {
                aiFingerstyleExtendDto = AiFingerstyleExtendDto().apply {
                    chordSliceDataZip = musicScoreVo.chordSliceDataZipUrl
                    uploadStatus = UploadStatusEnum.finish.status
                    bpm = musicScoreVo.bpm
                    key = musicScoreVo.tone
                    chordSliceInfo = getChordSliceJson(musicScoreVo)
                }
            }
            else if (musicScoreVo.type == MusicScoreTypeEnum.AICREATION_RECOMMEND.type) {
                // Only the non-instrumental branch sets lyricsPrompt, built from the section
                // lyrics by getLyricsText.
                if (musicScoreVo.instrumental) {
                    c2mExtendDto = C2mExtendDTO().apply {
                        chordSliceDataZip = musicScoreVo.chordSliceDataZipUrl
                        uploadStatus = UploadStatusEnum.finish.status
                        bpm = musicScoreVo.bpm
                        key = musicScoreVo.tone
                        chordSliceInfo = getChordSliceJson(musicScoreVo)
                    }
                } else {
                    c2sMaterialExtendDto = C2sMaterialExtendVo().apply {
                        lyricsPrompt = getLyricsText(musicScoreVo)
                        chordSliceDataZip = musicScoreVo.chordSliceDataZipUrl
                        uploadStatus = UploadStatusEnum.finish.status
                        bpm = musicScoreVo.bpm
                        key = musicScoreVo.tone
                        chordSliceInfo = getChordSliceJson(musicScoreVo)
                    }
                }
            }
        }
        return aiMaterialVO
    }

    /**
     * True only when musicScoreVoType is 0 and the child type is one of the five known types, so
     * records built by toMaterialVo from a score whose type value is not 0 fail this check.
     */
    fun isValidMaterial(material: AiMaterialVO): Boolean {
        return material.musicScoreVoType == 0
                && (material.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type
                || material.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type
                || material.childType == AiSourceMaterialChildTypeEnum.promptToSong.type
                || material.childType == AiSourceMaterialChildTypeEnum.promptToMusic.type
                || material.childType == AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type)
    }

    /**
     * Parses the CMS value on first use. runCatching swallows failures, and Gson may return null
     * for an empty string; either way the cache stays null and callers fall back to their
     * hard-coded defaults.
     */
    fun getGenerateConfig(): AicreationGenerateConfig? {
        if (cachedGenerateConfig == null) {
            runCatching {
                val config = ConfigFacade.getConfigValueOrDefault(
                    ConfigType.cms_aicreation_generate_config.key,
                    ConfigType.cms_aicreation_generate_config.defaultValue
                )
                cachedGenerateConfig = Gson().fromJson(config, AicreationGenerateConfig::class.java)
            }
        }

        return cachedGenerateConfig
    }

    /**
     * 指弹最大生成时长，默认180
     */
    fun getFingerstyleGenMaxTime(): Int {
        // The unlimited-generate flag overrides the config with 500. Without the flag, a missing
        // config or field gives 180.
        if (FeatureFlags.isUnlimitedGenerate()){
            return 500
        }
        return getGenerateConfig()?.fingerstyle_to_music?.genMaxTime ?: 180
    }

    /**
     * The flag returns 500 for every type. Otherwise the defaults are 35 for chord_to_song, 80 for
     * chord_to_music and 200 for the prompt types.
     */
    fun getGenerateTimes(type: String, modelType: String?): Int {
        if (FeatureFlags.isUnlimitedGenerate()){
            return 500
        }
        val generateConfig = getGenerateConfig()
        return when (type) {
            AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type -> {
                generateConfig?.chord_to_song?.generate_times ?: 35
            }

            AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type -> {
                generateConfig?.chord_to_music?.generate_times ?: 80
            }

            AiSourceMaterialChildTypeEnum.promptToMusic.type -> {
                // The lookup goes from the modelType entry, to the "generate_times" entry, to 200.
                // For example, a model missing from the map with "generate_times" set to 50 gives
                // 50.
                generateConfig?.prompt_to_music?.new_generate_times?.get(modelType)
                    ?: (generateConfig?.prompt_to_music?.new_generate_times?.get("generate_times")
                        ?: 200)
            }

            AiSourceMaterialChildTypeEnum.promptToSong.type ->{
                generateConfig?.prompt_to_song?.new_generate_times?.get(modelType)
                    ?: (generateConfig?.prompt_to_song?.new_generate_times?.get("generate_times")
                        ?: 200)
            }
            else -> {
                generateConfig?.chord_to_song?.generate_times ?: 35
            }
        }
    }

    /**
     * True for the three instrument-only child types; anything thrown while checking is printed
     * and treated as false.
     */
    fun isSupportedInstrumentType(aiMaterialVO: AiMaterialVO): Boolean {
        return runCatching {
            aiMaterialVO.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type || aiMaterialVO.childType == AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type || aiMaterialVO.childType == AiSourceMaterialChildTypeEnum.promptToMusic.type
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault(false)
    }


    /**
     * Fingerstyle material that came from a score, as marked by a musicScoreVoType other than 0.
     */
    fun isFingerstyleWithScore(aiMaterialVO: AiMaterialVO): Boolean =
        aiMaterialVO.childType == AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type
                && aiMaterialVO.musicScoreVoType != 0

    /**
     * A null createTime sends 0, a 0 createTime sends the material's own createTime or 0, and any
     * other value is sent unchanged. For example, 0 with a stored 1700 sends 1700.
     */
    fun openMaterialPage(materialVO: AiMaterialVO, createTime: Long?) {
        val ctime = when {
            createTime == null -> 0L
            createTime == 0L -> materialVO.createTime ?: 0L
            else -> createTime
        }

        navigateToMaterial(materialVO.itemId.orEmpty(),
            materialVO.childType.orEmpty(),
            materialVO.p2SExtend?.modelShowName.orEmpty(),
            ctime
        )
    }

    fun getResViewModel(): AiResViewModel = AiResViewModel

    /**
     * Fingerstyle opens a native activity through ARouter with the itemId and createTime extras.
     * The four chord and prompt types open the Flutter loading page with a parameter map, and any
     * other child type, including an empty one, does nothing.
     */
    fun navigateToMaterial(itemId: String, childType: String, modelShowName:String, ctime: Long) {
        if (childType == AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type) {
            ARouter.getInstance().build("/evnofen/aifssubmitactivity")
                .withString("key_bypass_itemId", itemId)
                .withLong("key_bypass_createTime", ctime)
                .navigation()
        } else if (
            childType == AiSourceMaterialChildTypeEnum.promptToSong.type ||
            childType == AiSourceMaterialChildTypeEnum.promptToMusic.type ||
            childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type ||
            childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type) {
            val activity = AppManager.getTopActivity()
            val engine = FlutterPage.aiWorksLoadingPage
            val params = mutableMapOf<String, Any>(
                "itemId" to itemId,
                "childType" to childType,
                "createTime" to ctime,
                "modelShowName" to modelShowName
            )
            FlutterBootsHelper.openPageWhenEngineReady(activity, engine, params)
        }
    }

    /**
     * Half-open index range from INVISIBLE_FAIL up to but excluding MAIN_VISIBLE, so the result
     * depends on the enum's index ordering.
     */
    fun isProcessingStatus(status: Int): Boolean {
        return status >= SourceMaterialStatusEnum.INVISIBLE_FAIL.index &&
                status < SourceMaterialStatusEnum.MAIN_VISIBLE.index
    }

    fun isInvisibleStatus(status: Int): Boolean {
        return status == SourceMaterialStatusEnum.INVISIBLE.index
    }

    fun isMainVisibleStatus(status: Int): Boolean {
        return status == SourceMaterialStatusEnum.MAIN_VISIBLE.index
    }

    fun isLiveShowSwitchOn(): Boolean {
        // Reads the persisted switch, with false as the value when nothing is stored.
        return DatastoreHelper.getInstance().read(DataStoreEnum.LIVESHOW_SWITCH, false, false)
    }

    fun setLiveShowSwitch(isOn: Boolean) {
        DatastoreHelper.getInstance().write(
            DataStoreEnum.LIVESHOW_SWITCH,
            isOn
        )
    }

    fun isShowSyncDetailInfo(): Boolean {
        // Persisted switch for showing sync details, read with false as the value when nothing is
        // stored.
        return DatastoreHelper.getInstance().read(DataStoreEnum.showResSyncDetailInfoSwitch, false, false)
    }

    fun setShowSyncDetailInfo(isOn: Boolean) {
        DatastoreHelper.getInstance().write(
            DataStoreEnum.showResSyncDetailInfoSwitch,
            isOn
        )
    }

    /**
     * Suspends until the dialog resolves and returns the Boolean that showConfirmDialog yields,
     * using the current top activity as host.
     */
    suspend fun showConnectDialog(): Boolean {
        val activity = AppManager.getTopActivity()
        return CommonVerticalBottomDialog.showConfirmDialog(
            activity,
            "温馨提示",
            "请先连接您的智能吉他，再尝试同步",
            "立即连接",
            "稍后",
            true
        )
    }

    /**
     * Same confirm flow as showConnectDialog, worded for putting the instrument on a network.
     */
    suspend fun showWifiDialog(callbackDialog: ((dialog: Dialog) -> Unit)? = null): Boolean {
        val activity = AppManager.getTopActivity()
        return CommonVerticalBottomDialog.showConfirmDialog(
            activity,
            "WIFI连接",
            "曲谱同步需要先为乐器连接网络",
            "立即前往",
            "稍后",
            true
        )
    }
    /**
     * Blocking network call, so callers must keep it off the Android main thread. Redirects are
     * followed by hand for at most 3 hops so that each hop stays a HEAD request. Accept-Encoding
     * identity keeps Content-Length equal to the raw byte count. Any non-redirect, non-200 code,
     * running out of hops or an exception falls back to a Range probe on the last URL reached.
     */
    fun getFileSizeByHead(urlString: String): Long {
        var connection: HttpURLConnection? = null
        var currentUrl = urlString
        var redirectCount = 0

        try {
            while (redirectCount < 3) {
                val url = URL(currentUrl)
                val conn = url.openConnection() as HttpURLConnection
                connection = conn
                conn.requestMethod = "HEAD"
                conn.setRequestProperty("Accept-Encoding", "identity")
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.instanceFollowRedirects = false

                // getResponseCode opens the connection and sends the request.
                val code = conn.getResponseCode()

                if (code == HttpURLConnection.HTTP_OK) {
                    val contentLengthHeader = conn.getHeaderField("Content-Length")
                    val length = contentLengthHeader?.toLongOrNull()
                    conn.disconnect()
                    connection = null

                    // A 200 without a parseable, non-negative Content-Length goes to the Range
                    // probe instead of returning 0.
                    if (length != null && length >= 0) {
                        return length
                    } else {
                        // HEAD请求没有返回Content-Length，尝试使用Range请求
                        return getFileSizeByRange(currentUrl)
                    }
                }

                if (code == 307 || code == 308 || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_SEE_OTHER) {
                    val location = conn.getHeaderField("Location")
                    conn.disconnect()
                    connection = null

                    // A redirect with no Location header ends the probe with 0; no Range fallback
                    // is tried.
                    if (location.isNullOrEmpty()) {
                        return 0L
                    }

                    currentUrl = URL(URL(currentUrl), location).toString()
                    redirectCount++
                    continue
                }

                conn.disconnect()
                connection = null
                break
            }

            return getFileSizeByRange(currentUrl)
        } catch (e: Exception) {
            Logger.d("AiChordMidiHelper", "Failed to get file size by HEAD for $urlString: ${e.message}")
            connection?.disconnect()
            return getFileSizeByRange(currentUrl)
        }
    }

    private fun getFileSizeByRange(urlString: String): Long {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlString)
            val conn = url.openConnection() as HttpURLConnection
            connection = conn
            conn.requestMethod = "GET"
            conn.setRequestProperty("Range", "bytes=0-0")
            conn.setRequestProperty("Accept-Encoding", "identity")
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.instanceFollowRedirects = true

            val code = conn.getResponseCode()
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                // 206 Partial Content: 从Content-Range获取文件总大小
                val contentRange = conn.getHeaderField("Content-Range")
                if (!contentRange.isNullOrEmpty() && contentRange.contains("/")) {
                    // Content-Range格式为 "bytes 0-0/总大小"
                    val total = contentRange.substringAfter("/").trim().toLongOrNull()
                    if (total != null && total >= 0) {
                        conn.disconnect()
                        return total
                    }
                }

                // 200 OK: 从Content-Length获取（某些服务器不支持Range）
                val contentLength = conn.getHeaderField("Content-Length")
                val length = contentLength?.toLongOrNull()
                if (length != null && length >= 0) {
                    conn.disconnect()
                    return length
                }
            }

            conn.disconnect()
            0L
        } catch (e: Exception) {
            Logger.d("AiChordMidiHelper", "Failed to get file size by Range for $urlString: ${e.message}")
            connection?.disconnect()
            0L
        }
    }

    fun isTemporarilyDisabled(): Boolean = false

    fun buildSyncDataReq(aiResType: AiResType): SyncDataReq {
        return SyncDataReq()
    }

    /**
     * The request builders below only create the protocol object and copy the resource type's wire
     * value into its type field.
     */
    fun buildCancelResReq(aiResType: AiResType): CancelResReq {
        val req = CancelResReq()
        req.type = aiResType.type
        return req
    }

    fun buildCheckAiPlayStateReq(aiResType: AiResType): CheckAiPlayStateReq {
        val req = CheckAiPlayStateReq()
        req.type = aiResType.type
        return req
    }

    fun buildCheckAllSyncStateReq(aiResType: AiResType): CheckAllSyncStateReq {
        val req = CheckAllSyncStateReq()
        req.type = aiResType.type
        return req
    }

    fun newCheckAllSyncStateRsp(): CheckAllSyncStateRsp {
        return CheckAllSyncStateRsp()
    }

    fun newCheckDownloadStateReq(): CheckDownloadStateReq {
        return CheckDownloadStateReq()
    }

    fun buildCheckSyncStateReq(aiResType: AiResType): CheckSyncStateReq {
        val req = CheckSyncStateReq()
        req.type = aiResType.type
        return req
    }

    fun newCheckSyncStateRsp(): CheckSyncStateRsp {
        return CheckSyncStateRsp()
    }

    fun buildDeleteResReq(aiResType: AiResType): DeleteResReq {
        val req = DeleteResReq()
        req.type = aiResType.type
        return req
    }

    fun buildPlayResetReq(aiResType: AiResType): AiPlayResetReq {
        val req = AiPlayResetReq()
        req.type = aiResType.type
        return req
    }

    /**
     * Also carries the play status and the target item id alongside the resource type.
     */
    fun buildPlayModeOptReq(aiResType: AiResType, status: Int, itemId: String): AiPlayModeOptReq {
        val req = AiPlayModeOptReq()
        req.type = aiResType.type
        req.status = status
        req.itemId = itemId
        return req
    }

    fun newPlayModeOptRsp(): AiPlayModeOptRsp {
        return AiPlayModeOptRsp()
    }

    /**
     * Shows a fixed toast for operations this build does not support.
     */
    fun showUnsupportedToast() {
        ToastHelper.show("该版本不支持")
    }
}
