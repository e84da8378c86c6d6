/*
 * Coordinates a chord play session with a BLE device and prepares the lyric and chord data that
 * the score screen shows. enterChord records the score and resets the tracking parameters, then
 * launches syncStartChordStatus. That call sends an enter status and branches on the device's
 * cache result: with a cache it goes through syncChordConfig to startChord, and without one it
 * goes through syncMusicScore, which downloads and preloads the zip before startChord. genLyrics
 * rewrites the score's sections and attaches a ChordData to every melody note; buildChordData then
 * walks the same sections to fill lyricList rows and shift chord ranges. UI state lives in
 * LiveData fields that are written on the main thread, while trackParams, lyricList and
 * currentMusicScore are shared across these calls.
 */
package com.evnofen.aimusic.solo

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.evnofen.aimusic.AppContextHolder
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.MelodyData
import com.evnofen.aimusic.bean.music.MusicScoreTypeEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.SectionTypeEnums
import com.evnofen.aimusic.bean.music.SectionVo
import com.evnofen.aimusic.bean.music.TempoSectionVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.db.musicScore.AppDatabase
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.main.ChordDataProcessor
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.ChordMusicStatusRsp
import com.evnofen.aimusic.proto.chord.ChordService
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.ChordStickBean
import com.evnofen.aimusic.solo.bean.LyricData
import com.evnofen.aimusic.utils.CoroutineUtils

import threading.MainThreadRunner
import app.download.DownloadManager
import events.GameEvent
import events.GameEventBus

import java.io.File

object SoloInfoManager {
    private val TAG = SoloInfoManager::class.java.simpleName

    // 十二个半音的音名
    private val NOTE_NAMES = mutableListOf(
        "C", "#C", "D", "#D", "E",
        "F", "#F", "G", "#G", "A", "#A", "B"
    )

    /**
     * Returns the NOTE_NAMES list itself, typed as a read-only List.
     */
    val noteNames: List<String>
        get() = NOTE_NAMES

    /** 当前琴谱数据信息 **/
    var currentMusicScore: MusicScoreVo? = null

    // 白键音（C、D、E、F、G、A、B）
    private val DIATONIC_NOTES: List<String> = mutableListOf("C", "D", "E", "F", "G", "A", "B")

    /** 高亮位置（每个元素为在每行内的区域位置）**/
    var selectedRows: MutableLiveData<List<Int>?> = MutableLiveData(ArrayList())

    /**
     * Hops to the main thread because a LiveData value may only be set there; observers receive
     * the new list on that thread.
     */
    fun setSelectedRows(result: List<Int>) {
        MainThreadRunner.runOnMain {
            selectedRows.value = result
        }
    }

    /** 设置歌词页滚动 **/
    private var lineScroll = MutableLiveData<Pair<Int, Boolean>?>()

    /**
     * Observers read the pair through getLineScroll; the second value says whether the scroll
     * should animate.
     */
    fun postLineScroll(lineIndex: Int, isSmooth: Boolean) {
        MainThreadRunner.runOnMain {
            lineScroll.value = Pair(lineIndex, isSmooth)
        }
    }

    /** 和弦状态 **/
    private var chordStatus = MutableLiveData(ChordStatusEnum.CHORD_IDLE)

    /**
     * Maps the device's raw status code through findByType, and any code it does not recognise
     * becomes CHORD_IDLE.
     */
    fun onChordStatus(status: ChordStatus) {
        MainThreadRunner.runOnMain {
            chordStatus.value = ChordStatusEnum.findByType(status.status) ?: ChordStatusEnum.CHORD_IDLE
        }
    }

    /** 每一句歌词集合 **/
    private var lyricList: MutableList<LyricData> = ArrayList()

    /** 每个全局音符对应的显示颜色 **/
    var noteColors: MutableMap<String, String> = mutableMapOf(
        "C" to "#F73540",
        "D" to "#FFD200",
        "E" to "#3DDE6C",
        "F" to "#00D9F9",
        "G" to "#6163FA",
        "A" to "#E469FD",
        "B" to "#FD7E00"
    )


    // 可用颜色池
    val colorPalette: MutableList<String> = mutableListOf(
        "#F73540", "#FFD200",
        "#3DDE6C", "#00D9F9",
        "#6163FA", "#E469FD",
        "#FD7E00"
    )

    // 音符对应的间隔宽度列
    private var spacing = 2

    // 每排容纳格子数
    var columnsPerRow = 8

    /**
     * Holds 52dp converted to pixels once, when the object is created; setLineHeight replaces it.
     */
    private var lineHeight: Int = ScreenUtils.dpToPx(52f)

    /**
     * Starts at object-creation time and is reset each time syncStartChordStatus gets past the
     * connection check.
     */
    var syncStartTime = System.currentTimeMillis()

    /**
     * Holds a single listener: setting a new one replaces the old one, and resetChordAsync clears
     * it.
     */
    private var stickListener: ChordStickListener? = null

    fun setStickListener(listener: ChordStickListener?) {
        stickListener = listener
    }

    fun interface ChordStickListener {
        fun onStick(stickBean: ChordStickBean)
    }

    /**
     *  切到主线程通知监听器
     */
    fun sendStick(stickBean: ChordStickBean) {
        // stickListener is read when the posted block runs, so a listener swapped before then gets
        // the stick.
        MainThreadRunner.runOnMain {
            stickListener?.onStick(stickBean)
        }
    }

    /**
     * The first access to SoloInfoManager opens the app database with the context from
     * AppContextHolder.
     */
    init {
        val context: Context = AppContextHolder.get()
        AppDatabase.getDatabase(context)
    }

    /**
     * Returns false straight away when BLE is down, and in that case no APM event is started.
     * Otherwise it starts the musicScorePlayDataPrepare timer, which startChord or the download
     * error path later reports.
     */
    suspend fun syncStartChordStatus(songInfo: MusicScoreVo): Boolean {
        if (!BleController.isConnected()) {
            return false
        }
        ApmReporter.startEvent(ApmEventNames.musicScorePlayDataPrepare)
        syncStartTime = System.currentTimeMillis()
        val chordStatus = ChordStatus()
        chordStatus.id = songInfo.musicScoreItemId
        chordStatus.status = ChordStatusEnum.CHORD_ENTER.getType()
        val baseResponseData =
            chordStatus.let { ChordService.syncChordStatus(it) }
        // GAME_CHORD is posted as soon as the device accepts the enter status, before the body is
        // inspected.
        if (baseResponseData.errCode === ResponseResultCodeEnum.Success) {
            GameEventBus.post(GameEvent().also {
                it.setItemId(songInfo.musicScoreItemId)
                it.setGameModel(GameModelEnum.GAME_CHORD)
            })
            val chordMusicStatusRsp = ChordMusicStatusRsp()
            // A null body is parsed as an empty byte array.
            chordMusicStatusRsp.fromByteArray(baseResponseData.body ?: ByteArray(0))
            val musicStatus = chordMusicStatusRsp.status
            // 已经有缓存数据，直接开启开始指令
            if (musicStatus != null && musicStatus.result == StatusResult.CHORD_CACHE.getType()) {
                // Tags the run as one where the device already holds the data; syncChordConfig
                // then goes straight to startChord.
                trackParams["isSyncData"] = "3"
                syncChordConfig(songInfo)
            } else if (musicStatus != null && musicStatus.result == StatusResult.CHORD_NO_CACHE.getType()) {
                // 数据不存在，需要重新同步数据
                if (songInfo.type == MusicScoreTypeEnum.CHORD_ALL.getType()) {
                    // Full chord scores are tagged "1" and fragments "2". Other types leave the
                    // tag unset but still go on to syncMusicScore.
                    trackParams["isSyncData"] = "1"
                } else if (songInfo.type == MusicScoreTypeEnum.CHORD_FRAGMENT.getType()) {
                    trackParams["isSyncData"] = "2"
                }
                syncMusicScore(songInfo)
            }
        }
        // Reflects only the enter-status reply. In the cache branch startChord has already
        // finished by here, but in the no-cache branch the preload and start run later in a
        // launched coroutine.
        return baseResponseData?.errCode === ResponseResultCodeEnum.Success
    }

    /**
     * Insertion-ordered tags shared by enterChord, the sync steps and the download listener, and
     * sent with every APM report. enterChord clears them, so a new session never carries old tags.
     */
    private val trackParams: MutableMap<String, String> = LinkedHashMap()

    /**
     * 编排数据+同步配置
     */
    fun enterChord(songInfo: MusicScoreVo) {
        // Set before the coroutine starts, so restartChord and exitChord can read the item id
        // while syncing is still under way.
        currentMusicScore = songInfo
        trackParams.clear()
        trackParams["itemId"] = songInfo.musicScoreItemId ?: ""
        trackParams["songName"] = songInfo.songName ?: ""

        CoroutineUtils.launch {
            // When the chord instrument manager is enabled, nothing is sent over BLE here.
            if (!ChordInstrumentManager.isEnabled) {
                syncStartChordStatus(songInfo)
            }
        }
    }

    /**
     * Sends CHORD_START and switches the game model to GAME_CHORD or GAME_IDLE depending on the
     * reply. It then closes the prepare timer with the success flag and the current trackParams.
     */
    suspend fun startChord(itemId: String): Boolean {
        val chordStatus = ChordStatus()
        chordStatus.id = itemId
        chordStatus.status = ChordStatusEnum.CHORD_START.getType()
        val baseResponseData = ChordService.syncChordStatus(chordStatus)
        if (baseResponseData.errCode === ResponseResultCodeEnum.Success) {
            GameEventBus.sync(GameEvent().also {
                it.setItemId(itemId)
                it.setGameModel(GameModelEnum.GAME_CHORD)
            })
        } else {
            GameEventBus.sync(GameEvent().also {
                it.setItemId(itemId)
                it.setGameModel(GameModelEnum.GAME_IDLE)
            })
        }
        ApmReporter.report(
            ApmEventNames.musicScorePlayDataPrepare,
            baseResponseData?.errCode === ResponseResultCodeEnum.Success,
            "",
            trackParams
        )
        return baseResponseData?.errCode === ResponseResultCodeEnum.Success
    }

    fun restartChord() {
        // Scrolls to row 2 without animation. With genLyrics' placeholder first, buildChordData
        // gives the first real section row 2, because lineHeightCount starts at 1 and startRow
        // becomes 1 + 1.
        postLineScroll(2, false)
        if (!ChordInstrumentManager.isEnabled) {
            CoroutineUtils.launch {
                val chordStatus = ChordStatus()
                // The id is read inside the coroutine, so it is the currentMusicScore at the time
                // the coroutine runs.
                chordStatus.id = currentMusicScore?.musicScoreItemId
                chordStatus.status = ChordStatusEnum.CHORD_START.getType()
                val baseResponseData = ChordService.syncChordStatus(chordStatus)
                val chordMusicStatusRsp = ChordMusicStatusRsp()
                chordMusicStatusRsp.fromByteArray(baseResponseData?.body ?: ByteArray(0))
                val musicStatus = chordMusicStatusRsp.status
                if (musicStatus != null && musicStatus.result == StatusResult.CHORD_CACHE.getType()) {
                }
            }
        }
    }


    fun exitChord() {
        // The id is captured before currentMusicScore is cleared; clearing first would send a null
        // id.
        val endStatus = ChordStatus()
        endStatus.id = currentMusicScore?.musicScoreItemId
        endStatus.status = ChordStatusEnum.CHORD_EXIT.getType()
        currentMusicScore = null
        CoroutineUtils.launch {
            val baseResponseData =
                ChordService.syncChordStatus(endStatus)
            if (baseResponseData?.errCode === ResponseResultCodeEnum.Success) {
                GameEventBus.sync(GameEvent().also {
                    it.setGameModel(GameModelEnum.GAME_IDLE)
                })
            }
        }
        // GAME_IDLE is posted at once, whatever the device replies; a successful exit reply only
        // syncs the idle state again.
        GameEventBus.post(GameEvent().also {
            it.setGameModel(GameModelEnum.GAME_IDLE)
        })
    }

    /**
     * 监听和弦拖动->mcu
     */
    fun onChordDrag(drag: ChordDragBean?) {
        // Looks for lyric rows whose type, typeIndex and dataIndex match the position the device
        // reports. Each match scrolls smoothly to its row, and a null row scrolls to 0.
        MainThreadRunner.runOnMain {
            lyricList.forEach { bean ->
                val currentType = bean.type
                val currentIndex = bean.typeIndex
                val currentDataIndex = bean.dataIndex
                if ((drag?.type == currentType) && (drag?.typeIndex == currentIndex) && (drag?.dataIndex == currentDataIndex)) {
                    lineScroll.value = Pair(bean.row ?: 0, true)
                }
            }
        }
    }

    /**
     * 手动拖动和弦数据->mcu
     */
    fun syncDragging(isDragScroll: Boolean, index: Int) {
        // Takes the first lyric entry on the dragged row. If none exists, the drag is still sent
        // with null fields.
        val lyricBean = lyricList.firstOrNull { it.row == index }
        // Only drags made while a game is active are forwarded. They go to ChordInstrumentManager
        // when it is enabled, and over BLE otherwise.
        if (GameEventBus.isGameActive() && isDragScroll) {
            if (ChordInstrumentManager.isEnabled) {
                CoroutineUtils.launch {
                    val drag = ChordDragBean()
                    drag.type = lyricBean?.type
                    drag.typeIndex = lyricBean?.typeIndex
                    drag.dataIndex = lyricBean?.dataIndex
                    ChordInstrumentManager.syncLyricDrag(drag)
                }
            } else {
                CoroutineUtils.launch {
                    val drag = ChordDragBean()
                    drag.type = lyricBean?.type
                    drag.typeIndex = lyricBean?.typeIndex
                    drag.dataIndex = lyricBean?.dataIndex
                    ChordService.syncLyricDrag(drag)
                }
            }
        }
    }

    private fun syncMusicScore(songInfo: MusicScoreVo) {
        // When the zip is already on disk, it is sent only if BLE is still connected. Without a
        // connection nothing is sent or reported.
        if (File(musicZipPath(songInfo)).exists()) {
            // 文件已存在
            if (BleController.isConnected()) {
                CoroutineUtils.launch {
                    val sendFiles = musicZipPath(songInfo)
                    // startChord runs only after a successful preload, and onScoreSynced only
                    // after a successful start.
                    if (ChordService.preloadChordMusic(sendFiles)) {
                        if (startChord(songInfo.musicScoreItemId ?: "")) {
                            onScoreSynced(songInfo)
                        }
                    }
                }
            }
        } else {
            // 文件不存在，直接下载到本地
            trackParams["load_res"] = "1"
            // On success the listener re-enters syncMusicScore, which then finds the file and
            // preloads it. A failed download sets the app idle and reports the failure.
            downloadMusic(songInfo, MusicDownloadListener(songInfo))
        }

    }

    /**
     * A nested class rather than an inner one, so it reaches the object's members directly and
     * carries only the score.
     */
    private class MusicDownloadListener(private val songInfo: MusicScoreVo) :
        DownloadManager.DownloadListener {
        override fun onSuccess(url: String?, filePath: String?) {
            syncMusicScore(songInfo)
        }

        /**
         * By now trackParams also holds load_res = 1 from the download branch, and that goes out
         * with the failure report.
         */
        override fun onError(url: String?, errMsg: String?) {
            GameEventBus.post(GameEvent().also {
                it.setItemId(songInfo.musicScoreItemId)
                it.setGameModel(GameModelEnum.GAME_IDLE)
            })
            ApmReporter.report(
                ApmEventNames.musicScorePlayDataPrepare,
                false,
                errMsg ?: "",
                trackParams
            )
        }

        override fun onProgress(url: String?, progress: Int, length: Int) {
        }
    }

    /**
     * 下载琴谱压缩包到特定目录
     */
    private fun downloadMusic(musicScoreVo: MusicScoreVo, listener: DownloadManager.DownloadListener?) {
        // Downloads to the same path musicZipPath gives, so the file check in syncMusicScore finds
        // the file once the listener calls it again.
        CoroutineUtils.launch {
            DownloadManager.download(musicScoreVo.melodyZipUrl, musicZipPath(musicScoreVo), listener)
        }
    }


    /** Local path of a score's melody zip: <melody zip cache>/<itemId>/<itemId>.zip */
    private fun musicZipPath(songInfo: MusicScoreVo): String =
        MusicCacheManager.getMelodyZipCacheDir() + File.separator + songInfo.musicScoreItemId +
                File.separator + songInfo.musicScoreItemId + ".zip"

    fun onScoreSynced(songInfo: MusicScoreVo) {
    }

    /**
     * Replaces the letter with its 1-based position among the white keys; "C5" becomes "15" and
     * "#F4" becomes "#44". replace changes every occurrence of the letter. A letter outside C to B
     * maps to "0", and null or empty input gives "".
     */
    fun toNumberedNote(note: String?): String {
        val noteLetter = getNoteLetter(note)
        if (noteLetter.isNotEmpty()) {
            // 优先使用白键判定
            val index = DIATONIC_NOTES.indexOf(noteLetter)
            return note?.replace(noteLetter, "" + (index + 1)
            ) ?: "1"
        }
        return ""
    }

    /**
     * Skips one leading '#' or 'b': "#C4" gives "C", "bB3" gives "B", and "G" gives "G".
     */
    fun getNoteLetter(note: String?): String {
        return if (note?.isNotEmpty() == true) {
            // 首字符为升降号时取第二个字符
            val first = note[0].toString()
            if (first == "#" || first == "b") note[1].toString() else first
        } else ""
    }

    /**
     * Gives 0 to 6 for C to B and -1 otherwise. The accidental is ignored, so "#C" and "C" both
     * give 0.
     */
    fun indexOfNote(note: String?): Int {
        val noteLetter = getNoteLetter(note)
        return DIATONIC_NOTES.indexOf(noteLetter)
    }

    /**
     * Both branches call startChord, and its result is not used. The only difference is the
     * isSyncConfig tag added when the score has no user preset.
     */
    suspend fun syncChordConfig(songInfo: MusicScoreVo) {
        AccountManager.getUcid()
        if (songInfo.userPresetVo != null) {
            // 已有用户预设，无需同步
            startChord(songInfo.musicScoreItemId ?: "")
        } else {
            trackParams["isSyncConfig"] = "2"
            startChord(songInfo.musicScoreItemId ?: "")
        }
    }

    /**
     * Rebuilds lyricList and returns every section's ChordData, with ranges shifted by a running
     * character offset. A non-placeholder section starts one row below the previous last row.
     * Melody notes take row dataIdx / columnsPerRow + startRow, and chord lyrics take index +
     * startRow. For example, ten notes starting on row 2 fill rows 2 and 3, so the next section
     * starts on row 4.
     */
    fun buildChordData(songInfo: MusicScoreVo): List<ChordData> {
        val displayList: MutableList<ChordData> = ArrayList()
        lyricList.clear()
        val sectionVos = songInfo.sectionVos
        if (sectionVos != null) {
            var lineHeightCount = 1
            var startRow = 0
            var offset = 0
            for (secIndex in sectionVos.indices) {
                val sectionVo = sectionVos[secIndex]
                // 非占位段落从上一段最后一行的下一行开始
                if (sectionVo.type != SectionTypeEnums.SEAT.getType()) {
                    startRow = lineHeightCount + 1
                }
                val tempoDataArray: ArrayList<ChordData> = ArrayList()

                // ---------- 解析节奏组并收集数据 ----------
                val melodyData = sectionVo.tempoSectionVo?.melodyData
                if (melodyData != null) {
                    for (dataIdx in melodyData.indices) {
                        val data = melodyData[dataIdx]
                        data.chordData?.let {
                            it.type = sectionVo.type ?: 0
                            it.typeIndex = secIndex
                            it.dataIndex = dataIdx
                            // The processed object here is the one collected, while the chord
                            // branch below collects the value that process returns.
                            ChordDataProcessor.process(it)
                            tempoDataArray.add(it)
                        }
                        if (sectionVo.type != SectionTypeEnums.SEAT.getType()) {
                            val rowNumber = dataIdx / columnsPerRow
                            lineHeightCount = rowNumber + startRow
                            lyricList.add(LyricData().also {
                                it.type = sectionVo.type
                                it.typeIndex = secIndex
                                it.dataIndex = dataIdx
                                it.row = lineHeightCount
                            })
                        }
                    }
                }

                // ---------- 解析散点和弦组并收集数据 ----------
                sectionVo.chordSectionVo?.lyrics?.forEachIndexed { index, it ->
                    lineHeightCount = index + startRow
                    lyricList.add(LyricData().also {
                        it.type = sectionVo.type
                        it.typeIndex = secIndex
                        it.dataIndex = index
                        it.row = lineHeightCount
                    })
                }
                sectionVo.chordSectionVo?.chordData?.forEachIndexed { index, chordData ->
                    chordData.also {
                        it.type = sectionVo.type ?: 0
                        it.typeIndex = secIndex
                        it.dataIndex = index
                    }
                    tempoDataArray.add(ChordDataProcessor.process(chordData))
                }
                val actualOffset = if (secIndex > 0) offset else 0
                // ---------- 合并两组数据到展示列表 ----------
                // Adapt and add temp data to display list
                tempoDataArray.forEach { chordData ->
                    chordData.apply {
                        // The shift is written into the ChordData objects held by the score, so
                        // their range values change with every call.
                        range = range?.map { it + actualOffset }?.toMutableList()
                    }
                    displayList.add(chordData)
                }

                // Update offset with lyric lengths
                sectionVos[secIndex]?.tempoSectionVo?.lyrics?.forEach {
                    offset += (it.length + 3)
                }
                sectionVos[secIndex]?.chordSectionVo?.lyrics?.forEach {
                    offset += (it.length + 3)
                }
            }
        }
        Gson().toJson(displayList)
        return displayList
    }

    /**
     * Rewrites songInfo in place. Existing placeholder sections are removed and a fresh one is
     * inserted at index 0, so repeated calls keep exactly one. The method returns the lyric lines
     * in section order: first the tempo lines made from melody notes, then the chord section
     * lyrics.
     */
    fun genLyrics(songInfo: MusicScoreVo): List<String> {
        val mixLyrics: MutableList<String> = ArrayList()

        songInfo.sectionVos?.removeIf { it.type == SectionTypeEnums.SEAT.getType() }
        songInfo.sectionVos?.add(0, createPlaceholderSection())
        val sectionVos = songInfo.sectionVos
        sectionVos?.forEach { songSection ->
            val tempoSectionVo = songSection.tempoSectionVo
            var tempoLyrics: MutableList<String>? = null

            val melodyData = tempoSectionVo?.melodyData
            // A section without melody notes keeps its stored tempo lyrics, but they are not added
            // to the returned list.
            if (melodyData?.isNotEmpty() == true) {
                tempoLyrics = ArrayList()
                val tempoArray: MutableList<String> =
                    ArrayList()
                melodyData?.withIndex()
                    ?.chunked(columnsPerRow) { chunk ->
                        val builder = StringBuilder()

                        for (item in chunk) {
                            // Each note adds two full-width spaces, so a full row of 8 notes makes
                            // a line of 16 characters.
                            builder.append("　　")
                        }
                        tempoArray.add(builder.toString())
                    }

                tempoLyrics.addAll(tempoArray)
                // Replaces any lyrics the tempo section already had, including the placeholder's "
                // ".
                tempoSectionVo?.lyrics = tempoLyrics
                melodyData?.withIndex()?.forEach { iVsValue ->
                    val index = iVsValue.index
                    val lineNumber = index / columnsPerRow
                    val charIndex = index % columnsPerRow
                    val startValue = lineNumber * 18 + 1
                    val rangeValue = startValue + charIndex * spacing + 1
                    iVsValue.value.also {
                        val chordData = ChordData()
                        chordData.number = 1
                        chordData.note = it.note
                        chordData.showNote = it.showNote ?: chordData.note
                        chordData.range = mutableListOf(rangeValue, rangeValue)
                        // Every note gets a new ChordData, which replaces any it held;
                        // buildChordData then collects these.
                        it.chordData = chordData
                    }

                }
                Gson().toJson(melodyData)
            }
            // 将节奏歌词添加到结果中
            songSection.tempoSectionVo?.apply {
                tempoLyrics?.let {
                    mixLyrics.addAll(it)
                }
            }
            // 将和弦直接追加到结果中
                    songSection?.chordSectionVo?.lyrics?.let {
                        mixLyrics.addAll(it)
                    }
        }

        return mixLyrics
    }

    /**
     * Its single empty note makes genLyrics produce one lyric line and one ChordData. Because its
     * type is SEAT, buildChordData adds no lyric rows for it.
     */
    fun createPlaceholderSection(): SectionVo {
        val placeholder = SectionVo()
        placeholder.name = "占位"
        placeholder.type = SectionTypeEnums.SEAT.getType()

        val tempo = TempoSectionVo()
        tempo.lyrics = mutableListOf(" ")

        val selfNote = MelodyData()
        selfNote.note = ""
        selfNote.showNote = ""
        selfNote.type = 0

        tempo.melodyData = mutableListOf(selfNote)
        placeholder.tempoSectionVo = tempo
        return placeholder
    }

    fun getLineHeight(): Int {
        return lineHeight
    }

    fun setLineHeight(height: Int) {
        lineHeight = height
    }

    /**
     * Hands out the mutable LiveData itself, so callers can observe it or set it directly.
     */
    fun getLineScroll(): MutableLiveData<Pair<Int, Boolean>?> {
        return lineScroll
    }

    /**
     * Clears session state on the main thread. lyricList, trackParams, noteColors and the color
     * pool are left unchanged.
     */
    fun resetChordAsync() {
        MainThreadRunner.runOnMain {
            currentMusicScore = null
            selectedRows.value = ArrayList()
            lineScroll.value = null
            stickListener = null
            chordStatus.value = ChordStatusEnum.CHORD_IDLE
        }
    }

    fun getDiatonicNotes(): List<String> {
        return DIATONIC_NOTES
    }

    /**
     * 动态响应：获取指定MIDI音符对应的颜色
     */
    fun getNoteColor(midi: String): String {
        // A note with no color yet takes the head of the pool and keeps it. For example, the first
        // request for "#C" gets "#F73540". After seven new keys the pool is empty, and further
        // unknown keys get "#FF6D6D" without being stored.
        var color = noteColors[midi]
        if (color == null && colorPalette.isNotEmpty()
        ) {
            // 从池中取色并注册
            color = colorPalette.removeAt(0)
            noteColors[midi] = color
        }
        return color ?: "#FF6D6D" // 默认色
    }

    /**
     * Exposes the mutable LiveData that onChordStatus and resetChordAsync update on the main
     * thread.
     */
    fun getChordStatus(): MutableLiveData<ChordStatusEnum> {
        return chordStatus
    }

    fun getTag(): String {
        return TAG
    }
}
