/*
 * Backs the chord-play screen for the score held by ChordHelper. It keeps an editable copy of the
 * song preset (bpm, tonality, drum, note and joystick choices) in LiveData. Each edit is pushed to
 * DataLoader tempo and transpose, to AudioPlayerManager speed and pitch and, when projecting or
 * connected, to the device firmware; device changes arrive back through EventBus. initViewData
 * builds the lyric text and its newline offsets, then trims the chord ranges against that text,
 * then turns them into coloured spans and row-indexed ChordEntity objects, and finally loads the
 * chord sounds and flips readyState. Every edit sets isUpdatePreset, so finishSession saves the
 * preset through checkAndSavePreset; reset removes the user preset and falls back to the system
 * one.
 */
package com.evnofen.aimusic.features.chord

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chordpool.ChordSoundPool
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.apm.HuaweiCloudConfigService
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.bean.music.BasePresetChooseData
import com.evnofen.aimusic.bean.music.BasePresetChooseDataVo
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.DrumPresetChooseData
import com.evnofen.aimusic.bean.music.DrumPresetChooseDataVo
import com.evnofen.aimusic.bean.music.LyricsLineData
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.PresetTypeEnum
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.SongPresetExtVo
import com.evnofen.aimusic.bean.music.SysSongPresetExtVo
import com.evnofen.aimusic.bean.music.UserSongPresetExtVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.lyricsign.ChordLyricSign
import com.evnofen.aimusic.player.data.DataLoader
import com.evnofen.aimusic.player.strategy.soundpool.ChordSoundPoolFactory
import com.evnofen.aimusic.proto.chord.ChordFirmwareService
import com.evnofen.aimusic.solo.bean.SaveSongPresetReq
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import app.chord.ChordLoader
import app.music.MusicLikeTracker
import app.game.GameStateManager
import favorites.FavoritesService
import dc.ChordEntity
import tracking.ChordGameTracker
import preset.SongPresetService
import threading.MainThreadRunner
import events.DeviceBpmChangeEvent
import events.DeviceToneChangeEvent
import events.RefreshFavoriteEvent
import events.UpdateSelectBassEvent
import events.UpdateSelectToneEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.Ref

class ChordMidiViewModel : ViewModel() {

    val TAG = "ChordMidiViewModel"
    /**
     * Index into ChordTheory.chromaticScale for the current tonality. raiseTonality and
     * lowerTonality step it, and syncTonalityToInstrument sends it to the device.
     */
    var toneIndex = 0

    /**
     * Starts as HIDE_ALL. The init block replaces it with the value saved by setShowChordType,
     * unless that stored value is missing or 0.
     */
    val showChordType = MutableLiveData(ChordShowTypeEnums.HIDE_ALL)
    val musicScore: MutableLiveData<MusicScoreVo> = MutableLiveData()
    /**
     * Holds a clone of the user preset, or of the system preset when there is none. Edits mutate
     * this object in place and then set it again so that observers are notified.
     */
    val presetData: MutableLiveData<SongPresetExtVo> = MutableLiveData() //应用预设状态

    val bpmData = MutableLiveData<Int>()

    /**
     * Set by every tempo, tonality and preset edit. It is cleared only by refreshPreset, and it
     * decides whether finishSession saves or just clears the score.
     */
    var isUpdatePreset = false //预设是否被改过

    private var midiPlayer: ChordSoundPool? = null

    var lyrics: List<LyricsLineData>? = null
    var lyricsTranslation: List<LyricsLineData>? = null
    private var lyricText: String? = null
    var lyricSpannable: SpannableString? = null
        private set
    /**
     * For a line that ends at offset k, the entry is k, the index of that line's trailing newline
     * in lyricText. findRowIndex compares chord end offsets against these entries.
     */
    private var lineRows: List<Int>? =
        null //每行歌词末尾的累计字符位置
    /**
     * After processMidiData each range is [start, end+1], and chords that reach past the lyric
     * text have been dropped.
     */
    private var chordData: List<ChordData>? =
        null//所有的和弦数据（每个和弦有个range参数，含有起始位置和结束位置）

    /**
     * Becomes true only after initViewData has built all chord data. Until then getChordStateValue
     * reports 0.
     */
    private val readyState = MutableLiveData(false)

    var skipIntro: Boolean = true

    /**
     * loadPresetData runs first so that presetData and toneIndex are set before the player and
     * event handlers can use them. The show type and the skip-intro flag are read asynchronously
     * and may arrive after construction.
     */
    init {
        loadPresetData()

        musicScore.setValue(ChordHelper.getCurrentScore())
        viewModelScope.launch {
            val showType =
                DatastoreHelper.getInstance().getIntSuspend(DataStoreEnum.CHORD_SHOW_NAME_TYPE)
            if (showType != null && showType != 0) {
                showChordType.setValue(ChordShowTypeEnums.findByType(showType))
            }
            // Remote configuration switch, defaulting to true. isSkipIntroEnabled consults it only
            // for V2 chord structures.
            skipIntro = HuaweiCloudConfigService.getBooleanConfig("skip_intro_switch", true)
        }

        initMidiPlayer()
        //注册eventBus
        EventBus.getDefault().registerSafely(this)
    }

    /**
     * Returns the semitone shift of the user tonality against the system tonality. For example,
     * user index 5 minus system index 3 gives 2.0. With no user tonality, or an empty one, the
     * result is 0, so playback stays at the system pitch.
     */
    fun getPitchDiff(): Float {
        val userPitch =
            ChordHelper.getCurrentScore()?.userPresetVo?.userSongPresetExtVo?.tonality.orEmpty()
        if (userPitch.isNotEmpty()) {
            val sysPitch =
                ChordHelper.getCurrentScore()?.sysPresetVo?.sysSongPresetExtVo?.tonality.orEmpty()
            val userToneIndex = ChordTheory.getTonalityIndex(userPitch)
            val sysToneIndex = ChordTheory.getTonalityIndex(sysPitch)
            val pitch = userToneIndex - sysToneIndex
            Logger.info(TAG, "----getPitch,userPitch:$userPitch,sysPitch:$sysPitch,userToneIndex:$userToneIndex,sysToneIndex:$sysToneIndex，pitch:$pitch")
            return pitch.toFloat()
        }
        return 0f
    }

    fun getSysSongPreset(): SysSongPresetExtVo {
        return ChordHelper.getCurrentScore()?.sysPresetVo?.sysSongPresetExtVo ?: SysSongPresetExtVo()
    }

    /**
     * Returns the ratio of user bpm to system bpm; for example, 120 over 100 gives 1.2. It returns
     * 1 when either value is missing. updateAudioSpeed feeds this ratio to the audio player's
     * tempo.
     */
    fun getSpeedRatio(): Float {
        val curPreset =
            ChordHelper.getCurrentScore()?.userPresetVo?.userSongPresetExtVo?.bpm
        val sysPreset = ChordHelper.getCurrentScore()?.sysPresetVo?.sysSongPresetExtVo?.bpm
        if (curPreset != null && sysPreset != null) {
            return (curPreset / sysPreset.toFloat())
        }
        return 1f
    }

    /**
     * 初始化和弦播放音源
     */
    fun initMidiPlayer() {
        midiPlayer = ChordSoundPoolFactory.createPool(ChordSoundPoolFactory.SoundPoolType.SYS)
    }

    //硬件外设的移调事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnYiDiaoChangeByDevice(op: DeviceToneChangeEvent) {
        // Device tone events are applied only in chord mode while projecting. The property is set
        // before updateTone because updateTone's parameter shadows it. Passing false keeps the
        // change from being sent back to the instrument.
        if (op.castType == GameModelEnum.GAME_CHORD.castType && GameStateManager.isChordProjecting()) {
            toneIndex = op.toneIndex
            updateTone(op.toneIndex, false)
        }
    }

    /**
     * The order matters. processMidiData filters against the text made by buildLyricText, and
     * buildLyricSpans needs the text, the chord data and lyrics, the last for its blank-line
     * check. loadChordResource then uses the chordNames that the spans filled in. If there is no
     * current score, nothing is built and readyState stays false.
     */
    fun initViewData(isRecord: Boolean) {
        viewModelScope.launch {
            val scoreInfo = ChordHelper.getCurrentScore()
            if (scoreInfo != null) {
                buildLyricText(scoreInfo, ChordDataConvertUtil.genLyrics(scoreInfo))
                processMidiData(ChordDataConvertUtil.genChordData(scoreInfo))

                lyrics = ChordDataConvertUtil.genLyricRows(scoreInfo)
                lyricsTranslation =
                    ChordDataConvertUtil.copyLyricsLines(scoreInfo.chordStruVersion, lyrics)

                buildLyricSpans(isRecord)

                // In record mode the chord sounds are not loaded and no first chord is selected.
                if (!isRecord) {
                    loadChordResource(chordNames)
                }

                readyState.postValue(true)
                // runCatching swallows an exception thrown by one listener, so the remaining
                // listeners are still called.
                listeners.forEach { runCatching { it.onResult(true) } }
            }
        }

    }

    fun isGameRunning(): Boolean {
        return ChordStateController.leadChordActive
    }

    fun isChordStruV2(): Boolean {
        val musicScoreData = ChordHelper.getCurrentScore()
        return (musicScoreData?.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver)
    }

    /**
     * Maps a 1-based lyric row to the first chord of a run of consecutive chords on that row. If a
     * later run lands on the same row, it replaces the earlier entry.
     */
    val chordByRow = mutableMapOf<Int, ChordEntity>()
    /**
     * chordItems and lyricSpans grow together, so chordItems[i].spanIndex equals i and matches
     * lyricSpans[i]. chordNames gets an entry only for chords whose note is not null, so its
     * indices do not line up with the other two lists.
     */
    val chordItems = mutableListOf<ChordEntity>()
    val chordNames = mutableListOf<String>()
    val lyricSpans = mutableListOf<ChordLyricSign>()

    /**
     * 加载音频源
     */
    fun loadChordResource(chordSet: List<String>) {
        // Duplicates are removed so that each chord sound is requested once. The playback tempo is
        // refreshed from presetData before loading starts. If ChordLoader returns no current
        // chord, nothing is loaded.
        val actualChords = chordSet.distinct().toMutableList()
        Logger.info(TAG, "----loadChordResource:$actualChords")
        val chord = ChordLoader.getInstance().getOrCreateCurrentChord()
        updateMidiPlayerBpm()
        if (chord != null) {
            ChordLoader.getInstance().loadChord(
                chord,
                actualChords,
                true,
                null
            )
        }
    }

    /**
     * A user preset, when present, takes precedence over the system preset. A missing tonality
     * falls back to "C" both for toneIndex and for the DataLoader transpose offset.
     */
    fun loadPresetData() {
        viewModelScope.launch {
            val scoreInfo = ChordHelper.getCurrentScore()
            if (scoreInfo != null) {
                val sysPreset = scoreInfo.sysPresetVo?.sysSongPresetExtVo?.clone()
                val userPresetVo = scoreInfo.userPresetVo
                if (userPresetVo?.userSongPresetExtVo != null) {
                    presetData.setValue(userPresetVo.userSongPresetExtVo?.clone())
                } else {
                    presetData.setValue(sysPreset)
                }
            }
            val curTonality = presetData.value?.tonality ?: "C"
            toneIndex = ChordTheory.getTonalityIndex(curTonality)
            val transpose = ChordHelper.getTonalityOffset(presetData.value?.tonality ?: "C")
            DataLoader.getInstance().transpose = transpose
        }
    }

    /**
     * The tempo is reset to 1 and the chord session is exited first. With unsaved edits, the
     * preset is saved with isFinishSave set to true; otherwise the score is cleared and the chord
     * stopped here. The DataLoader is released last in both cases.
     */
    fun finishSession() {
        ChordGameTracker.trackGameFinish(chordItems.size, changeCount)
        DataLoader.getInstance().tempo = 1f
        ChordStateController.exitChord()
        if (isUpdatePreset) {
            checkAndSavePreset(true)
        } else {
            ChordHelper.clearCurrentScore()
            ChordStateController.stopChord()
        }
        DataLoader.getInstance().release()
    }

    /**
     * 重播
     */
    fun replayChords() {
        ChordStateController.restartChord()
    }

    /**
     * A null or empty note is ignored, and nothing plays if no sound pool was created. The note is
     * passed together with the DataLoader resource path for that note.
     */
    fun highlightNote(note: String?) {
        if (note.isNullOrEmpty()) return
        midiPlayer?.playSound(note, DataLoader.getInstance().getResourcePath(note))
    }

    /**
     * 设置歌词显示
     */
    fun buildLyricText(songInfo: MusicScoreVo, lyArray: List<String>) {
        // Empty input returns early and leaves the previous text and offsets in place.
        if (lyArray.isEmpty()) return
        val lineRows: MutableList<Int> = mutableListOf()
        // Non-V2 rows are padded as " line \n", which adds 2 characters; V2 rows are "line\n".
        val extraLength = if (songInfo.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver) {
            0
        } else {
            2
        }
        var lyricText: String? = null
        // Empty lines are skipped. Each offset is the previous offset plus 1 (for its newline),
        // plus the line length, plus the padding. With V2 lines "ab" and "cde", the text is
        // "ab\ncde\n" and the offsets are 2 and 6, both newline positions. Without V2 the text is
        // " ab \n cde \n" and the offsets are 4 and 10.
        lyArray.filter { !TextUtils.isEmpty(it) }.forEach { line ->
            lineRows.add((lineRows.lastOrNull()?.plus(1) ?: 0) + line.length + extraLength)
            if (songInfo.chordStruVersion == ChordStruVerEnum.CHORD_STRU_V2.ver) {
                val rowText = "$line\n"
                if (TextUtils.isEmpty(lyricText)) {
                    lyricText = rowText
                } else {
                    lyricText += rowText
                }
            } else {
                val rowText = " $line \n"
                if (TextUtils.isEmpty(lyricText)) {
                    lyricText = rowText
                } else {
                    lyricText += rowText
                }
            }
        }
        this.lyricText = lyricText
        this.lineRows = lineRows
    }

    /**
     * 加工要显示的和弦数据
     */
    fun processMidiData(midiItemDataList: List<ChordData>?) {
        // A null or empty list returns early and leaves chordData unchanged.
        if (midiItemDataList.isNullOrEmpty()) {
            return
        }
        // Each clone's range becomes [start, end+1], with a missing end treated as 0. For example,
        // [3, 5] becomes [3, 6], which fits substring's exclusive end in buildLyricSpans.
        val newList = midiItemDataList
            .map { it.clone() }
            .onEach { data ->
                data.range?.let { range ->
                    val newRange = mutableListOf(
                        range[0],
                        (range.getOrNull(1) ?: 0) + 1
                    )
                    range.clear()
                    range.addAll(newRange)
                }
            }
            .toMutableList()
        // Chords whose adjusted end exceeds the text length plus 1 are dropped. With an
        // 11-character lyric, an end of 13 is removed and an end of 12 is kept. If the lyric text
        // was never built, no filtering happens.
        this.lyricText?.let { allLyrics ->
            val totalLength = (allLyrics + "\n").length
            newList.removeAll { (it.range?.getOrNull(1) ?: 0) > totalLength }
        }
        chordData = newList
    }

    /**
     * 调高升半音
     */
    fun raiseTonality() {
        Logger.info(
            TAG,
            "------------raiseTonality,---isUpdatePreset:$isUpdatePreset---tonalityIndex:$toneIndex"
        )
        // This steps up one semitone and wraps around. At the last index, toneIndex is set to 1
        // and lowerTonality takes it to 0, so the tonality ends up at the first entry and
        // updateTone runs once.
        if (toneIndex < ChordTheory.chromaticScale.size - 1) {
            ++toneIndex
            updateTone(toneIndex, true)
        } else {
            toneIndex = 1
            lowerTonality()
        }
        isUpdatePreset = true
    }

    /**
     * 调低半音
     */
    fun lowerTonality() {
        // This steps down one semitone and wraps around. At index 0, toneIndex is set to size-2
        // and raiseTonality takes it to the last index.
        if (toneIndex > 0) {
            --toneIndex
            updateTone(toneIndex, true)
        } else {
            toneIndex = ChordTheory.chromaticScale.size - 2
            raiseTonality()
        }
        isUpdatePreset = true
    }

    /**
     * 接着玩
     */
    fun continueGame() {
        // Uses the score last published in the musicScore LiveData. If that is null, nothing is
        // resumed.
        viewModelScope.launch(Dispatchers.IO) {
            val musicScore = musicScore.value
            if (musicScore != null) {
                ChordStateController.continueChord(musicScore)
            }
        }
    }

    /**
     * Drops the local user preset, then rebuilds it from the system preset in a main-thread block,
     * because presetData is set with setValue. Since the rebuilt user tonality equals the system
     * one, getPitchDiff returns 0 and the pitch is restored. The projecting check runs on the
     * caller's thread and may send presetReset before the main-thread block has finished.
     */
    suspend fun refreshPreset() {
        isUpdatePreset = false
        ChordHelper.getCurrentScore()?.userPresetVo = null
        viewModelScope.launch(Dispatchers.Main) {
            presetData.setValue(ChordHelper.getCurrentScore()?.sysPresetVo?.sysSongPresetExtVo?.clone())
            getOrCreateUserPreset()
            toneIndex = ChordTheory.getTonalityIndex(presetData.value?.tonality ?: "C")
            DataLoader.getInstance().transpose =
                ChordHelper.getTonalityOffset(ChordTheory.chromaticScale[toneIndex])
            bpmData.setValue(toneIndex)
            updateMidiPlayerBpm()
            updateAudioSpeed()
            AudioPlayerManager.setPitch(getPitchDiff())
        }
        if (GameStateManager.isChordProjecting()) {
            musicScore.value?.musicScoreItemId?.let {
                ChordFirmwareService.presetReset(it)
            }
        }
    }

    fun reset() {
        // Without a stored user preset or a server item id, the reset is only local and always
        // reports success. Otherwise the server preset is removed by musicScoreItemId, and the
        // local state is refreshed only if that removal succeeds.
        viewModelScope.launch(Dispatchers.IO) {
            val userPresetExtVo =
                ChordHelper.getCurrentScore()?.userPresetVo?.userSongPresetExtVo
            val reqId = ChordHelper.getCurrentScore()?.userPresetVo?.itemId
            if (userPresetExtVo == null || reqId.isNullOrEmpty()) {
                ToastHelper.showShort("重置成功")
                refreshPreset()
            } else {
                val removeResult = SongPresetService.removeUserPreset(
                    ChordHelper.getCurrentScore()?.musicScoreItemId ?: ""
                )
                if (removeResult) {
                    ToastHelper.showShort("重置成功")
                    refreshPreset()
                } else {
                    ToastHelper.showShort("重置失败")
                }
            }
        }
    }

    fun clearSkipFlags() {
        lyricsTranslation?.forEach { it.isSkip = false }
    }

    /**
     * Returns the 1-based row of the first newline offset that is at or after targetIndex. With
     * offsets [2, 6], 2 maps to row 1, 5 to row 2, and 9 to row 3 (size plus 1). A null list gives
     * 1. indexOf relies on the offsets being distinct, which holds because each one grows by at
     * least 1.
     */
    fun findRowIndex(rowList: List<Int>?, targetIndex: Int): Int {
        rowList?.forEach { rowCount ->
            if (targetIndex <= rowCount) {
                return rowList.indexOf(rowCount) + 1
            }
        }
        return rowList?.size?.plus(1) ?: 1
    }

    private fun buildLyricSpans(isRecord: Boolean) {
        // The span build needs both the lyric text and the processed chord data, and it silently
        // does nothing if either is missing.
        val lyric = lyricText ?: return
        val data = chordData ?: return

        lyricSpannable = SpannableString("$lyric\n")

        // 记录上一个和弦所在行，每行只记录第一个和弦
        var lastRowIndex = -1
        // Starts at -1 so that the first span that survives all checks gets index 0.
        var spanCounter = -1

        data.forEach { item ->
            val range = item.range
            if (range.isNullOrEmpty() || range.size < 2) {
                Logger.warn(TAG, "setLyricText: skip chord without range, note=${item.note}")
                return@forEach
            }
            val start = range[0]
            val end = range[1]

            // The end is already exclusive after processMidiData, so an end equal to the lyric
            // length is allowed and a larger one is skipped.
            if (start < 0 || end < 0 || end > lyric.length) {
                Logger.warn(
                    TAG,
                    "setLyricText: skip chord range out of bounds, note=${item.note}, start=$start, end=$end, len=${lyric.length}"
                )
                return@forEach
            }

            val rowIndex = findRowIndex(lineRows, end)

            val chordEntity = ChordEntity()
            chordEntity.data = item
            chordEntity.rowIndex = rowIndex

            // Records the entity under its row only when the row differs from the previous
            // chord's. This happens before the later skip checks, so a row entry can point at an
            // entity that never gets a span.
            if (lastRowIndex != rowIndex) {
                chordByRow[rowIndex] = chordEntity
            }
            lastRowIndex = rowIndex

            var isBlankLine = false
            // Marks the span as blank when any lyrics row with this index has a word that is empty
            // after trimming.
            lyrics?.forEach { line ->
                if (line.row == rowIndex) {
                    line.lineWord?.trim()?.let { trimmed ->
                        if (trimmed.isEmpty()) {
                            Logger.info(TAG, "lineData.lineWord.trim().length ==0:$rowIndex")
                            isBlankLine = true
                        }
                    }
                }
            }

            // Returns null when substring throws, for example when start is greater than end, and
            // that chord is then skipped. A chord that covers only a newline is also skipped.
            val song = try {
                lyric.substring(start, end)
            } catch (e: Exception) {
                Logger.error(
                    TAG,
                    "setLyricText: substring error, note=${item.note}, range=$range",
                    e
                )
                null
            } ?: return@forEach
            if (TextUtils.isEmpty(song) || song == "\n") {
                return@forEach
            }

            val showNote = item.showNote ?: item.note
            if (showNote.isNullOrEmpty()) {
                Logger.warn(TAG, "setLyricText: skip chord without note, range=$range")
                return@forEach
            }

            // The name returned here is parsed as a colour string for the text. It also keys the
            // background colour: mutedColors in record mode, darkColors otherwise, falling back to
            // the text colour when there is no entry.
            val note = ChordHelper.getNameByNote(showNote)
            val dark = if (isRecord) {
                ChordTheory.mutedColors[note] ?: note
            } else {
                ChordTheory.darkColors[note] ?: note
            }

            val textColor = Color.parseColor(note)
            val bgColor = Color.parseColor(dark)
            spanCounter += 1

            val span = ChordLyricSign(
                textColor,
                bgColor,
                start,
                end,
                song,
                showNote,
                rowIndex,
                spanCounter,
                isBlankLine
            )
            chordEntity.spanIndex = spanCounter
            lyricSpans.add(span)

            item.note?.let { chordNames.add(it) }
            chordItems.add(chordEntity)
        }

        // Outside record mode, the first chord becomes the selected one once the spans are built.
        if (chordItems.isNotEmpty() && !isRecord) {
            ChordStateController.setSelectedEntity(chordItems[0])
        }
    }


    /**
     * Balances the EventBus registration in init so that device events stop reaching a cleared
     * model.
     */
    override fun onCleared() {
        super.onCleared()
        //释放eventBus
        EventBus.getDefault().unregisterSafely(this)

    }

    fun isSkipIntroEnabled(): Boolean {
        // Structures other than V2 always skip the intro. V2 follows the remote switch.
        return if (isChordStruV2()) {
            skipIntro
        } else {
            true
        }
    }

    /**
     * The local preset, tempo and audio speed change first. The new bpm is sent to the firmware on
     * IO only while projecting.
     */
    fun changeBpm(bpm: Int, scene: String) {
        updateBpm(bpm)
        if (GameStateManager.isChordProjecting()) {
            viewModelScope.launch(Dispatchers.IO) {
                ChordFirmwareService.updateBpmReq(bpm)
            }
        }
    }

    /**
     * Sends the toneIndex property, not updateTone's argument, and only while a BLE GATT
     * connection is up.
     */
    fun syncTonalityToInstrument() {
        if (BleController.isGattConnectedState()) {
            viewModelScope.launch(Dispatchers.IO) {
                ChordFirmwareService.updateYiDiaoReq(toneIndex)
            }
        }
    }

    //硬件外设的bpm调整事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBpmChangeByDevice(op: DeviceBpmChangeEvent) {
        // Applies a device bpm locally without sending it back to the firmware.
        if (op.castType == GameModelEnum.GAME_CHORD.castType && GameStateManager.isChordProjecting()) {
            updateBpm(op.bpm)
        }
    }

    /**
     * 退出房间时检查并保存预设
     */
    fun checkAndSavePreset(isFinishSave: Boolean) {
        // Calling this creates the user preset as a side effect even when there is nothing to
        // save.
        val userPreset = getOrCreateUserPreset()
        Logger.info(TAG, "---------checkAndSavePreset--isUpdatePreset:$isUpdatePreset")
        if (isUpdatePreset) {
            bpmData.setValue(toneIndex)
            val saveSongPresetReq = SaveSongPresetReq()
            saveSongPresetReq.musicScoreItemId = ChordHelper.getCurrentScore()?.musicScoreItemId

            // Each choice falls back from the user preset to the system preset. For the bass flag
            // the final default is false.
            val drumPresetChooseData = DrumPresetChooseData()
            val drumItemId = (if (userPreset.drum?.presetVo?.itemId != null
                && userPreset.drum?.presetVo != null) {
                userPreset.drum?.presetVo?.itemId
            } else {
                getSysSongPreset().drum?.presetVo?.itemId
            })
            drumPresetChooseData.itemId = drumItemId

            val drumBass = userPreset.drum?.bass ?: (getSysSongPreset().drum?.bass ?: false)
            drumPresetChooseData.isBass = drumBass

            saveSongPresetReq.drum = drumPresetChooseData


            val notePresetChooseData = BasePresetChooseData()
            val noteItemId = (if (userPreset.note?.presetVo?.itemId != null
                && userPreset.note?.presetVo != null) {
                userPreset.note?.presetVo?.itemId
            } else {
                getSysSongPreset().note?.presetVo?.itemId
            })
            notePresetChooseData.itemId = noteItemId

            saveSongPresetReq.note = notePresetChooseData

            val joystickAChooseData = BasePresetChooseData()
            val joystickAItemId = (if (userPreset.joystickA?.presetVo?.itemId != null
                && userPreset.joystickA?.presetVo != null) {
                userPreset.joystickA?.presetVo?.itemId
            } else {
                getSysSongPreset().joystickA?.presetVo?.itemId
            })
            joystickAChooseData.itemId = joystickAItemId

            saveSongPresetReq.joystickA = joystickAChooseData

            val joystickBChooseData = BasePresetChooseData()
            val joystickBItemId = userPreset.joystickB?.presetVo?.itemId
                ?: getSysSongPreset().joystickB?.presetVo?.itemId
            joystickBChooseData.itemId = joystickBItemId

            saveSongPresetReq.joystickB = joystickBChooseData

            // A null user tonality takes the system tonality. A user bpm of 0 takes the system
            // bpm.
            saveSongPresetReq.tonality = (userPreset.tonality
                ?: getSysSongPreset().tonality)

            saveSongPresetReq.bpm = if (userPreset.bpm == 0) {
                getSysSongPreset().bpm
            } else userPreset.bpm

            // The request and the user preset are handed to presetSaveCheck in Ref holders on IO,
            // together with this model and the finish flag.
            viewModelScope.launch(Dispatchers.IO) {
                presetSaveCheck(
                    Ref.ObjectRef<SaveSongPresetReq>().apply { element = saveSongPresetReq },
                    this@ChordMidiViewModel,
                    Ref.ObjectRef<SongPresetExtVo>().apply { element = userPreset },
                    isFinishSave
                )
            }
        }
    }

    fun updateAudioSpeed() {
        val speedRatio = getSpeedRatio()
        AudioPlayerManager.setTempo(speedRatio)
    }

    fun pauseGame() {
        ChordStateController.endLeadChord()
    }

    /**
     * Mutates the same preset object and sets it again so that observers fire. The user preset is
     * updated too, so a later save picks up the bpm. The playback tempo and the audio speed are
     * then recomputed.
     */
    fun updateBpm(bpm: Int) {
        isUpdatePreset = true
        val curPreset = presetData.value
        curPreset?.bpm = bpm
        getOrCreateUserPreset().bpm = bpm
        viewModelScope.launch {
            presetData.setValue(curPreset)
        }
        updateMidiPlayerBpm()
        updateAudioSpeed()
    }

    /**
     * This parameter shadows the toneIndex property, which is not changed here. Device-driven
     * calls set the property before calling this.
     */
    fun updateTone(toneIndex: Int, needSyncInstrument: Boolean) {
        val curPreset = presetData.value
        val pitchStr = ChordTheory.chromaticScale[toneIndex]
        curPreset?.tonality = pitchStr
        getOrCreateUserPreset().tonality = pitchStr
        viewModelScope.launch {
            presetData.setValue(curPreset)
        }
        // Transpose and pitch are both recomputed from the new tonality. getPitchDiff reads the
        // user preset, which was just updated above.
        val transpose = ChordHelper.getTonalityOffset(pitchStr)
        DataLoader.getInstance().transpose = transpose
        AudioPlayerManager.setPitch(getPitchDiff())
        if (needSyncInstrument) {
            syncTonalityToInstrument()
        }
        isUpdatePreset = true
    }

    /**
     * Does nothing when the requested row is already selected. The entity can be null for a row
     * without a chord.
     */
    fun updateChordIndex(index: Int){
        Logger.info(TAG,"------updateChordIndex:" + index)
        viewModelScope.launch {
            val selectedEntity = getChordAt(index)
            //1.更新选中的和弦行数，2.高亮界面的和弦
            if (ChordStateController.getSelectedLine() != index) {
                ChordStateController.setChordIndex(index)
                ChordStateController.setSelectedEntity(selectedEntity)
            }
        }
    }

    /**
     * Builds a PresetVo from the system preset when the score has none, and fills in a missing ext
     * object. With no current score it returns a fresh object that is attached to nothing, so
     * edits to it are not kept.
     */
    fun getOrCreateUserPreset(): SongPresetExtVo {
        val scoreInfo = ChordHelper.getCurrentScore()
        if (scoreInfo?.userPresetVo == null && scoreInfo != null) {
            scoreInfo.userPresetVo = PresetVo().apply {
                userSongPresetExtVo = buildUserPresetFromSys()
                updateTime = System.currentTimeMillis()
            }
        }
        if (scoreInfo?.userPresetVo?.userSongPresetExtVo == null) {
            scoreInfo?.userPresetVo?.userSongPresetExtVo = (buildUserPresetFromSys())
        }
        return scoreInfo?.userPresetVo?.userSongPresetExtVo ?: UserSongPresetExtVo()
    }

    /**
     * 收藏或取消收藏当前曲谱
     */
    fun updateFavoriteStatus() {
        // On the main thread: the shared favourite lists below are set with setValue.
        ScopeLauncher.launchMain {
            val musicScore = ChordHelper.getCurrentScore() ?: return@launchMain
            MusicLikeTracker.trackMusicLike(
                musicScore.isCollected,
                musicScore.musicScoreItemId,
                musicScore.type.toString(),
                "song_detail"
            )
            val result =
                if (!musicScore.isCollected) {
                    FavoritesService.addCollectSong(musicScore.musicScoreItemId ?: "")
                } else {
                    FavoritesService.cancelCollectSong(musicScore.musicScoreItemId ?: "")
                }
            // On success the collected flag flips, and the Flutter side and the musicScore
            // LiveData are updated on the main thread. The global favourite list is updated as
            // well. If the favourite count is 0 after 200 ms, a refresh event is posted.
            if (result == true) {
                musicScore.isCollected = !musicScore.isCollected
                MainThreadRunner.post {
                    FlutterChannelHolder.channel?.updateCollectStatus(
                        musicScore.isCollected,
                        musicScore.musicScoreItemId ?: ""
                    ) {}
                    this@ChordMidiViewModel.musicScore.setValue(musicScore)
                }
                if (musicScore.isCollected) {
                    GlobalMusicScoreViewModel.collectSong(musicScore)
                    ToastHelper.showShort("收藏成功")
                } else {
                    GlobalMusicScoreViewModel.uncollectSong(musicScore)
                    ToastHelper.showShort("已取消收藏")
                }
                MainThreadRunner.postDelayed({
                    if (GlobalMusicScoreViewModel.getFavoriteCount() == 0) {
                        EventBus.getDefault().post(RefreshFavoriteEvent())
                    }
                }, 200L)
            } else {
                // A failure toast is shown only when the network is available.
                if (!NetworkUtils.isNetworkUnavailable()) {
                    if (musicScore.isCollected) {
                        ToastHelper.showShort("取消失败")
                    } else {
                        ToastHelper.showShort("收藏失败")
                    }
                }
            }
        }
    }

    /**
     * Copies the fields of a cloned system preset. Without one, bpm defaults to 100 and the other
     * fields stay null.
     */
    fun buildUserPresetFromSys(): UserSongPresetExtVo {
        val scoreInfo = ChordHelper.getCurrentScore()
        val sysSongPreset = scoreInfo?.sysPresetVo?.sysSongPresetExtVo?.clone()
        return UserSongPresetExtVo().apply {
            bpm = sysSongPreset?.bpm ?: 100
            tonality = sysSongPreset?.tonality
            joystickA = sysSongPreset?.joystickA
            joystickB = sysSongPreset?.joystickB
            drum = sysSongPreset?.drum
            note = sysSongPreset?.note
        }
    }


    /**
     * The playback tempo is bpm divided by 95; for example, 190 gives 2.0. A null bpm, or one of 0
     * or less, leaves the DataLoader tempo unchanged.
     */
    fun updateMidiPlayerBpm() {
        val bpm = presetData.value?.bpm
        if (bpm != null) {
            val tempo = (bpm.toFloat() / 95.0f)
            if (tempo > 0) {
                Logger.info(TAG, "updateMidiPlayerBPM. tempo:$tempo")
                DataLoader.getInstance().tempo = tempo
            }
        }
    }

    fun getMusicScoreItemId(): String {
        return ChordHelper.getCurrentScore()?.musicScoreItemId ?: ""
    }

    fun updatePreset(op: UpdateSelectToneEvent) {
        viewModelScope.launch {
            val curPreset = presetData.value
            // A joystickIndex of 1 writes joystick A, and any other value writes joystick B. For
            // joysticks a null presetVo is still stored, while drum and note keep their previous
            // choice when presetVo is null. Either way the current value is copied into the user
            // preset.
            if (op.presetType == PresetTypeEnum.JOYSTICK_PRESET.type){
                if (op.joystickIndex != 1L) {
                    curPreset?.joystickB = (BasePresetChooseDataVo().apply {
                        presetVo = op.presetVo
                    })
                    getOrCreateUserPreset().joystickB = curPreset?.joystickB
                } else {
                    curPreset?.joystickA = (BasePresetChooseDataVo().apply {
                        presetVo = op.presetVo
                    })
                    getOrCreateUserPreset().joystickA = curPreset?.joystickA
                }
            } else if (op.presetType == PresetTypeEnum.DRUM_PRESET.type) {
                op.presetVo?.let {
                    curPreset?.drum = (DrumPresetChooseDataVo().apply {
                        presetVo = it
                    })
                }
                getOrCreateUserPreset().drum = curPreset?.drum
            } else if (op.presetType == PresetTypeEnum.NOTE_PRESET.type) {
                op.presetVo?.let {
                    curPreset?.note = (BasePresetChooseDataVo().apply {
                        presetVo = it
                    })
                }
                getOrCreateUserPreset().note = curPreset?.note
            }
            presetData.postValue(curPreset)
        }
        isUpdatePreset = true
        Logger.info(TAG, "------------updatePreset,---isUpdatePreset:$isUpdatePreset")
    }

    fun updatePresetBass(op: UpdateSelectBassEvent) {
        viewModelScope.launch {
            val curPreset = presetData.value
            // If the preset has no drum, the local flag is not changed, but the bass value is
            // still sent to the firmware.
            curPreset?.drum?.bass = (op.bass)
            getOrCreateUserPreset().drum?.bass  = (op.bass)
            presetData.postValue(curPreset)
            ChordFirmwareService.updateBass(op.bass)

        }

        isUpdatePreset = true
        Logger.info(TAG, "------------updatePresetBass,---isUpdatePreset:$isUpdatePreset")
    }

    /**
     * Persists the type so that the init block can restore it next time.
     */
    fun setShowChordType(showChord: ChordShowTypeEnums) {
        showChordType.setValue(showChord)
        DatastoreHelper.getInstance()
            .saveInt(DataStoreEnum.CHORD_SHOW_NAME_TYPE, showChord.type)
    }

    fun getReadyState(): MutableLiveData<Boolean> = readyState

    fun getChordStateValue(): Int {
        // Reports the selected line only after the data is ready, and 0 before that.
        val state = readyState.value ?: false
        return if (state) {
            ChordStateController.getSelectedLine()
        } else {
            0
        }
    }

    // 数据加载完成回调
    interface DataLoadListener {
        fun onResult(success: Boolean)
    }
    /**
     * The set ignores duplicate listeners. Iteration works on a snapshot, so changes to the set
     * during notification do not disturb the loop.
     */
    private val listeners = CopyOnWriteArraySet<DataLoadListener>()

    /**
     * A negative row is looked up under key 0.
     */
    fun getChordAt(row: Int): ChordEntity? {
        return if (row < 0) chordByRow[0] else chordByRow[row]
    }


    fun tapTempo() {
        // The bpm is 60 divided by the seconds between taps: taps 0.5 s apart give 120. Gaps over
        // 5 s, such as the first tap after lastTapTime 0, only record the time. Results are
        // clamped to 40..240, so a 0 s gap (infinite bpm) becomes 240.
        val currentTime = System.currentTimeMillis()
        // 计算与上次点击的时间差（毫秒 → 秒）
        val timeDiff = (currentTime - lastTapTime) / 1000.0f
        if (timeDiff <= 5f) {
            val newBpm = (60.0f / timeDiff).toInt()
            changeBpm(newBpm.coerceIn(40, 240), "tap")
        }
        lastTapTime = currentTime
    }

    // TAP 点击节拍逻辑
    private var lastTapTime: Long = 0L
    /**
     * Incremented from outside and reported with the chord count when finishSession runs.
     */
    private var changeCount = 0
    fun incrementChangeCount() { changeCount++ }
}
