package com.evnofen.aimusic.features.videoRecord

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.base.record.BaseCameraRecordActivity
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum
import com.evnofen.aimusic.features.chord.MidiContainerWidget
import com.evnofen.aimusic.utils.dpToPxInt

/**
 * 弹唱录制：前置摄像头画面上叠加录制场景的和弦面板（歌词 + 和弦按钮）作为水印
 */
@Route(path = "/evnofen/record_midi")
class ChordRecordWatermarkActivity : BaseCameraRecordActivity() {

  private lateinit var midiContainerWidget: MidiContainerWidget

  /**
   * Callers building the launch intent must use this key. The index defaults to 0.
   */
  companion object {
    // 录制面板宽高（dp），与 RecordSceneConfig 的面板高度一致
    private const val PANEL_WIDTH_DP = 319
    private const val PANEL_HEIGHT_DP = 295
    private val chordIndexKey = "key_chord_record_chord_index"
    fun getChordIndexKey() = chordIndexKey

    /**
     * Width of the lyric rows in dp; the lyric view turns it into pixels.
     */
    fun getLyricsWidth() = PANEL_WIDTH_DP
  }

  private val chordIndex: Int by lazy {
    intent.getIntExtra(getChordIndexKey(), 0)
  }

  override fun getRecordType(): RecordType = RecordType.ChordRecord

  override fun createDefaultLayoutParams(): ViewGroup.MarginLayoutParams {
    return ViewGroup.MarginLayoutParams(dpToPxInt(PANEL_WIDTH_DP), dpToPxInt(PANEL_HEIGHT_DP))
  }

  override fun createCustomRecordWidget(): View {
    midiContainerWidget = MidiContainerWidget(ChordSceneTypeEnum.CHORD_RECORD, null, chordIndex, this).apply {
      layoutParams = ViewGroup.LayoutParams(dpToPxInt(PANEL_WIDTH_DP), dpToPxInt(PANEL_HEIGHT_DP))
    }
    return midiContainerWidget
  }
}
