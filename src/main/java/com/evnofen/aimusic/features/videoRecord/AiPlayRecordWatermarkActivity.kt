/*
 * Screen that records camera video with an AI play score overlay, configured from intent extras
 * and kept in step with chord mode over EventBus. The extras (material JSON, chord index, status)
 * are read lazily on first use. The status seeds currentStatus in onCreate, and later mode events
 * overwrite it. updateAiPlayStatus uses that status to decide whether the projection view is shown
 * or hidden, and onProjectionViewAdded applies it again. The record widget is a LyricsGameView
 * that is built anew on each createCustomRecordWidget call and, after the first build, resumes
 * from the view model's next note.
 */
package com.evnofen.aimusic.features.videoRecord

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.annotation.CallSuper
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.evnofen.aimusic.base.record.BaseCameraRecordActivity
import com.evnofen.aimusic.debug.aires.SimplePlayViewModel
import com.evnofen.aimusic.lyricsign.LyricsGameView
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiChordStatusEnum
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.AiModeChangeEvent
import events.AiModeReqChangeEvent
import events.PreviewStopEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/evnofen/aiCreationDetailRecord")
class AiPlayRecordWatermarkActivity : BaseCameraRecordActivity() {

  private val logTag = AiPlayRecordWatermarkActivity::class.java.simpleName
  private lateinit var lyricsGameView: LyricsGameView
  private val playViewModel by viewModels<SimplePlayViewModel>()
  private val aiMaterialVO: AiMaterialVO? by lazy {
    // A missing extra and JSON that Gson cannot parse both leave the material null instead of
    // crashing the screen.
    val json = intent.getStringExtra("aiMaterialVo") ?: return@lazy null
    try {
      Gson().fromJson(json, AiMaterialVO::class.java)
    } catch (throwable: Throwable) {
      null
    }
  }
  private val endTimeMs: Long by lazy {
    intent.getLongExtra(getTimelineOffsetKey(),0L)
  }
  /**
   * The JvmName renames keep this property's generated getter from clashing on the JVM with the
   * explicit getChordIndex() below; the same applies to aiChordStatus and the public companion
   * keys.
   */
  @get:JvmName("chordIndexLazy")
  private val chordIndex: Int by lazy {
    intent.getIntExtra(getChordIndexKey(),0)
  }

  @get:JvmName("aiChordStatusLazy")
  private val aiChordStatus: Int by lazy {
    intent.getIntExtra(getStatusKey(),0)
  }

  /**
   * Nullable because mode events may carry a null status, which updateAiPlayStatus treats as a
   * case for showing the projection view.
   */
  private var currentStatus: Int? = 0

  companion object {
    val timelineOffsetKey = "key_aiplay_timelineOffset"
    @JvmName("timelineOffsetKeyOf")
    fun getTimelineOffsetKey() = timelineOffsetKey
    private val aiChordStatusKey = "key_aiplay_aichordstatusenum"
    fun getStatusKey() = aiChordStatusKey
    val chordIndexKey = "key_aiplay_chord_index"
    @JvmName("chordIndexKeyOf")
    fun getChordIndexKey() = chordIndexKey
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAiPlayModeChange(onAiPlayModeReqChange: AiModeReqChangeEvent) {
    updateAiPlayStatus(onAiPlayModeReqChange.status, onAiPlayModeReqChange.itemId)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAiPlayModeChange(onAiPlayModeChange: AiModeChangeEvent) {
    updateAiPlayStatus(onAiPlayModeChange.status, onAiPlayModeChange.itemId)
    if (onAiPlayModeChange.status == AiChordStatusEnum.CHORD_ENTER.type) {
    }
  }

  override fun getRecordType(): RecordType = RecordType.AiRecord

  fun getAiMaterialVo(): AiMaterialVO? = aiMaterialVO

  fun getAiChordStatus(): Int = aiChordStatus

  fun getChordIndex(): Int = chordIndex

  private fun getSimplePlayViewModel() = playViewModel

  private fun updateAiPlayStatus(status: Int?, itemId: String?) {
    this.currentStatus = status
    // Only CHORD_START and CHORD_ENTER hide the projection view; every other status, null
    // included, shows it.
    if (status == AiChordStatusEnum.CHORD_START.type) {
      hideProjectionView()
    } else if (status == AiChordStatusEnum.CHORD_ENTER.type) {
      hideProjectionView()
    } else {
      showProjectionView()
    }
  }

  override fun createDefaultLayoutParams(): ViewGroup.MarginLayoutParams {
    val dpToPxInt = dpToPxInt(319)
    return ViewGroup.MarginLayoutParams(
      dpToPxInt,
      dpToPxInt(283)
    )
  }

  override fun onProjectionViewAdded() {
    // 刷新下谱面样式
    updateAiPlayStatus(currentStatus, null)
    // 这里展示投屏文案
    projectionNotificationView?.setNotificationText("乐器已退出曲谱投屏，点击恢复 [恢复投屏]")
  }

  override fun onProjectionRestoreClicked() {
    EventBus.getDefault().post(PreviewStopEvent())
  }

  @CallSuper
  override fun onCleanup() {
    super.onCleanup()
    EventBus.getDefault().unregisterSafely(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate so the intent's status is already in place for any base-class
    // callback made during it.
    this.currentStatus = getAiChordStatus();
    super.onCreate(savedInstanceState)
    // This registration is paired with unregisterSafely in onCleanup.
    EventBus.getDefault().registerSafely(this)
  }

  override fun bindViews() {
    super.bindViews()
  }

  override fun createCustomRecordWidget(): View {
    var chordIndex = getChordIndex()
    // On a rebuild the old view already exists, so the next note comes from the view model instead
    // of the intent's starting index.
    if (this@AiPlayRecordWatermarkActivity::lyricsGameView.isInitialized) {
      chordIndex = getSimplePlayViewModel().findNextNoteIndex()
    }
    lyricsGameView = LyricsGameView(this).apply {
      val dpToPxInt = dpToPxInt(319)
      layoutParams = ViewGroup.LayoutParams(
        dpToPxInt,
        dpToPxInt(283)
      )
    }
    lyricsGameView.updateConfig(getSimplePlayViewModel(), getAiMaterialVo(), chordIndex)
    return lyricsGameView
  }
}
