/*
 * Keeps a row of chord buttons and a scrolling chord-lyric view in step with audio playback,
 * button taps, instrument stick events and lyric scrolling. Chord entities, lyrics and the speed
 * ratio come from a ChordMidiViewModel found through the context, and ChordStateController carries
 * shared listeners and live data that the widget registers during init and removes in
 * unregisterStateListeners. Three fields hold the progress: mLightMidiChordEntity is the chord
 * expected next and shows a hollow-out reminder on its button, mCurrentRow is the shown lyric row
 * with row 2 treated as the first line, and mLastAnimIndex is the chord whose lead animation is
 * due next. Player progress enters through onPlayerProgress, and taps enter through
 * onChordSelected and then updateLightChord.
 */
package com.evnofen.aimusic.features.chord

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.widgets.BounceNestedScrollView
import com.evnofen.aimusic.bean.music.LyricsLineData
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.exoplayer.AudioPlayerManager
import com.evnofen.aimusic.lyricsign.ChordLyricSign
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.bean.ChordStickBean
import dc.ChordEntity
import app.chord.scene.AnchorModeResolver
import app.chord.scene.ChordAnchorSceneConfig
import app.chord.scene.DefaultSceneConfig
import app.chord.scene.RecordSceneConfig
import app.chord.scene.SceneConfig
import app.chord.scene.ScreenAdaptable
import gc.ChordAnalytics
import logging.Logger
import app.game.GameStateManager
import threading.MainThreadRunner
import app.ui.binding.MidiContainerWidgetBinding
import kotlin.math.max
import kotlin.math.min

class MidiContainerWidget @JvmOverloads constructor(
    private val mContext: Context,
    atr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val sceneType: ChordSceneTypeEnum = ChordSceneTypeEnum.CHORD_DEFAULT,
    private val chordIndex: Int = 0,
    private val scene: String? = null
) : RelativeLayout(mContext, atr, defStyleAttr),
    ScreenAdaptable {

    /**
     * Accepts nullable arguments and replaces each null with its default before delegating, except
     * that a null scene becomes an empty string rather than staying null.
     */
    constructor(
        sceneType: ChordSceneTypeEnum? = ChordSceneTypeEnum.CHORD_DEFAULT,
        scene: String? = null,
        chordIndex: Int? = 0,
        mContext: Context,
        atr: AttributeSet? = null
    ) : this(
        mContext,
        atr,
        0,
        sceneType ?: ChordSceneTypeEnum.CHORD_DEFAULT,
        chordIndex ?: 0,
        scene ?: ""
    )

    /**
     * Built on first use, which is bindLayout inside initMidiView during init. The record and
     * anchor scene types get their own configs, the anchor one with a mode resolved from the scene
     * string, and every other type falls back to DefaultSceneConfig.
     */
    private val sceneDelegate: SceneConfig by lazy {
        when (sceneType) {
            ChordSceneTypeEnum.CHORD_RECORD -> RecordSceneConfig()
            ChordSceneTypeEnum.CHORD_ANCHOR -> ChordAnchorSceneConfig(AnchorModeResolver.resolve(scene))
            else -> DefaultSceneConfig()
        }
    }

    /**
     * The scene string is part of the tag so that log lines from several widgets can be told
     * apart.
     */
    val TAG: String = "MidiContainerWidget:$scene"

    /**
     * Filled by createChordButtons in diatonic order, so a list position equals the button index
     * returned by ChordHelper.getNoteIndex. Callers bound-check against its size before indexing.
     */
    private val chordItemViews: MutableList<ChordItemView> = ArrayList()

    /**
     * Passed to loadChordResource each time bpmData emits.
     */
    private val chordNames: MutableList<String> = ArrayList()

    /**
     * Starts at 2 because handleFirstLine, moveToFirstLine and currentLyricPosition all treat row
     * 2 as the first lyric line.
     */
    private var mCurrentRow = 2

    /**
     * Resets play to chord 0. With no chords, it only resets the row and animation index and
     * scrolls to row 2. Otherwise it relights the first chord and scrolls to that chord's row.
     * mLastAnimIndex must be zeroed before refreshChordState, so the first chord's lead animation
     * is the next one due.
     */
    var onRestartListener: ChordStateController.ChordRestartListener = object : ChordStateController.ChordRestartListener {
        override fun onRestart() {
            Logger.debug(TAG, "----onRestart----")
            ChordStateController.setChordIndex(0)
            val chordEntities = buildChordEntityList
            if (chordEntities.isEmpty()) {
                Logger.warn(TAG, "onRestart: buildChordEntityList empty, skip reset")
                mLastAnimIndex = 0
                mCurrentRow = 2
                binding?.mLyricWidget?.scrollToLine(mCurrentRow, 0)
                return
            }
            mLastAnimIndex = 0
            val firstEntity = chordEntities.first()
            mCurrentRow = firstEntity.row
            refreshChordState(firstEntity, "onRestart")
            binding?.mLyricWidget?.scrollToLine(mCurrentRow, 0)
        }
    }

    /**
     * Called when another party moves to a lyric line. In a running game it also seeks playback
     * through handleLyricScrollInLeadMode. It then publishes the index of the chord on that line,
     * or 0 when the line has no chord, and closes any completion dialog.
     */
    var onScrollLineListener: ChordStateController.ChordLineListener = object : ChordStateController.ChordLineListener {
        override fun onLine(lineIndex: Int, isSmooth: Boolean) {
            binding?.mLyricWidget?.scrollToLine(lineIndex)
            if (mChordMidiViewModel?.isGameRunning() == true) {
                handleLyricScrollInLeadMode(lineIndex, "scrollLineLiveData")
            }
            val index = mChordMidiViewModel?.getChordAt(lineIndex)?.index ?: 0
            ChordStateController.setChordIndex(index)
            dismissDialog()
        }
    }

    /**
     * Handles instrument stick events, but only while projecting and while the scene has an
     * anchor. stickBean.index is used as a position in the chord list and is range-checked first.
     * A non-zero move becomes needMove; a null move also compares unequal to 0 and so counts as a
     * move.
     */
    var mOnPickToneListener: ChordStateController.ChordStickListener = object : ChordStateController.ChordStickListener {
        override fun onStick(stickBean: ChordStickBean) {
            Logger.debug(TAG, "----onPickTone:${stickBean.index}----move:${stickBean.move}")
            // 不在演唱会状态下直接返回
            if (!GameStateManager.isChordProjecting() || !isGameRunning()) return
            val recordTime = stickBean.index ?: return
            val buildChordEntityList = buildChordEntityList
            if (buildChordEntityList.isEmpty()) {
                Logger.warn(TAG, "onPickTone: buildChordEntityList empty")
                return
            }
            if (recordTime < 0 || recordTime >= buildChordEntityList.size) {
                Logger.warn(TAG, "onPickTone: invalid index=$recordTime size=${buildChordEntityList.size}")
                return
            }
            val selectedEntity = buildChordEntityList[recordTime]
            val lines = ChordStateController.resultLines.value
            // A chord other than the lit one takes the jump-to path, and the lit chord takes the
            // same-chord path.
            if (selectedEntity.index != this@MidiContainerWidget.lightSpanIndex) {
                handleDifferentChordSelection(selectedEntity, lines, stickBean.move?.toInt() != 0)
            } else {
                handleSameChordSelection(selectedEntity, lines, stickBean.move?.toInt() != 0)
            }
            dismissDialog()
        }
    }

    /**
     * Only the CHORD_END status acts here. Because registerStateListeners attaches this with
     * observeForever, it stays attached until unregisterStateListeners removes it.
     */
    var chordStatusObserver: Observer<ChordStatus> = Observer { status ->
        when (ChordStatusEnum.findByType(status.status)) {
            ChordStatusEnum.CHORD_END -> showCompletedIfNeeded()
            else -> Unit
        }
    }

    /**
     * Inflated in initBinding at the start of init; every later view access goes through it
     * null-safely.
     */
    var binding: MidiContainerWidgetBinding? = null

    /**
     * Created on first need by showCompletedIfNeeded and dropped again by dismissDialog.
     */
    private var completedDialog: ChordCompletedDialog? = null

    /**
     * The chord the player is expected to play next. Null means there is no current chord, for
     * example after the last chord. It changes only through updateLightEntity and release.
     */
    private var mLightMidiChordEntity: ChordEntity? = null

    /**
     * The chord whose note updateLightChord highlights when not projecting. updateLightEntity may
     * set it after a short delay.
     */
    private var mLastSelectedEntity: ChordEntity? = null

    /**
     * The last position received by onPlayerProgress, stored even when the rest of that call is
     * skipped.
     */
    var leadPosition: Long = 0

    /**
     * Fetched from the context's ViewModelStoreOwner, so other views under the same owner share
     * it. It stays null when no owner is found, and the getters below then fall back to empty
     * values.
     */
    var mChordMidiViewModel: ChordMidiViewModel? = null

    /**
     * Index into the chord list of the next chord due for a lead animation. It is advanced by the
     * animation paths and reset by seeks and restarts.
     */
    private var mLastAnimIndex = 0

    /**
     * The order matters. The binding must exist before initMidiView adds buttons to it, the view
     * model must be found before createChordItemView reads showChordType, and observers are
     * attached last, after the buttons exist. skipRows below is declared after this block, so it
     * is assigned only after init finishes.
     */
    init {
        initBinding()
        mChordMidiViewModel =
            mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(ChordMidiViewModel::class.java) }
        initMidiView()
        mLastAnimIndex = chordIndex
        initObservers()
    }

    /**
     * Lyric lines that skipRhythmLines marked as skipped, keyed by row. onScrollLine resets a
     * line's flag when the user scrolls onto its row.
     */
    var skipRows: MutableMap<Int, LyricsLineData> = mutableMapOf()

    /**
     * Read afresh from the view model on each access; it is empty when there is no view model.
     */
    private val buildChordEntityList: List<ChordEntity>
        get() = mChordMidiViewModel?.chordItems ?: mutableListOf()

    /**
     * The button index for the lit chord's showNote, or -1 when nothing is lit. Callers also
     * range-check the result against chordItemViews.
     */
    private val currentNoteIndex: Int
        get() {
            val entity = mLightMidiChordEntity ?: return -1
            return ChordHelper.getNoteIndex(entity.data?.showNote)
        }

    /**
     * The lit chord's index, or -1 when nothing is lit, so lightSpanIndex + 1 is 0 in that case.
     */
    private val lightSpanIndex: Int
        get() = mLightMidiChordEntity?.index ?: -1

    private val spannableString: SpannableString
        get() = mChordMidiViewModel?.lyricSpannable ?: SpannableString("")

    private val spans: List<ChordLyricSign>
        get() = mChordMidiViewModel?.lyricSpans ?: mutableListOf()

    /**
     * Sets the song name at once. BPM and tonality follow presetData, with defaults of 100 and "C"
     * when the preset is null. onDataLoaded calls this only for the anchor scene.
     */
    private fun setStatusInfo(songInfo: MusicScoreVo) {
        binding?.gtStatusLL?.setSongName(songInfo.songName)
        mChordMidiViewModel?.presetData?.observeInContext(
            context
        ) {
            binding?.gtStatusLL?.setBPM(it?.bpm ?: 100)
            binding?.gtStatusLL?.setTonality(ChordTheory.normalizeTone(it?.tonality ?: "C"))
        }
    }

    /**
     * Scans every chord but starts an animation only for the one at mLastAnimIndex, and only when
     * its scaled start lies 0 to minTime ahead of position. At ratio 1, a chord starting at 10000
     * with position 9000 gives diff 1000, which is inside the 1500 window. Because the index moves
     * to idx + 1 inside the loop, the following chord can also start in the same pass if it is
     * within the window.
     */
    fun updateChordAnimations(position: Long) {
        buildChordEntityList.forEachIndexed { idx, entity ->
            val data = entity.data
            val diff = scaleTimeByRate(data?.st ?: 0L) - position
            if (diff in 0..minTime) {
                if (idx == mLastAnimIndex) {
                    val index = ChordHelper.getNoteIndex(data?.showNote)
                    if (index in chordItemViews.indices) {
                        val itemView = chordItemViews[index]
                        if (!itemView.isRemindActive) {
                            startLeadAnimation(itemView, diff, index, "next")
                            // Advances only when an animation actually started, so a button whose
                            // reminder is still active gets retried on the next progress tick.
                            mLastAnimIndex = idx + 1
                        }
                    }
                }
            }
        }
    }

    /**
     * touchIndex holds 1-based button numbers, so button i is touched when the list contains i +
     * 1. Outside the record scene, the lit button is highlighted when touched; otherwise it shows
     * its light background. Other buttons show a touch tag or restore their default look. The
     * record scene only toggles touch tags. runCatching swallows any failure in the loop. The
     * three controller listeners added here must be removed by unregisterStateListeners.
     */
    fun observeChordState() {
        ChordStateController.resultLines.observeInContext(mContext) { touchIndex ->
            if (GameStateManager.isChordProjecting() && isGameRunning()) {
                val noteIndex = currentNoteIndex
                runCatching {
                    chordItemViews.forEachIndexed { index, itemView ->
                        if (!isRecordScene()) {
                            if (noteIndex == index) {
                                if ((touchIndex.contains(noteIndex + 1))) {
                                    if (!itemView.isRemindActive) {
                                        itemView.startHollowOut("touchLiveData")
                                    }
                                    // 选中
                                    itemView.highlightChord()
                                } else {
                                    itemView.showLightBg()
                                    itemView.hideTouchTag()
                                    if (!itemView.isRemindActive) {
                                        itemView.startHollowOut("touchLiveData")
                                    }
                                }
                            } else {
                                if ((touchIndex.contains(index + 1))) {
                                    itemView.showTouchTag()
                                } else {
                                    itemView.restoreDefault()
                                }
                            }

                        } else {
                            if ((touchIndex.contains(index + 1))) {
                                itemView.showTouchTag()
                            } else {
                                itemView.hideTouchTag()
                            }
                        }
                    }
                }
            }
        }
        ChordStateController.addStickListener(mOnPickToneListener)
        ChordStateController.addLineListener(onScrollLineListener)
        ChordStateController.addRestartListener(onRestartListener)
    }

    /**
     * Sizes buttons from the scene's panel height: the width is 12.77% and the right margin is
     * 1.762% of it. A panel of 1000 gives a width of 127 and a margin of 17 after truncation.
     */
    fun computeChordSizes(): Triple<Int, Int, Int> {
        val windowHeight = sceneDelegate.getPanelHeight()
        val chordCellWidth = 0.1277 * windowHeight
        val chordMarginRight = windowHeight * 0.01762

        return Triple(windowHeight, chordCellWidth.toInt(), chordMarginRight.toInt())
    }

    /**
     * observeForever ignores lifecycles, so unregisterStateListeners has to run before the widget
     * goes away.
     */
    fun registerStateListeners() {
        ChordStateController.statusLive.observeForever(chordStatusObserver)
    }

    /**
     * Looks only at the chord at mLastAnimIndex. If its scaled start is 0 to intervalTime ahead,
     * the lit button's lead animation starts. If the start is more than 400 ms in the past, the
     * chord counts as missed: the light moves on with a forced hide and the index advances. With
     * intervalTime 800 and start 5000, position 4500 animates and position 5500 skips; a diff from
     * -400 to -1 does nothing.
     */
    fun onLeaderProgress(position: Long) {
        // 获取当前需要动画的和弦
        val entityList = buildChordEntityList
        if (mLastAnimIndex < entityList.size) {
            val entity = entityList[mLastAnimIndex]
            val diff = scaleTimeByRate(entity.data?.st ?: 0L) - position

            // 如果动画还没进入，则触发动画
            if (diff in 0..intervalTime) {
                handleLeadAnimation(diff)

            } else if (diff < -400) {
                Logger.debug(
                    TAG,
                    "----onLeaderProgress2,动画已结束:$diff----position:$position---mLastAnimIndex:$mLastAnimIndex,st:${entityList[mLastAnimIndex].data?.st}"
                )
                // 如果已经错过了该和弦的动画时间，跳到下一个和弦
                scheduleHighlightAnimation(mLastAnimIndex, true)
                mLastAnimIndex += 1
            }
        }
    }

    /**
     * Runs onDataLoaded at once when the ready flag is already true. Otherwise it waits for the
     * flag and runs onDataLoaded each time it becomes true.
     */
    fun observeInitStatus() {
        mChordMidiViewModel?.getReadyState()?.let { liveData ->
            if (liveData.value == true) {
                onDataLoaded()
            } else {
                liveData.observeInContext(mContext) { ready ->
                    if (ready) {
                        onDataLoaded()
                    }
                }
            }
        }
    }

    /**
     * Walks lyricsTranslation from startIndex while each entry's row equals the expected row, then
     * returns the first row that breaks the run. For entries on rows 6, 7 and 9, starting at the
     * row-6 entry with startRow 6, the result is 8. Without a view model it returns startRow
     * unchanged.
     */
    fun findNextRow(startIndex: Int, startRow: Int): Int {
        var nextIndex = startIndex
        var nextRow = startRow
        mChordMidiViewModel?.lyricsTranslation?.let { lyrics ->
            val totalRows = lyrics.size
            while (nextIndex < totalRows && lyrics[nextIndex].row == nextRow) {
                nextIndex++
                nextRow++
            }
        }
        return nextRow
    }

    /**
     * A change of chord display type rewrites the button labels, except in the record scene. A BPM
     * change reloads chord resources for chordNames.
     */
    fun observeViewModelChanges() {
        mChordMidiViewModel?.showChordType?.observeInContext(mContext) { showTypeEnums ->
            if (!isRecordScene()) {
                chordItemViews.forEach { itemView -> itemView.updateNoteText(showTypeEnums) }
            }
        }

        mChordMidiViewModel?.bpmData?.observeInContext(mContext) {
            mChordMidiViewModel?.loadChordResource(chordNames)
        }
    }

    /**
     * When the chord on the row differs from the lit one, the old reminder is cleared, the new
     * chord is lit and the drag is synced. In both branches the row and animation index are taken
     * over, with index 0 when the row has no chord.
     */
    fun checkLightRow(isDragScroll: Boolean, row: Int) {
        val entity = mChordMidiViewModel?.getChordAt(row)
        Logger.debug(
            TAG,
            " ----------noteIndex,checkLight::${entity?.index}----row:$row----mLightMidiChordEntity:${mLightMidiChordEntity?.index}"
        )
        if (entity?.index != mLightMidiChordEntity?.index) {
            hideRemindSign(mLightMidiChordEntity, isHide = true, source = "checkLight")
            updateRemindSign(entity, "checkLight")
            mCurrentRow = row
            mLastAnimIndex = entity?.index ?: 0
            ChordStateController.syncDragging(isDragScroll, row, "checkLight")
        } else {
            Logger.debug("ChordItemView", "--重复--show  hide")
            mCurrentRow = row
            mLastAnimIndex = entity?.index ?: 0
        }
    }

    /**
     * Clears the lit and selected chords, stops animations, removes all controller listeners and
     * clears the view model's skip flags. The binding and buttons stay in place.
     */
    fun release() {
        mLightMidiChordEntity = null
        mLastSelectedEntity = null
        stopLeadAnimations()
        unregisterStateListeners()

        mChordMidiViewModel?.clearSkipFlags()
    }

    /**
     * Scrolls back to the lit chord's row only when the shown row differs from it and lies before
     * the last chord row. With the last chord on row 10, a current row of 9 scrolls and a current
     * row of 10 does not.
     */
    fun checkScrollToLine() {
        mLightMidiChordEntity?.let { entity ->
            if (entity.row != mCurrentRow) {
                val lastRow = buildChordEntityList.lastOrNull()?.row ?: 0
                if (mCurrentRow <= lastRow - 1) {
                    scrollToLine(entity.row, "checkScroll", null, null, true)
                }
            }
        }
    }

    /**
     * Drives playback-time updates. A user scroll, an empty light (chords finished) or an intro
     * skip ends the call early. The remaining steps run in order: the due-chord animation, the
     * window scan, then the lyric row switch using mLastAnimIndex as the light index.
     */
    fun onPlayerProgress(position: Long) {
        leadPosition = position
        if (isScrolling) return
        if (mLightMidiChordEntity == null) return
        if (skipRhythmLines(position)) return

        onLeaderProgress(position)
        updateChordAnimations(position)
        // 更新歌词行切换
        syncLyricRows(position, mLastAnimIndex, false)
    }

    /**
     * In a sync scene, announces completion with an index one past the last chord, which is 0 when
     * there are no chords.
     */
    fun moveToNextLight() {
        if (isSyncScene()) {
            val newIndex = (buildChordEntityList.lastOrNull()?.index ?: -1) + 1
            ChordStateController.completeChord(newIndex)
        }
    }

    /**
     * Re-runs checkLightRow as a drag so the current row is synced, then publishes the row's chord
     * index and switches the lyric view to lead status on that row.
     */
    fun startLeadMode() {
        checkLightRow(true, mCurrentRow)
        val entity = mChordMidiViewModel?.getChordAt(mCurrentRow)
        mChordMidiViewModel?.updateChordIndex(entity?.index ?: 0)
        binding?.mLyricWidget?.let {
            it.setLeadStatus(true)
            it.setCurrentRow(mCurrentRow)
        }
    }

    /**
     * Checks for an intro skip at position 100. Only when nothing was skipped does it return to
     * row 2 and optionally seek to 2.
     */
    fun playBeginning(enableSeek: Boolean) {
        // 歌曲刚开始播放，如果有循环段就从循环段开始播放
        if (!skipRhythmLines(100)) {
            moveToFirstLine()
            if (enableSeek) seekPlayer(2, "playBeginning")
        }
        binding?.mLyricWidget?.setLeadStatus(true)
    }

    /**
     * Stops every lead animation. If a chord is lit, it also hides that button's hollow-out and
     * scrolls back to the lit row before leaving lead status.
     */
    fun closeLeadStatus() {
        stopLeadAnimations()
        val index = currentNoteIndex
        if (index >= 0 && index < chordItemViews.size) {
            val itemView = chordItemViews[index]
            itemView.hideHollowOutSign("closeLeadStatus")
            checkScrollToLine()
        }
        binding?.mLyricWidget?.setLeadStatus(false)
    }

    /**
     * A progress inside some chord's scaled start-to-end range treats that chord as played. Any
     * other progress is handled by seekToProgress, which only reacts before the first chord or
     * after the last.
     */
    fun onPlayerSeekToLyric(progress: Int) {
        val targetEntity = findEntityAtProgress(progress)
        Logger.debug(TAG, "-----playerSeekToLyric:$progress---targetEntity:$targetEntity")
        if (targetEntity == null) {
            seekToProgress(progress)
        } else {
            handleProgressInChordRange(targetEntity)
        }
    }

    fun startLead(position: Long) {
        startLeadMode()
        seekPlayer(position, "startLead")
    }

    /**
     * Undoes registerStateListeners and the three listener registrations in observeChordState.
     */
    fun unregisterStateListeners() {
        ChordStateController.apply {
            statusLive.removeObserver(chordStatusObserver)
            removeStickListener(mOnPickToneListener)
            removeLineListener(onScrollLineListener)
            removeRestartListener(onRestartListener)
        }
    }

    /**
     * Score times are passed through this before being compared with player positions; the result
     * is truncated by toLong.
     */
    fun scaleTimeByRate(scoreTime: Long): Long {
        // Maps score time to playback time. For example, scoreTime 3000 at speedRatio 1.5 gives 2000.
        // Without a view model the ratio is 1.
        return (scoreTime / (mChordMidiViewModel?.getSpeedRatio() ?: 1f)).toLong()
    }

    /**
     * Moves the light past chord spanIndex. It resolves the following chord, which may jump past
     * translated intro rows, and hides spanIndex's reminder, forcing it when isHide is set. In a
     * sync scene it publishes the next index, highlights that index in the lyric view and lights
     * the next chord. When spanIndex is the last chord, nextEntity stays null, so nothing is lit
     * afterwards.
     */
    fun scheduleHighlightAnimation(spanIndex: Int, isHide: Boolean = false) {
        var nextIndex = spanIndex + 1
        var nextEntity: ChordEntity? = null
        val chordList = buildChordEntityList
        if (spanIndex in chordList.indices) {
            if (nextIndex < chordList.size) {
                nextEntity = resolveNextEntity(chordList[nextIndex])
                if (nextEntity != null) {
                    nextIndex = nextEntity.index
                }
            }
            // 隐藏提示
            hideRemindSign(chordList[spanIndex], isHide = isHide, source = "scheduleHighlightAnimation")
            if (isSyncScene()) {
                mChordMidiViewModel?.updateChordIndex(nextIndex)
            }
            binding?.mLyricWidget?.highlightRow(nextIndex)
            updateLightEntity(nextEntity, "onAnimationEnd")
        } else {
            Logger.warn(TAG, "scheduleHighlightAnimation: spanIndex=$spanIndex out of bounds size=${chordList.size}")
        }
    }

    /**
     * Adds one button per diatonic chord to mMidiContainer and records it in chordItemViews in the
     * same order. The panel height from computeChordSizes is not used here.
     */
    fun createChordButtons() {
        val chords = ChordTheory.diatonicChords
        val (_, chordCellWidth, chordMarginRight) = computeChordSizes()

        Logger.debug(TAG, "----createChordButtons:$sceneType")
        chords.forEachIndexed { index, chordName ->
            val itemView = createChordItemView(index, chordName)
            val layoutParams = createChordItemLayoutParams(index, chordCellWidth, chordMarginRight)

            chordItemViews.add(itemView)
            binding?.mMidiContainer?.addView(itemView, layoutParams)
        }
    }

    /**
     * The button number is 1-based, which is what onChordSelected compares against
     * currentNoteIndex + 1. Clicks are ignored while ChordInstrumentManager is enabled, and alpha
     * animation values are forwarded to the lyric widget.
     */
    fun createChordItemView(index: Int, chordName: String): ChordItemView {

        return ChordItemView(context).apply {
            val number = index + 1
            val note = ChordHelper.getNameAt(index)
            bindItem(
                ChordItemView.ChordEntity(
                    number,
                    chordName,
                    chordName,
                    note,
                    mChordMidiViewModel?.showChordType?.value,
                    this@MidiContainerWidget.sceneType
                )
            )
            setOnChordClickListener(object : ChordItemView.OnChordClickListener {
                override fun onChordClick(
                    view: ChordItemView?,
                    itemEntity: ChordItemView.ChordEntity?
                ) {
                    if (!ChordInstrumentManager.isEnabled) {
                        onChordSelected(view, itemEntity)
                    }
                }
            })
            setItemViewAlphaAnimListener { value ->
                this@MidiContainerWidget.binding?.mLyricWidget?.setAnimatorValue(value)
            }
        }
    }

    fun initSceneView(isInit: Boolean) {
        binding?.let { sceneDelegate.bindScene(this, it, isInit) }
    }

    /**
     * Called from the lyric widget's scroll state. An unchanged row is ignored. When the game is
     * not running, the light follows the row. When it is running, only a user drag seeks playback.
     * Resetting isSkip lets skipRhythmLines act on that row's line again.
     */
    fun onScrollLine(isDragScroll: Boolean, lineIndex: Int) {
        if (mCurrentRow == lineIndex) {
            Logger.debug(TAG, "-----行数不变，只处理和弦")
            return
        }
        Logger.debug(TAG, "-----定位到和弦,onScrollLine:${lineIndex}---state:$isDragScroll")

        if (mChordMidiViewModel?.isGameRunning() == false) {
            checkLightRow(isDragScroll, lineIndex)
        } else if (mChordMidiViewModel?.isGameRunning() == true && isDragScroll) {
            handleLyricScrollInLeadMode(lineIndex, "scrollLine")
        }
        skipRows[lineIndex]?.isSkip = false
    }

    /**
     * Height comes from the scene's topOffset, or MATCH_PARENT when that is null. Every button
     * except the last gets the right margin.
     */
    fun createChordItemLayoutParams(
        index: Int,
        chordCellWidth: Int,
        chordMarginRight: Int
    ): LinearLayout.LayoutParams {
        val topOffset = sceneDelegate.topOffset
        return LinearLayout.LayoutParams(
            chordCellWidth,
            topOffset ?: ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            if (topOffset == null) height = ViewGroup.LayoutParams.MATCH_PARENT
            if (index != ChordTheory.diatonicChords.size - 1) rightMargin = chordMarginRight
        }
    }

    /**
     * Rows beyond the lyric count plus one are ignored when lyrics exist; with 20 lyrics, any row
     * above 21 is dropped. The view scroll is posted to the main thread, and the drag is synced
     * only when needSync is true in a sync scene. Nothing happens when the row is unchanged.
     */
    fun scrollToLine(
        lineIndex: Int,
        source: String,
        lightIndex: Int? = null,
        needSync: Boolean? = null,
        needUpdateSpanIndex: Boolean = true
    ) {
        if (skipRowCount() > 0 && lineIndex > skipRowCount() + 1) {
            return
        }
        Logger.debug(
            TAG,
            "-----scrollToLine:$lineIndex---mCurrentRow:$mCurrentRow,----:$source"
        )
        if (mCurrentRow != lineIndex) {
            mCurrentRow = lineIndex
            MainThreadRunner.runOnMain {
                binding?.mLyricWidget?.scrollToLine(lineIndex, lightIndex, needUpdateSpanIndex)
            }
            if (needSync == true && isSyncScene()) {
                ChordStateController.syncDragging(true, lineIndex, source)
            }
        }
    }

    /**
     * runCatching swallows failures from dismiss, such as a window that is already gone.
     */
    fun dismissDialog() {
        runCatching {
            completedDialog?.let {
                it.dismiss()
                completedDialog = null
            }
        }
    }

    /**
     * This scene-level check is separate from mChordMidiViewModel.isGameRunning(), which most
     * other methods consult.
     */
    fun isGameRunning(): Boolean = sceneDelegate.hasAnchor

    fun isSyncScene(): Boolean = sceneDelegate.isFullScreen()

    fun seekPlayer(curPos: Long, source: String?) {
        Logger.debug(
            TAG,
            "----seekPlayer，curPos:$curPos,source:$source"
        )
        AudioPlayerManager.seekTo(curPos)
    }

    /**
     * Returns the first chord whose scaled inclusive start-to-end range contains progress, or
     * null.
     */
    fun findEntityAtProgress(progress: Int): ChordEntity? {
        return buildChordEntityList.firstOrNull { midi ->
            val start = scaleTimeByRate(midi.data?.st ?: 0)
            val end = scaleTimeByRate(midi.data?.et ?: 0)
            progress in start..end
        }
    }

    fun initBinding() {
        binding = MidiContainerWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Searches upward from row, clamped at 0, to the last key of chordByRow and returns the first
     * row that has a chord. With chords on rows 3 and 6, row 4 yields the chord on row 6.
     */
    fun findEntityByRow(row: Int): ChordEntity? {
        val viewModel = mChordMidiViewModel ?: return null
        val chordRowMap = viewModel.chordByRow
        if (chordRowMap.isEmpty()) return null

        val maxRow = chordRowMap.keys.lastOrNull() ?: return null
        var currentRow = row.coerceAtLeast(0) // 防止负数

        while (currentRow <= maxRow) {
            val entity = viewModel.getChordAt(currentRow)
            if (entity != null) return entity
            currentRow++
        }

        return null
    }

    /**
     * Only state changes are used; plain scroll offsets are ignored.
     */
    fun bindLyricCallbacks() {
        binding?.mLyricWidget?.addScrollListener(object : ChordLyricWidget.ScrollListener {
            override fun onScrollStateChanged(isDragScroll: Boolean, lineIndex: Int) {
                onScrollLine(isDragScroll, lineIndex)
            }

            override fun onScroll(scrollY: Int) {
            }

        })
    }

    /**
     * Scans the whole list and keeps the last match, so it returns the row's final chord, or null
     * when the row has none.
     */
    fun findLastEntityInRow(row: Int): ChordEntity? {
        var lastEntity: ChordEntity? = null
        buildChordEntityList.forEach { entity ->
            if (entity.row == row) {
                lastEntity = entity
            }
        }
        return lastEntity
    }

    /**
     * Data readiness is checked first, so the initial chord state may already be set before the
     * other observers attach.
     */
    fun initObservers() {
        observeInitStatus()
        observeViewModelChanges()
        observeChordState()
        registerStateListeners()
    }

    /**
     * For a blank line (no words) ending after 500, the end is pulled earlier: duration = et - st
     * - 150, and the end becomes et - 1500 when duration exceeds 1500, otherwise st + 150. Start
     * 10000 and end 14000 give 12500; start 10000 and end 11000 give 10150. Lines with words, or
     * short ones, keep et.
     */
    fun computeLineEndTime(lineData: LyricsLineData): Long {
        val lineWord = lineData.lineWord
        if (lineWord.isNullOrBlank() && lineData.et > 500) {
            val duration = lineData.et - lineData.st - 150
            if (duration > 0) {
                return if (duration > 1500) (lineData.et - 1500) else (lineData.et - duration)
            }
        }
        return lineData.et
    }

    /**
     * True only while the view model's game runs, when the next chord uses the same button as the
     * lit chord but has a different note.
     */
    fun needsLateCorrection(nextEntity: ChordEntity?): Boolean {
        return nextEntity?.let { entity ->
            mChordMidiViewModel?.isGameRunning() == true &&
                    currentNoteIndex == ChordHelper.getNoteIndex(entity.data?.showNote) &&
                    (mLightMidiChordEntity?.data?.note != entity.data?.note)
        } == true
    }

    /**
     * With skip intro enabled, finds translation lines on the chord's row and jumps to the chord
     * on the first row after the consecutive translated rows that follow. A chord on row 5 with
     * translations on rows 5, 6 and 7 resolves to the chord on row 8. When that lookup finds no
     * chord, the input chord is returned.
     */
    fun resolveNextEntity(chordEntity: ChordEntity): ChordEntity {
        val isSkipIntroEnabled = mChordMidiViewModel?.isSkipIntroEnabled() == true
        if (isSkipIntroEnabled) {
            var nextEntity: ChordEntity? = null
            mChordMidiViewModel?.lyricsTranslation?.forEachIndexed { index, lyricsLineData ->
                if (lyricsLineData.row == chordEntity.row) {
                    nextEntity = mChordMidiViewModel?.getChordAt(findNextRow(index + 1, chordEntity.row + 1))
                }
            }
            nextEntity?.let { return it }
        }
        return chordEntity
    }

    /**
     * Creates the dialog once. It shows only when the dialog is not already showing, the scene has
     * an anchor, the watermark is allowed and the widget is visible. The analytics report is sent
     * at once, and the dialog appears 1500 ms later.
     */
    fun showCompletedIfNeeded() {
        if (completedDialog == null) {
            completedDialog = ChordCompletedDialog(context)
        }

        if (completedDialog?.isShowing != true && isGameRunning() && sceneDelegate.isWatermarkAllowed()) {
            if (visibility != View.VISIBLE) return
            ChordAnalytics.reportCompleted()
            MainThreadRunner.runOnMainDelayed({ completedDialog?.show() }, 1500L)
        }
    }

    /**
     * A tap is correct when the button number equals the lit chord's button number. Then the first
     * chord reports a start, effects play (Lottie only outside the record scene), the change
     * counter grows and play advances to the next index. With no light, expectedNumber is 0, which
     * no 1-based button matches, so the tap goes to handleChordPick.
     */
    fun onChordSelected(
        v: ChordItemView?,
        itemEntity: ChordItemView.ChordEntity?
    ) {
        val currentIndex = lightSpanIndex + 1
        val expectedNumber = currentNoteIndex + 1
        if (itemEntity != null && itemEntity.number == expectedNumber) {
            if (mLightMidiChordEntity == null) return
            if (lightSpanIndex == 0) {
                // 点击第一个和弦，开始上报
                ChordAnalytics.reportStart()
            }
            v?.playRipple(this)
            if (!isRecordScene()) {
                v?.playLottie(this)
            }
            mChordMidiViewModel?.incrementChangeCount()
            updateLightChord(currentIndex)
        } else {
            handleChordPick(v, itemEntity)
        }
    }

    /**
     * When not projecting, highlights the last selected note; when projecting, publishes the lit
     * index instead. A running game only checks for the end, while otherwise the light advances to
     * nextLightIndex.
     */
    fun updateLightChord(nextLightIndex: Int) {
        // 更新选中指板状态
        if (!GameStateManager.isChordProjecting()) {
            mChordMidiViewModel?.highlightNote(mLastSelectedEntity?.data?.note)
        } else {
            ChordStateController.setChordIndex(mLightMidiChordEntity?.index ?: 0)
        }
        if (mChordMidiViewModel?.isGameRunning() == true) {
            // 播放状态点击和弦按钮
            checkChordEnd(nextLightIndex)
        } else {
            handleNormalMode(nextLightIndex)
        }
    }

    /**
     * When the chord's button index is out of range, nothing changes, including the lit chord.
     * Otherwise the chord is lit and its button's note is set, and the hollow-out starts only when
     * the view model's game is not running.
     */
    fun updateRemindSign(chordEntity: ChordEntity?, source: String) {
        val noteIndex = ChordHelper.getNoteIndex(chordEntity?.data?.showNote)
        if (noteIndex < 0 || noteIndex >= chordItemViews.size) return

        val itemView = chordItemViews[noteIndex]
        if (mChordMidiViewModel?.isGameRunning() == false) {
            itemView.startHollowOut("showSingleRemindSign,$source")
        }
        updateLightEntity(chordEntity, "updateSingleRemindSign:$source")
        itemView.setCurrentNote(chordEntity?.data?.note)
    }

    /**
     * Acts only when the view model's game is not running and a move was requested. It moves the
     * light to the selected chord and scrolls to its row without updating the span index. It then
     * replays a tap on that chord's button, which counts as a correct tap and advances past it.
     */
    fun handleDifferentChordSelection(
        selectedEntity: ChordEntity,
        touchIndex: List<Int>?,
        needMove: Boolean
    ) {
        Logger.debug(
            TAG,
            "乐器与APP选中的指板与乐谱的指板不匹配,selectedEntity：${selectedEntity.index}---row:${selectedEntity.row}" +
                    "---light:$lightSpanIndex---lightRow:${mLightMidiChordEntity?.row}"
        )
        if (mChordMidiViewModel?.isGameRunning() == true || !needMove) return
        // 隐藏上一个指板的提示
        hideRemindSign(mLightMidiChordEntity, source = "handleDifferentChordSelection")
        updateLightEntity(selectedEntity, "onPickTone")
        scrollToLine(selectedEntity.row, "pickTone", null, null, false)
        val tapped = ChordHelper.getNoteIndex(selectedEntity.data?.showNote)
        val chordView = chordItemViews[tapped]
        onChordSelected(chordView, chordView.itemEntity)
    }

    /**
     * Finds translation lines whose scaled range holds position (start exclusive, adjusted end
     * inclusive) and that are not yet skipped, then jumps past the run of translated rows that
     * follows. A match on row 4 with translations on rows 5 and 6 but not 7 gives nextRow 7. The
     * lyric on row 6 is then marked skipped and recorded, the animation index moves to row 6's
     * last chord, and the view scrolls and seeks to row 7.
     */
    fun skipRhythmLines(position: Long): Boolean {
        if (mChordMidiViewModel?.isSkipIntroEnabled() != true) return false
        var skipped = false
        mChordMidiViewModel?.lyricsTranslation?.forEach { lineData ->
            val shouldSkip =
                scaleTimeByRate(lineData.st) < position &&
                        scaleTimeByRate(computeLineEndTime(lineData)) >= position &&
                        !lineData.isSkip
            if (shouldSkip) {
                var nextRow = lineData.row + 1
                val maxRow =
                    buildChordEntityList.lastOrNull()?.row ?: return@forEach
                Logger.debug(
                    TAG,
                    "-------isSkip orign Row:${lineData.row}"
                )
                while (nextRow <= maxRow && hasLyricRow(nextRow)) {
                    nextRow++
                }
                if (nextRow <= maxRow) {
                    mChordMidiViewModel?.lyrics?.find { it.row == nextRow - 1 }?.let {
                        it.isSkip = true
                        skipRows[it.row] = it
                    }

                    val nextEntity = findLastEntityInRow(nextRow - 1)
                    if (nextEntity != null) {
                        mLastAnimIndex = nextEntity.index
                    }
                    binding?.mLyricWidget?.scrollToLine(nextRow)
                    handleLyricScrollInLeadMode(
                        nextRow, "skipRhythmLine"
                    )
                }

                // Set even when nextRow passed the last chord row, so the caller still treats the
                // tick as skipped.
                skipped = true
            }

        }
        return skipped
    }

    /**
     * Compares the window height with two converted reference heights. Below the 760 reference,
     * the lyric height shrinks by 0.6 times the shortfall and the button area by 0.3 times. Above
     * the 800 reference, margins and button height grow from the excess instead. If the 760
     * reference converts to 700 and the window is 650, diff is 50, so the lyric view loses 30 and
     * the buttons lose 15. Between the references nothing changes.
     */
    override fun adaptScreenSize() {
        val windowHeight = ScreenUtils.getWindowHeightForContext(mContext)
        val diff = ScreenUtils.pxToDp(760) - windowHeight
        // 添加最大差值限制
        val maxDiff = windowHeight - ScreenUtils.pxToDp(800)

        AppLogger.logWarn(
            TAG, "adaptScreenSize:$diff----density:${ScreenUtils.getDensity()}" +
                    "----height:$windowHeight---h:${ScreenUtils.pxToDp(760)}" +
                    "--maxDiff:$maxDiff"
        )
        if (diff > 0) {
            (binding?.mLyricWidget?.layoutParams as? LayoutParams)?.apply {
                height =
                    (ScreenUtils.dpToPx(285f) - diff * 0.6f).toInt() // 动态调整歌词部分高度
                binding?.mLyricWidget?.layoutParams = this
            }
            (binding?.mMidiContainer?.layoutParams as? LayoutParams)?.apply {
                height =
                    (ScreenUtils.pxToDp(140) - diff * 0.3f).toInt() // 动态调整弦和按钮部分高度
                binding?.mMidiContainer?.layoutParams = this
            }
        } else if (maxDiff > 0) { // 当实际高度小于屏幕高度时,间距调大
            (binding?.mLyricWidget?.layoutParams as? LayoutParams)?.apply {
                topMargin =
                    (maxDiff * 0.3).toInt() // 调整歌词部分顶部边距
                binding?.mLyricWidget?.layoutParams = this
            }
            (binding?.mMidiContainer?.layoutParams as? LayoutParams)?.apply {
                val extraHeight = maxDiff * 0.2
                height =
                    (ScreenUtils.pxToDp(140) + extraHeight).toInt() // 增加弦和按钮部分高度
                bottomMargin = (maxDiff * 0.3).toInt() // 调整弦和按钮部分底部边距
                topMargin = extraHeight.toInt() // 调整弦和按钮部分顶部边距
                binding?.mMidiContainer?.layoutParams = this
            }
        }
    }

    /**
     * Only outside projecting. The note falls back from the button's shown note, to the first
     * chord note for its number when that is non-empty, to the entity's note.
     */
    fun handleChordPick(v: ChordItemView?, itemEntity: ChordItemView.ChordEntity?) {
        if (!GameStateManager.isChordProjecting()) {
            val chordNote = v?.currentShowNote
                ?: ChordHelper.getFirstChordNote(itemEntity?.number ?: 1).takeIf { it.isNotEmpty() }
                ?: itemEntity?.note
            mChordMidiViewModel?.highlightNote(chordNote)
        }
    }

    /**
     * Lead time is the smaller of diff and scaled 250, and duration is at least 100. At ratio 1,
     * diff 1000 gives lead 250 and duration 1350, while diff 100 gives lead 100 and duration 300.
     * A tap on the animated span calls scheduleHighlightAnimation, which moves the light on.
     */
    fun startLeadAnimation(
        itemView: ChordItemView, diff: Long, noteIndex: Int, source: String
    ) {
        val time = scaleTimeByRate(250L)
        val leadTime = if (diff < time) diff else time
        val duration = max(diff + leadTime + 100, 100L)
        itemView.playRemindAnim(
            duration,
            leadTime,
            this,
            noteIndex,
            mLastAnimIndex,
            object : SpanClickListener(mLightMidiChordEntity) {
                override fun onSpanClick(spanIndex: Int) {
                    super.onSpanClick(spanIndex)
                }

                override fun onSpanReset() {
                }

                override fun onSpanTapped(spanIndex: Int) {
                    super.onSpanTapped(spanIndex)
                    scheduleHighlightAnimation(spanIndex)
                }
            }
        )
    }

    /**
     * Uses the same 12.77% and 1.762% ratios as computeChordSizes, but of the screen width less
     * two 20-unit paddings. It changes only buttons whose params are LinearLayout params.
     */
    override fun adaptChordItemSize() {
        val panelWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.pxToDp(20) * 2).toDouble()
        val chordCellWidth = (0.1277 * panelWidth).toInt()
        val chordMarginRight = (panelWidth * 0.01762).toInt()
        chordItemViews.forEachIndexed { index, itemView ->
            (itemView.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.width = chordCellWidth
                if (index != chordItemViews.size - 1) {
                    it.rightMargin = chordMarginRight
                }
            }
        }
    }

    /**
     * Animates the lit chord's button rather than the chord at mLastAnimIndex. The index advances
     * only when an animation actually starts.
     */
    fun handleLeadAnimation(diff: Long) {
        val index = currentNoteIndex
        if (index < 0 || index >= chordItemViews.size) return
        val itemView = chordItemViews[index]
        if (itemView.isRemindActive) return
        startLeadAnimation(itemView, diff, index, "handleLeadAnimation")
        mLastAnimIndex += 1
    }

    fun stopLeadAnimations() {
        chordItemViews.forEach { itemView ->
            itemView.releaseRemind(this)
            itemView.hideHollowOutSign("stopLeadAnim")
        }
    }

    /**
     * Acts only past the last chord. With the instrument enabled it sends the end status;
     * otherwise the dialog shows unless projecting.
     */
    fun checkChordEnd(nextLightIndex: Int) {
        val chordEntityList = buildChordEntityList
        if (nextLightIndex >= chordEntityList.size) {
            // 如果没有下一个灯带，表示和弦已经结束
            if (ChordInstrumentManager.isEnabled) {
                sendChordEnd()
            } else {
                if (!GameStateManager.isChordProjecting()) showCompletedIfNeeded()
            }
        }
    }

    /**
     * Positions before the first chord's scaled start or after the last chord's scaled end are
     * handled; positions in gaps between chords change nothing.
     */
    fun seekToProgress(progress: Int) {
        val list = buildChordEntityList
        if (list.isEmpty()) return
        val first = list.first()
        val last = list.last()

        when {
            progress < scaleTimeByRate(first.data?.st ?: 0) -> {
                navigateToFirstChord(first)
            }

            progress > scaleTimeByRate(last.data?.et ?: 0) -> {
                navigateAfterLastChord(last)
            }

        }
    }

    /**
     * For each lyric whose scaled end has passed and whose row is the current row, it scrolls one
     * row down. Since scrollToLine updates mCurrentRow, a later lyric on the new row that has also
     * ended triggers another step. A large jump can therefore catch up several rows in one call.
     */
    fun syncLyricRows(
        position: Long,
        lightIndex: Int?,
        needUpdateSpanIndex: Boolean
    ) {
        val size = mChordMidiViewModel?.lyrics?.size ?: 0
        var iterIndex = 0 // 当前迭代的索引
        mChordMidiViewModel?.lyrics?.forEach {

            // 判断当前位置是否超过歌词结束时间
            if (position >= scaleTimeByRate(it.et)) {
                // 如果当前行索引等于歌词行，则切换到下一行
                if (mCurrentRow == it.row) {
                    val currentIndex = it.row + 1
                    if (iterIndex < size) {
                        scrollToLine(currentIndex, "handleLyricLineChange", lightIndex, true, needUpdateSpanIndex)
                    }

                }
            }

            iterIndex++ // 继续下一行
        }
    }

    /**
     * An index in range relights that chord and moves the row to it. Any other index hides the
     * current reminder and moves to the last chord row. In both cases the span scroll is posted,
     * so it runs after pending layout.
     */
    fun updateChordIndex(index: Int) {
        val chordEntityList = buildChordEntityList
        Logger.debug(TAG, "---updateChordIndex,index:$index---size:${chordEntityList.size}")
        if (index in chordEntityList.indices) {
            val entity = chordEntityList[index]
            refreshChordState(entity, "updateChordIndex")
            mCurrentRow = entity.row
            Logger.debug(TAG, "---updateChordIndex,mCurrentRow:$mCurrentRow")
            post {
                binding?.mLyricWidget?.scrollToSpan(mCurrentRow, index, true, false, 0)
            }
        } else {
            val lastRow = chordEntityList.lastOrNull()?.row ?: 0
            hideRemindSign(mLightMidiChordEntity, source = "updateChordIndex")
            mCurrentRow = lastRow
            Logger.debug(TAG, "---updateChordIndex,lastRow:$lastRow")
            post {
                binding?.mLyricWidget?.scrollToSpan(mCurrentRow, index, true, false, 0)
            }
        }
    }

    /**
     * Always takes the row. Row 2 resets to the first chord, sending only in a sync scene, while
     * other rows seek with sending on. The drag is synced in sync scenes.
     */
    fun handleLyricScrollInLeadMode(row: Int, source: String) {
        mCurrentRow = row
        if (row == 2) {
            handleFirstLine(isSyncScene())
        } else {
            seekLyricRow(row, true, source)
        }

        if (isSyncScene()) {
            ChordStateController.syncDragging(true, mCurrentRow, "handleLyricScrollInLeadMode：$scene")
        }
    }

    /**
     * Like handleLyricScrollInLeadMode, but it ignores an unchanged row and lets the caller decide
     * whether to seek and sync.
     */
    fun handleLyricScroll(row: Int, needSend: Boolean, source: String) {
        if (mCurrentRow == row) {
            Logger.debug(TAG, "----行数不变不处理,handleLyricScrollInLeadMode")
            return
        }
        mCurrentRow = row
        if (row == 2) {
            handleFirstLine(needSend)
        } else {
            seekLyricRow(row, false, source)
        }

        if (needSend) {
            ChordStateController.syncDragging(true, mCurrentRow, "handleLyricScrollInLeadMode：$scene")
        }
    }

    /**
     * The index is zeroed and animations stopped before relighting, so the first chord's lead
     * animation is the next one due. When sending, it seeks to 2 and publishes index 0.
     */
    fun handleFirstLine(needSend: Boolean) {

        mLastAnimIndex = 0

        stopLeadAnimations()
        val chordEntityList = buildChordEntityList
        if (chordEntityList.isEmpty()) {
            Logger.warn(TAG, "handleLyricScrollInLeadModeFirstLine: buildChordEntityList empty")
            return
        }
        refreshChordState(chordEntityList.first(), "handleLyricScrollInLeadMode")
        if (needSend) {
            seekPlayer(2, "handleLyricScrollInLeadMode row == 2") // 歌词栏交互选择了第一行
            mChordMidiViewModel?.updateChordIndex(mLastAnimIndex)
        }
    }

    fun sendChordEnd() {
        val status = ChordStatus().apply {
            this.id = ChordHelper.getCurrentScore()?.musicScoreItemId
            this.status = ChordStatusEnum.CHORD_END.type
        }
        ChordInstrumentManager.syncMusicStatus(status)
    }

    /**
     * Returns 0 on row 2 while the first chord is lit. Otherwise it returns the unscaled end of
     * the lyric before the current row's line, the line's own start when no earlier line exists,
     * or 0 when no line has that row. With row 3 ending at 5000, a current row of 4 yields 5000.
     */
    val currentLyricPosition: Long
        get() {
            if (mCurrentRow == 2 && lightSpanIndex == 0) {
                return 0
            }
            var preLyric: LyricsLineData? = null
            var curPos: Long = 0
            mChordMidiViewModel?.lyrics?.forEach { lineData ->
                if (lineData.row == mCurrentRow) {
                    curPos = preLyric?.et ?: lineData.st
                } else {
                    preLyric = lineData
                }
            }

            return curPos
        }

    val currentLyricRow: Int
        get() = mCurrentRow

    /**
     * Uses the previous chord's scaled duration, or the lit chord's scaled start when there is no
     * previous chord, with a floor of 150. A previous chord spanning 2000 to 3000 gives 1000, and
     * a result of 100 becomes 150.
     */
    val intervalTime: Long
        get() {
            val preIndex = mLastAnimIndex - 1
            val chordEntityList = buildChordEntityList
            val duration = if (preIndex >= 0) {
                if (preIndex in chordEntityList.indices) {
                    val entity = chordEntityList[preIndex]
                    val startTime = scaleTimeByRate(entity.data?.st ?: 0L)
                    val endTime = scaleTimeByRate(entity.data?.et ?: 0L)
                    endTime - startTime
                } else {
                    Logger.warn(
                        TAG,
                        "getIntervalTime: preLightIndex=$preIndex out of bounds size=${chordEntityList.size}"
                    )
                    scaleTimeByRate(mLightMidiChordEntity?.data?.st ?: 0L)
                }
            } else {
                scaleTimeByRate(mLightMidiChordEntity?.data?.st ?: 0L)
            }
            return if (duration < 150) 150 else duration
        }

    /**
     * 1500 in score time; at speed ratio 1.5 this is 1000.
     */
    val minTime: Long
        get() = scaleTimeByRate(1500L)

    fun seekLyricRow(row: Int, needSend: Boolean, source: String) {
        val lyrics = mChordMidiViewModel?.lyrics ?: return
        var preLineData: LyricsLineData? = lyrics[0]
        lyrics.forEach { lineData ->
            if (row == lineData.row) {

                seekPlayerToLyric(scaleTimeByRate(lineData.st).toInt())

                if (needSend) {
                    val curPos = scaleTimeByRate(preLineData?.let { computeLineEndTime(it) } ?: lineData.st)
                    seekPlayer(
                        20 + curPos,
                        "handleLyricScrollInLeadMode preLineData:$source---curPos:$curPos"
                    )
                }
            } else {
                preLineData = lineData
            }
        }
    }

    /**
     * The same index as the lit chord leaves the light as it is and only fills mLastSelectedEntity
     * when it is empty. Comparing indices means null against null also counts as the same.
     */
    fun updateLightEntity(selectedEntity: ChordEntity?, source: String) {
        Logger.debug(
            TAG,
            "----updateLightChordEntity:${selectedEntity?.index},source:$source"
        )

        if (selectedEntity?.index == mLightMidiChordEntity?.index) {
            if (mLastSelectedEntity == null) mLastSelectedEntity = selectedEntity
            return
        }
        // 同级数但音不同时，延迟更新上次选中的指板
        if (needsLateCorrection(selectedEntity)) {

            MainThreadRunner.runDelayed({
                // The delay is the smaller of scaled 250 and 250: 125 at ratio 2, 250 at ratio
                // 0.5.
                mLastSelectedEntity = selectedEntity
            }, min(scaleTimeByRate(250L), 250L))
            Logger.debug(TAG, "--相同级数，向后容错处理")
        } else {
            mLastSelectedEntity = selectedEntity

        }

        // 赋值选中的指板进对象
        mLightMidiChordEntity = selectedEntity

        ChordStateController.setSelectedEntity(selectedEntity)
    }

    /**
     * Hides the old reminder and lights nextLightIndex. Past the end it clears the light,
     * publishes the index and sends the end status or shows the dialog. The lyric row highlight
     * and scroll-back run in both cases.
     */
    fun handleNormalMode(nextLightIndex: Int) {
        hideRemindSign(mLightMidiChordEntity, source = "handleNormalMode")
        val chordList = buildChordEntityList
        if (nextLightIndex < chordList.size) {
            val chordEntity = chordList[nextLightIndex]
            updateLightEntity(chordEntity, "handleNormalMode")
            updateRemindSign(mLightMidiChordEntity, "handleNormalMode")
        } else {
            updateLightEntity(null, "handleNormalMode")
            ChordStateController.setIndex(nextLightIndex)
            if (ChordInstrumentManager.isEnabled) {
                sendChordEnd()
            } else {
                if (!GameStateManager.isChordProjecting()) showCompletedIfNeeded()
            }
        }
        binding?.mLyricWidget?.highlightRow(nextLightIndex)
        checkScrollToLine()
    }

    /**
     * Seeking inside chord k counts k as played. The view scrolls to k's row, chord k + 1 is lit
     * and reminded, and the animation index becomes k + 1; past the end the light is cleared.
     * Seeking inside chord 4 lights chord 5.
     */
    fun handleProgressInChordRange(entity: ChordEntity) {
        val lightIndex = entity.index + 1

        stopLeadAnimations()
        scrollToLine(
            entity.row,
            "handleProgressInChordRange",
            lightIndex,
            true,
            true
        )
        if (isSyncScene()) {
            mChordMidiViewModel?.updateChordIndex(lightIndex)
        }

        hideRemindSign(mLightMidiChordEntity, source = "handleProgressInChordRange")

        val chordList = buildChordEntityList
        if (lightIndex < chordList.size) {
            val nextEntity = chordList[lightIndex]

            updateLightEntity(nextEntity, "handleProgressInChordRange")
            updateRemindSign(nextEntity, "handleProgressInChordRange")
        } else {
            updateLightEntity(null, "handleProgressInChordRange")
        }

        // 更新动画索引
        mLastAnimIndex = lightIndex
    }

    /**
     * The old reminder is hidden first because hideRemindSign reads the entity still lit;
     * updateLightEntity would replace it.
     */
    fun refreshChordState(targetChordEntity: ChordEntity?, source: String) {
        hideRemindSign(mLightMidiChordEntity, source = source)
        updateLightEntity(targetChordEntity, source)
        updateRemindSign(targetChordEntity, "updateSingleRemindSign")
    }

    /**
     * In a running game, a touched column (1-based) that matches the chord's button replays a tap
     * on it. Otherwise a tap is replayed directly when a move was requested.
     */
    fun handleSameChordSelection(
        selectedEntity: ChordEntity?,
        touchIndex: List<Int>?,
        needMove: Boolean
    ) {
        val tapped = ChordHelper.getNoteIndex(selectedEntity?.data?.showNote)
        if (mChordMidiViewModel?.isGameRunning() == true) {
            if (touchIndex != null) {
                for (column in touchIndex) {
                    if (tapped == column - 1) {
                        val chordView = chordItemViews[column - 1]
                        val shouldMove =
                            if (!needMove && mChordMidiViewModel?.isGameRunning() != true) {
                                false
                            } else {
                                true
                            }
                        Logger.debug(
                            TAG,
                            "----handleSameChordSelection:$column----mColumn:${chordView.itemEntity.number}---move:$shouldMove"
                        )
                        if (shouldMove) {
                            onChordSelected(chordView, chordView.itemEntity)
                        }
                    }
                }
            }
        } else if (needMove) {
            val chordView = chordItemViews[tapped]
            onChordSelected(chordView, chordView.itemEntity)
        }
    }

    /**
     * The hollow-out is hidden when the game is not running or when forced; the button's current
     * note is always reset from the entity.
     */
    fun hideRemindSign(chordEntity: ChordEntity?, isHide: Boolean = false, source: String) {
        val noteIndex = ChordHelper.getNoteIndex(chordEntity?.data?.showNote)
        if (noteIndex < 0 || noteIndex >= chordItemViews.size) return
        val itemView = chordItemViews[noteIndex]
        val isGameRunning = mChordMidiViewModel?.isGameRunning() == true
        if (!isGameRunning || isHide) {
            itemView.hideHollowOutSign("hideSingleRemindSign,$source")
        }
        itemView.setCurrentNote(chordEntity?.data?.note)
    }

    /**
     * Loads lyric text and spans. A chordIndex in range lights that chord. A negative one puts the
     * animation index past the last chord and passes null, and one past the end passes null as
     * well. An empty chord list sets only the text.
     */
    fun initChordView() {
        binding?.mLyricWidget?.let { lyricWidget ->
            lyricWidget.clearHighlight()
            lyricWidget.setLyricSpans(spans)
            lyricWidget.setText(spannableString)
        }
        val chordList = buildChordEntityList
        if (chordList.isNotEmpty()) {
            if (chordIndex < chordList.size) {
                if (chordIndex >= 0) {
                    mLastAnimIndex = chordIndex
                    updateRemindSign(chordList[chordIndex], "init")
                } else {
                    mLastAnimIndex = chordList.last().index + 1
                    updateRemindSign(null, "init")
                }
            } else {
                updateRemindSign(null, "init")
            }
        }
    }

    /**
     * The scene layout must be bound before buttons are created, since their layout params read
     * scene values.
     */
    fun initMidiView() {
        Logger.debug(TAG, "----initMidiView:$sceneType")
        binding?.let { sceneDelegate.bindLayout(it) }

        createChordButtons()
        bindLyricCallbacks()
        initSceneView(true)
    }

    /**
     * Ends with updateChordIndex on mLastAnimIndex. That relights the chord and scrolls to it, or
     * moves to the last chord row when the index is past the end.
     */
    fun onDataLoaded() {
        Logger.debug(TAG, "---------数据初始化成功---------")
        initChordView()
        val currentScore: MusicScoreVo? = ChordHelper.getCurrentScore()
        if (currentScore != null) {
            binding?.songNameTv?.text = currentScore.songName
            if (sceneType == ChordSceneTypeEnum.CHORD_ANCHOR) {
                setStatusInfo(currentScore)
            }
        }
        updateChordIndex(mLastAnimIndex)
    }

    fun isChordFinished(): Boolean = isLastLine() && mLightMidiChordEntity == null

    /**
     * With row 2 as the first line and one row per lyric, the last row is the lyric count plus
     * one; 20 lyrics give row 21.
     */
    fun isLastLine(): Boolean = mCurrentRow == (mChordMidiViewModel?.lyrics?.size ?: 0) + 1

    fun isRecordScene(): Boolean = (sceneType == ChordSceneTypeEnum.CHORD_RECORD)

    fun hasLyricRow(row: Int): Boolean {
        return mChordMidiViewModel?.lyricsTranslation?.any { it.row == row } == true
    }

    /**
     * True while the lyric scroll view is being dragged or is settling after a fling.
     */
    val isScrolling: Boolean
        get() {
            val states = arrayOf(
                BounceNestedScrollView.ScrollState.DRAGGING,
                BounceNestedScrollView.ScrollState.SETTLING
            )
            return binding?.mLyricWidget?.binding?.scrollView?.currentState in states
        }

    fun skipRowCount(): Int = mChordMidiViewModel?.lyrics?.size ?: 0

    /**
     * Matches lines whose scaled start equals progress exactly. For each, the chord on that row or
     * a later one is lit and the animation index follows it. When that chord is not on the line's
     * row, the lyric view highlights the index directly.
     */
    fun seekPlayerToLyric(progress: Int) {
        mChordMidiViewModel?.lyrics?.forEach { lineData ->
            if (progress == scaleTimeByRate(lineData.st).toInt()) {
                val entity = findEntityByRow(lineData.row)
                stopLeadAnimations()
                refreshChordState(entity, "lyricSeekToPlayer")
                val lightIndex = entity?.index ?: 0
                mLastAnimIndex = lightIndex
                Logger.debug(TAG, "-----lyricSeekToPlayer:$lightIndex")
                if (entity == null || entity.row != lineData.row) {
                    binding?.mLyricWidget?.highlightRow(mLastAnimIndex)
                }
                if (isSyncScene()) {
                    mChordMidiViewModel?.updateChordIndex(mLastAnimIndex)
                }
            }
        }
    }

    /**
     * Does nothing when already on row 2, so the first chord is not relit then.
     */
    fun moveToFirstLine() {
        if (mCurrentRow == 2) return
        scrollToLine(2, "moveFirstLine", null, true, true)
        val chordEntityList = buildChordEntityList
        if (chordEntityList.isEmpty()) {
            Logger.warn(TAG, "moveFirstLine: buildChordEntityList empty")
            return
        }
        refreshChordState(chordEntityList.first(), "moveFirstLine")
        mLastAnimIndex = 0
    }

    /**
     * Scrolls to the last chord row with a light index one past the end, clears the light and
     * completes in sync scenes. The index reset to 0 does not restart animations, because
     * onPlayerProgress returns early while no chord is lit.
     */
    fun navigateAfterLastChord(lastChord: ChordEntity) {
        stopLeadAnimations()
        val newIndex = (buildChordEntityList.lastOrNull()?.index ?: -1) + 1
        if (lastChord.row != mCurrentRow) {
            scrollToLine(
                lastChord.row,
                "navigateAfterLastChord",
                newIndex,
                true,
                true
            )
            binding?.mLyricWidget?.updateLayout()
        } else {
            binding?.mLyricWidget?.setCurrentRow(mCurrentRow)
        }
        hideRemindSign(mLightMidiChordEntity, source = "navigateAfterLastChord")
        updateLightEntity(null, "navigateAfterLastChord")
        if (isSyncScene()) {
            ChordStateController.completeChord(newIndex)
        }
        mLastAnimIndex = 0
    }

    /**
     * Scrolls to the first chord's row with light index 0, relights that chord and publishes its
     * index in sync scenes.
     */
    fun navigateToFirstChord(firstChord: ChordEntity) {
        stopLeadAnimations()
        if (firstChord.row != mCurrentRow) {
            scrollToLine(
                firstChord.row,
                "navigateToFirstChord",
                0,
                true,
                true
            )
        } else {
            binding?.mLyricWidget?.setCurrentRow(mCurrentRow)
        }
        refreshChordState(firstChord, "navigateToFirstChord")
        mLastAnimIndex = firstChord.index
        if (isSyncScene()) {
            mChordMidiViewModel?.updateChordIndex(mLastAnimIndex)
        }
    }

    companion object
}
