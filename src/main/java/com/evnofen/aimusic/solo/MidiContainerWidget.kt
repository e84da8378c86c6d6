/*
 * Shows the current score's lyrics with colored chord spans above a row of note buttons, and moves
 * a highlight from chord to chord as the player taps the matching button or a connected instrument
 * reports a strum. Construction inflates the binding, gets the activity-scoped ChordMidiViewModel,
 * builds the buttons, then loads the score from SoloInfoManager. Lyrics become one text plus
 * per-line end offsets, chord ranges are normalized and filtered, and each chord that keeps a span
 * becomes a ChordEntity with a row and span index. selectedEntity is the shared cursor:
 * highlighting, taps, scroll callbacks and stick events all read or move it. Matching the last
 * chord either sends an end status to the instrument or shows a completion dialog.
 */
package com.evnofen.aimusic.solo

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.observeWithContext
import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.chord.ChordStickBean

import l6.MidiContainerBinding

import threading.MainThreadRunner

import events.GameEventBus

import s6.LyricLine

class MidiContainerWidget(context: Context?, attr: AttributeSet?) :
    RelativeLayout(context, attr) {
    /**
     * Lyric lines joined as " line \n" per non-empty line; stays null when the score yields no
     * lines, and renderLyricsText then does nothing.
     */
    private var lyricText: String? = null
    private val hostContext: Context?

    //每行歌词的结束位置集合
    private var lineOffsets: List<Int>? = null

    /**
     * Copies of the score's chords with an exclusive range end, after out-of-range and note-less
     * chords are removed; chords whose text slice is empty get no entity, so indexes here need not
     * match chordEntities.
     */
    private var chordDataList: List<ChordData>? = null
    /**
     * One button per diatonic note, in note order; the button at position i carries item id i + 1,
     * so the 1-based stick and touch indexes map to position index - 1.
     */
    private var chordItemViews: MutableList<ChordItemView> = ArrayList()
    /**
     * Entities that received a span, in lyric order; onChordItemTapped advances by reading
     * position spanIndex + 1 of this list.
     */
    private val chordEntities: MutableList<ChordEntity> = ArrayList()

    /**
     * Lookup used by dispatchScrollLine to pick the chord to light for a scrolled-to row; a later,
     * non-adjacent run in the same row replaces the earlier entry.
     */
    private val entityByRow: MutableMap<Int, ChordEntity> = LinkedHashMap()
    /**
     * The chord the player must play next; only applyHighlight(true, ...) and the stick listener
     * assign it, both with entries from chordEntities.
     */
    private var selectedEntity: ChordEntity? = null


    //当前歌谱行
    private var currentLine = 0
    /**
     * Stays null when there is no context or no activity is found, and then the label-type
     * observer is never registered.
     */
    var mChordMidiViewModel: ChordMidiViewModel? = null

    val TAG: String = "MidiContainerWidget"

    var binding: MidiContainerBinding? = null

    /**
     * Buttons must exist before initData, because renderLyricsText highlights the first chord by
     * indexing chordItemViews.
     */
    init {
        this.hostContext = context
        binding = MidiContainerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        if (context != null) {
            val activity = ActivityUtils.findActivity(context)
            if (activity != null) {
                // Scoped to the activity, so other views in that activity get the same ViewModel
                // instance.
                mChordMidiViewModel = ViewModelProvider(activity).get(
                    ChordMidiViewModel::class.java
                )
            }
        }

        setupChordItems()

        initData()

        // Set after loading, so it replaces any line recorded while the data was built.
        currentLine = 2
    }

    /**
     * Maps the entity's note to a button position. A negative or too-large index changes nothing,
     * not even selectedEntity. Lighting pulses the button and makes the entity current. Dimming
     * only resets the button and leaves selectedEntity as it was.
     */
    private fun applyHighlight(isLight:Boolean,chordEntity: ChordEntity?):Int{
        val noteIndex =  SoloInfoManager.indexOfNote(chordEntity?.chordData?.note)
        if(chordItemViews.size>noteIndex && noteIndex >=0){
            val chordItemView = chordItemViews!![noteIndex]
            if(isLight){
                chordItemView.startPulse()
                selectedEntity =chordEntity
            }else{
                chordItemView!!.resetDimmed()
            }
        }
        return noteIndex
    }

    /**
     * A negative index falls back to row 0. The old selection is dimmed and the first chord of the
     * target row is lit. currentLine takes the raw index, even when it is negative.
     */
    private fun dispatchScrollLine(isDragScroll:Boolean,index: Int){
        var midiChordEntity = if(index < 0) entityByRow[0] else entityByRow[index]
        applyHighlight(false,selectedEntity)

        applyHighlight(true,midiChordEntity)
        currentLine = index
        SoloInfoManager.syncDragging(isDragScroll,index)
    }

    /**
     * Scrolls only when the selected chord sits on another line and currentLine is at most the
     * last chord's row minus one. For example, if the last chord is on row 7, it scrolls while
     * currentLine ≤ 6. The list cannot be empty here, because selectedEntity always comes from
     * chordEntities.
     */
    private fun syncScrollToSelected() {
        val chordEntity = selectedEntity
        if(chordEntity != null){
            if (chordEntity.row != currentLine
                && currentLine <= chordEntities!![chordEntities.size - 1].row - 1)
            {
                scrollLyricTo(chordEntity.row)
            }
        }

    }

    /**
     * Ripple and Lottie always play, but progress happens only when the tapped button's chordName
     * equals the selected note's letter. Then the cursor moves to spanIndex + 1. With 5 entities,
     * spanIndex 3 selects entity 4, while spanIndex 4 gives 5, which takes the end path. With no
     * selection, spanIndex counts as 0. On the end path, the last chord stays selected but dimmed.
     */
    private fun onChordItemTapped(
        chordItemView: ChordItemView?,
        itemEntity: ChordItemView.ChordItemEntity?) {
        val spanIndex = selectedEntity?.spanIndex ?: 0
        val newIndex = spanIndex + 1
        val equals = SoloInfoManager.getNoteLetter(selectedEntity?.chordData?.note) == itemEntity?.chordName
        chordItemView?.addRippleEffect(this)
        chordItemView?.showLottie(this)
        if (equals) {
            applyHighlight(false,selectedEntity)
            if (chordEntities!!.size > newIndex) {
                selectedEntity = chordEntities[newIndex]
                applyHighlight(true,selectedEntity!!)
            } else {
                //发送和弦弹完的消息
                if(ChordInstrumentManager.isConnected()){
                    val chordStatus = ChordStatus()
                    chordStatus.setMusicScoreItemId(SoloInfoManager.currentMusicScore?.musicScoreItemId)
                    chordStatus.setStatus(ChordStatusEnum.CHORD_END.type)
                    ChordInstrumentManager.sendChordStatus(chordStatus)
                }else if (!GameEventBus.isDialogBlocked()){
                    showChordEndDialog()
                }
            }

            binding?.lyricWidget?.ycAutoScroll()

            syncScrollToSelected()
        }

    }

    /**
     * Lyrics and chords load only when a current score exists; the observers and listeners below
     * are registered in every case.
     */
    private fun initData() {
        val currentMusicScore = SoloInfoManager.currentMusicScore
        currentMusicScore?.let {
            renderLyrics(SoloInfoManager.genLyrics(it));
            buildChordData(SoloInfoManager.buildChordData(it));
            renderLyricsText();
        }

        val visibleLiveData = mChordMidiViewModel?.showTypeLiveData
        visibleLiveData?.observeWithContext(hostContext, Observer { chordShowType ->
            for (chordItemView in chordItemViews!!) {
                chordItemView.refreshLabel(chordShowType)
            }
        })

        //触摸点击和弦指板之后要恢复的和弦指板item
        val touchData: LiveData<List<Int>> = SoloInfoManager.getSelectedRows()
        // touchIndex holds 1-based button ids. Listed buttons get their alpha restored and the
        // others are reset, while the selected chord's button is skipped to keep its pulse. For
        // example, with [1, 3] and note position 2, position 0 is restored, 1 is reset and 2 is
        // left alone.
        touchData.observeWithContext(hostContext, Observer { touchIndex ->
            val noteIndex =  SoloInfoManager.indexOfNote(selectedEntity?.chordData?.note)
            for ((i, chordItemView) in chordItemViews!!.withIndex()) {
                if (noteIndex == i) {
                    continue
                }
                if (touchIndex.contains(i + 1)) {
                    chordItemView.restoreAlpha()
                }else{
                    chordItemView.resetAlpha()
                }
            }

        })

        // stickBean.index is a position in chordEntities. If it is the selected chord, the touched
        // buttons are replayed as taps. Otherwise the selection jumps there without a pulse, the
        // lyrics scroll, and the taps are replayed later. Each tap compares against the current
        // selectedEntity, so after one matching tap the next button in the same list is checked
        // against the following chord.
        SoloInfoManager.setStickListener(object : SoloInfoManager.ChordStickListener {
            override fun onStick(stickBean: ChordStickBean) {
                val index = stickBean.index
                if (index != null) {
                    val chordEntity = chordEntities[index.toInt()]
                    // Read once here, so the delayed replay uses the touch set from the moment of
                    // the stick event.
                    val touchStickIndex = touchData.value
                    if(selectedEntity != null && chordEntity.spanIndex == selectedEntity?.spanIndex){
                        //乐器跟APP的指板是一致的，只需要弹奏指板内的item
                        if(touchStickIndex != null){
                            for (indx in touchStickIndex){
                                val chordItemView = chordItemViews[indx - 1]
                                onChordItemTapped(chordItemView,chordItemView.itemEntity)
                            }
                        }

                    }else{
                        //乐器跟APP的指板不一致，先同步乐谱，再循环弹指板所有的item
                        applyHighlight(false,selectedEntity)
                        selectedEntity = chordEntity
                        scrollLyricTo(chordEntity.row)
                        // Queued after the scroll request from scrollLyricTo.
                        MainThreadRunner.postDelayed(Runnable {
                            if(touchStickIndex != null){
                                for (indx in touchStickIndex){
                                    val chordItemView = chordItemViews.get(indx - 1)
                                    onChordItemTapped(chordItemView,chordItemView.itemEntity)
                                    // Uses the stick's chord, not the selection that the tap may
                                    // have advanced.
                                    binding?.lyricWidget?.ycDragging(chordEntity.spanIndex + 1)
                                }
                            }
                        }, 300)
                    }
                }


            }


        })

        val lineScroll = SoloInfoManager.getLineScroll()
        lineScroll.observeWithContext(hostContext, Observer { pair ->
            if (pair != null) {
                // Only the first value of the pair is used, as the line to show.
                binding?.lyricWidget?.showTargetLine(pair.first)
            }
        })

        // Checked once at construction. The two test buttons simulate stick 1 or 2 for the
        // selected chord, then replay the returned 1-based indexes as button taps.
        if(ChordInstrumentManager.isConnected()){
            binding?.instrumentPanel?.visibility = View.VISIBLE
            binding?.firstStickButton?.setOnClickListener { v ->
                ChordInstrumentManager.simulateStick(selectedEntity, mutableListOf(1))
                val indexList = ChordInstrumentManager.stickIndexes()
                indexList?.forEach {
                    val chordItemView = chordItemViews[it - 1]
                    onChordItemTapped(chordItemView,chordItemView.itemEntity)
                }

            }

            binding?.secondStickButton?.setOnClickListener { v ->
                ChordInstrumentManager.simulateStick(selectedEntity, mutableListOf(2))
                val indexList = ChordInstrumentManager.stickIndexes()
                indexList?.forEach {
                    val chordItemView = chordItemViews[it - 1]
                    onChordItemTapped(chordItemView,chordItemView.itemEntity)
                }
            }
        }

        // Any status other than CHORD_END is ignored.
        SoloInfoManager.getChordStatus().observeWithContext(hostContext,{
            when(it){
                ChordStatusEnum.CHORD_END-> {
                    showChordEndDialog()
                }else->{

                }
            }
        })

    }

    /**
     * Shows the completion dialog and marks the lyric widget finished.
     */
    private fun showChordEndDialog() {
        ChordCompletedDialog(getContext()).show()
        binding?.lyricWidget?.ycDone()
    }

    private fun setupChordItems() {
        val notes = SoloInfoManager.getDiatonicNotes()
        // This is the full usable width, the screen minus 20 dp on each side; each button's width
        // and gap are fractions of it.
        val averageWidth: Int = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(20) * 2)
        for (i in notes.indices) {
            val diatonicNote = notes[i]
            val chordItemView = ChordItemView(getContext())
            // Buttons start faded; the touch observer and highlight calls change their alpha
            // later.
            chordItemView.alpha = 0.3f
            val itemEntity = ChordItemView.ChordItemEntity(
                i + 1,
                diatonicNote,
                diatonicNote,
                Color.parseColor(SoloInfoManager.getNoteColor(diatonicNote)),
                false
            )
            chordItemView.bindItemEntity(itemEntity)
            chordItemView.setOnChordClickListener(object :ChordItemView.OnChordClickListener{
            })
            // For a 1000 px usable width, the gap is 17 px and each button is 127 px; the last
            // button gets no right margin.
            val marginRight = (averageWidth * 0.01762).toInt()
            val itemWidth = (averageWidth * 0.12775).toInt()
            val params= LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            if (i != notes.size - 1) {
                params.rightMargin = marginRight
            }
            chordItemViews!!.add(chordItemView)
            binding?.chordContainer?.addView(chordItemView, params)
        }
        // Scrolling the lyric widget, by dragging or otherwise, moves the highlight through
        // dispatchScrollLine.
        binding?.lyricWidget?.setMScrollListener( object : ChordLyricWidget.ScrollListener {
            override fun onScrollLine(isDragScroll:Boolean,index: Int) {
                dispatchScrollLine(isDragScroll,index)
            }
        })
    }

    /**
     * Empty lines are skipped and take no offset. Each stored offset is the index of that line's
     * newline in lyricText. For example, "ab" and "cde" give " ab \n cde \n" with offsets 4 and
     * 10: 2 + 2 = 4, then 4 + 1 + 2 + 3 = 10.
     */
    private fun renderLyrics(lyArray: List<String>) {
        if (lyArray.size > 0) {
            val offsets: MutableList<Int> = ArrayList()
            var text: String? = null
            for (s in lyArray) {
                if (TextUtils.isEmpty(s)) {
                    continue
                }
                val width = s.length
                val start = (if (offsets.size > 0) offsets[offsets.size - 1] + 1 else 0) + 2
                offsets.add(start + width)

                //每行前后各加一个空格字符
                val curText = " $s \n"
                if (TextUtils.isEmpty(text)) {
                    text = curText
                } else {
                    text = text + curText
                }
            }
            lyricText = text
            lineOffsets = offsets
        }
    }

    /**
     * 清洗和弦数据，过滤超出歌词范围或note为空的和弦
     */
    private fun buildChordData(midiItemDataList: List<ChordData>?) {
        if (midiItemDataList != null && midiItemDataList.size > 0) {
            val mutableMidiItemDataList: MutableList<ChordData> = ArrayList()

            for (midiItemData in midiItemDataList) {
                // Copying keeps the score's own ChordData ranges unchanged.
                val chordData = midiItemData.copy()
                //区间结束位置加1
                val rangeList: MutableList<Int> = ArrayList<Int>()
                if (chordData.range != null) {
                    rangeList.add(chordData.range!![0])
                }
                // The end becomes exclusive, so [5, 8] becomes [5, 9], ready for substring. A null
                // range stays null, and rangeList is then discarded.
                val end = if (chordData.range != null) chordData.range!![1] else 0
                rangeList.add(end + 1)
                if (chordData.range != null) {
                    chordData.range!!.clear()
                }
                if (chordData.range != null) {
                    chordData.range!!.addAll(rangeList)
                }
                mutableMidiItemDataList.add(chordData)
            }

            // One longer than lyricText, matching the text built in renderLyricsText; an end
            // beyond this length cannot be sliced.
            val lyricLength = (lyricText + "\n").length
            if (mutableMidiItemDataList.size > 0) {
                mutableMidiItemDataList.removeIf { itemData: ChordData ->
                    //超出歌词长度的和弦过滤掉
                    if (itemData.range!!.size > 0 && itemData.range!![1] > lyricLength) {
                        return@removeIf true
                    }
                    //note为空的和弦过滤掉
                    itemData.note.isNullOrEmpty()
                }
            }
            chordDataList = mutableMidiItemDataList
        }
    }

    /**
     * currentLine changes at once, while the widget scroll is posted to the main thread.
     */
    private fun scrollLyricTo(lineIndex: Int) {
        currentLine = lineIndex
        MainThreadRunner.post(Runnable {
            binding?.lyricWidget?.showTargetLine(lineIndex)
        })
    }


    /**
     * Returns the 1-based position of the first offset that is at least targetIndex. With offsets
     * [4, 10], target 4 gives 1, 9 gives 2 and 11 gives 3. A null or empty list gives 1.
     */
    private fun findRowIndex(rowList: List<Int>?, targetIndex: Int): Int {
        var rowIndex = 1
        if (rowList != null && rowList.size > 0) {
            for (endIndex in rowList) {
                if (targetIndex <= endIndex) {
                    return rowIndex
                }
                rowIndex++
            }
        }
        return rowIndex
    }

    /**
     * 为歌词中的和弦创建Span并设置歌词文本
     */
    private fun renderLyricsText() {
        if (lyricText == null) {
            return;
        }

        // Clears the widget's previous state before new spans are added.
        binding?.lyricWidget?.ycReset()

        // The spannable itself gets no spans; chord highlights reach the widget through
        // addRoundRectSpan.
        var text: CharSequence = lyricText + "\n"

        val spannableText: SpannableString = SpannableString(text)
        var curNoteIndx = -1
        var spanIndex = -1
        if (chordDataList != null && chordDataList!!.size > 0) {
            for (i in 0..<chordDataList!!.size) {
                val chordData = chordDataList!![i]
                //当前和弦所属行数row
                val row = findRowIndex(lineOffsets, chordData.range!![1])
                val chordEntity = ChordEntity()
                chordEntity.chordData = chordData
                chordEntity.row = row
                // A range outside the text makes substring throw; the exception is printed, and
                // that chord gets no entity.
                try {
                    val verseText = text.substring(chordData.range!![0], chordData.range!![1])
                    if (!TextUtils.isEmpty(verseText) && verseText != "\n") {
                        val noteLetter = SoloInfoManager.getNoteLetter(chordData.note)
                        // Counts only chords that reach this point, so the span indexes run
                        // without gaps from 0.
                        spanIndex++
                        val color = Color.parseColor(SoloInfoManager.getNoteColor(noteLetter))

                        val lyricLine = LyricLine(color,
                            chordData.range!![0],
                            chordData.range!![1],
                            verseText,
                            chordData.note,
                            row,
                            spanIndex
                        )

                        //spanIndex代表和弦位置，从0开始
                        chordEntity.spanIndex = spanIndex
                        binding?.lyricWidget?.addRoundRectSpan(lyricLine)
                        chordEntities.add(chordEntity)
                        // A row is mapped only when it differs from the previous spanned chord's
                        // row, so a row maps to the first spanned chord of each consecutive run.
                        if (curNoteIndx != row) {
                            entityByRow.put(row, chordEntity)
                        }
                        curNoteIndx = row
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding?.lyricWidget?.setText(spannableText)

        // Lights the first chord, which becomes the initial selectedEntity.
        if(chordEntities!!.size > 0){
            applyHighlight(true,chordEntities.get(0))
        }

    }
}
