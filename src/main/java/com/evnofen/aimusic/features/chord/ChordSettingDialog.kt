/*
 * A bottom-sheet dialog for chord playback settings: it shows the tonality, BPM, joystick, drum
 * and note presets held by ChordMidiViewModel, sends button and seek bar actions back to that view
 * model, opens Flutter pages to edit presets, and syncs the current score to the instrument over
 * BLE. The view model is looked up in onCreate from the host's ViewModelStoreOwner, and every call
 * on it is null-safe, so without an owner the controls do nothing. Between onCreate and dismiss
 * the dialog observes live data and is registered on EventBus, and it passes bass and tone
 * selection events to the view model. dismiss removes the observers, saves the preset and
 * unregisters from EventBus.
 */
package com.evnofen.aimusic.features.chord

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.observeInDialog
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.widgets.InterceptTouchSeekBar
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.main.creation.bean.FeedbackBizType
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.ui.binding.DialogChordSettingBinding
import app.ui.sheet.SlideBottomDialog
import events.UpdateSelectBassEvent
import events.UpdateSelectToneEvent
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import threading.MainThreadRunner
import tracker.Tracker
import unnamed.MusicScoreManager

/**
 * musicScore is only read for its syncStatus, and a null score counts as not synced; the
 * constructor's mContext is copied into the property of the same name in init.
 */
class ChordSettingDialog(mContext: Context, var musicScore: MusicScoreVo?) :
    SlideBottomDialog(mContext) {

    /**
     * Used to find the view model owner, scope observers, open Flutter pages and read the window
     * height.
     */
    var mContext: Context

    lateinit var binding: DialogChordSettingBinding

    /**
     * Stays null when findViewModelStoreOwner finds no owner for mContext.
     */
    var viewModel: ChordMidiViewModel? = null

    /**
     * Turns each presetVo into a JSON string for the Flutter page parameters; Gson writes a null
     * presetVo as the text null.
     */
    var gson = Gson()

    init {
        this.mContext = mContext
    }

    // The host outlives this dialog, so the observers put on its live data are removed on dismiss.
    private val observerRemovals = ArrayList<() -> Unit>()

    /**
     * The same observer instance is captured in the removal closure, because removeObserver only
     * detaches that exact object.
     */
    private fun <T> LiveData<T>.observeWhileOpen(observer: Observer<T>) {
        observeInContext(mContext, observer)
        observerRemovals.add { removeObserver(observer) }
    }

    /**
     * The removal list is cleared after running so a second dismiss finds nothing to remove;
     * checkAndSavePreset(false) then runs on every dismiss, including those called by the
     * feedback, report and sync paths.
     */
    override fun dismiss() {
        super.dismiss()
        observerRemovals.forEach { it() }
        observerRemovals.clear()
        viewModel?.checkAndSavePreset(false)
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogChordSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model comes from the host's store, so the dialog and the host screen share one
        // ChordMidiViewModel instance.
        val parentViewModelStoreOwner = findViewModelStoreOwner(mContext)
        viewModel =
            parentViewModelStoreOwner?.let { ViewModelProvider(it).get(ChordMidiViewModel::class.java) }
        // Paired with unregisterSafely in dismiss; until then the two @Subscribe methods receive
        // events.
        EventBus.getDefault().registerSafely(this)
        binding.resetBtn.setDefaultThrottledClickListener {
            viewModel?.reset()
        }
        Logger.log("syncVo", "-ChordSettingDialog---syncVo:${musicScore?.hashCode() ?: 0}")
        // The synced label needs both a SYNC_SUCCESS score and a live GATT connection, so a synced
        // score on a disconnected instrument shows the sync prompt; the updateTime observer below
        // repeats this check.
        if (musicScore?.syncStatus == MusicSyncStatus.SYNC_SUCCESS && BleController.isGattConnectedState()) {
            binding.syncStatusTv.text = "已同步到乐器"
        } else {
            binding.syncStatusTv.text = "同步到乐器"
        }
        binding.reduceTv.setOnClickListener {
            viewModel?.lowerTonality()
            // Records the tone index after the change, or an empty string when there is no view
            // model.
            Tracker.track("key", viewModel?.toneIndex?.toString() ?: "")
        }
        binding.raiseTv.setOnClickListener {
            viewModel?.raiseTonality()
            Tracker.track("key", viewModel?.toneIndex?.toString() ?: "")
        }
        binding.tapTv.setOnClickListener {
            viewModel?.tapTempo()
            // The BPM is read from presetData right after tapTempo, so it is whatever value the
            // live data holds at that moment.
            Tracker.track(
                "bpm",
                viewModel?.presetData?.value?.bpm?.toString() ?: ""
            )
        }
        viewModel?.presetData?.observeWhileOpen {
            // Null fields fall back to tonality C and BPM 100, while the drum and note names fall
            // back to empty text.
            binding.tonalityTv.text = ChordTheory.normalizeTone(it?.tonality ?: "C")
            binding.bpmSeekbar.progress = it?.bpm ?: 100
            binding.joystickATv.text = it?.joystickA?.presetVo?.name
            binding.joystickBTv.text = it?.joystickB?.presetVo?.name
            binding.drumContentTv.text = it?.drum?.presetVo?.name ?: ""
            binding.noteContentTv.text = it?.note?.presetVo?.name ?: ""
        }
        // Only onStopTrackingTouch sends the BPM, so a drag makes one changeBpm call on release;
        // because onProgressChanged is empty, setting progress from the observer above never feeds
        // back into the view model.
        binding.bpmSeekbar.setOnSeekBarChangeListener(object :
            InterceptTouchSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val progress = seekBar.progress
                    viewModel?.changeBpm(progress, "seek")
                    Tracker.track("bpm", progress.toString())
                }
            }
        })
        binding.joystickA.setDefaultThrottledClickListener {
            val paramsMap = mutableMapOf<String, Any?>()
            // Both joystick buttons send both presets, and selectedIndex picks which one the page
            // edits: 0 here for A, 1 below for B.
            paramsMap["selectedIndex"] = 0
            paramsMap["joystick1"] = gson.toJson(viewModel?.presetData?.value?.joystickA?.presetVo)
            paramsMap["joystick2"] = gson.toJson(viewModel?.presetData?.value?.joystickB?.presetVo)
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.joystickToneSettingPage,
                paramsMap
            )
            Tracker.track("stick1", "")
        }
        binding.joystickB.setDefaultThrottledClickListener {
            val paramsMap = mutableMapOf<String, Any?>()
            paramsMap["selectedIndex"] = 1
            paramsMap["joystick1"] = gson.toJson(viewModel?.presetData?.value?.joystickA?.presetVo)
            paramsMap["joystick2"] = gson.toJson(viewModel?.presetData?.value?.joystickB?.presetVo)
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.joystickToneSettingPage,
                paramsMap
            )
            Tracker.track("stick2", "")
        }
        binding.drumPreset.setDefaultThrottledClickListener {
            val paramsMap = mutableMapOf<String, Any?>()
            paramsMap["drum"] = gson.toJson(viewModel?.presetData?.value?.drum?.presetVo)
            // isBass is false when there is no drum preset or no view model.
            paramsMap["isBass"] = viewModel?.presetData?.value?.drum?.bass ?: false
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.drumToneSettingPage,
                paramsMap
            )
            Tracker.track("drum", "")
        }
        binding.timbrePreset.setDefaultThrottledClickListener {
            val paramsMap = mutableMapOf<String, Any?>()
            paramsMap["note"] = gson.toJson(viewModel?.presetData?.value?.note?.presetVo)
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.noteToneSettingPage,
                paramsMap
            )
            Tracker.track("note", "")
        }
        binding.feedbackBtn.setDefaultThrottledClickListener {
            // The dialog closes before the feedback page opens; itemId is empty when ChordHelper
            // has no current score.
            dismiss()
            val paramsMap = mutableMapOf<String, Any?>()
            paramsMap["itemId"] = ChordHelper.currentScore?.musicScoreItemId ?: ""
            paramsMap["bizType"] = FeedbackBizType.MUSIC_SCORE.type
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.musicScoreFeedback,
                paramsMap
            )
        }
        binding.reportBtn.setDefaultThrottledClickListener {
            dismiss()
            val paramsMap = mutableMapOf<String, Any?>()
            paramsMap["itemId"] = ChordHelper.currentScore?.musicScoreItemId ?: ""
            paramsMap["bizType"] = FeedbackBizType.MUSIC_SCORE_REPORT.type
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.reportPage,
                paramsMap
            )
        }
        binding.syncLL.setDefaultThrottledClickListener {
            // A SYNC_SUCCESS score stops here with a toast even when disconnected; otherwise a
            // connected instrument starts the sync and a disconnected one gets the BLE connect
            // dialog.
            if (musicScore?.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                ToastHelper.showShort("琴上已经有这首歌了哦")
                return@setDefaultThrottledClickListener
            }
            if (BleController.isGattConnectedState()) {
                syncMusicScore()
            } else {
                CommDialogHelper.showBleConnectDialog()
            }
        }
        // Hidden at first when not connected; the connectStatusLiveData observer below then shows
        // the layout only for Connected and hides it for every other status.
        if (!BleController.isGattConnectedState()) {
            binding.instrumentLayout.visibility = View.GONE
        }
        binding.showLevelTv.setDefaultThrottledClickListener {
            viewModel?.setShowChordType(ChordShowTypeEnums.SHOW_LEVEL)
            Tracker.track("chord_style", "SHOW_LEVEL")
        }
        binding.hideChordTv.setDefaultThrottledClickListener {
            viewModel?.setShowChordType(ChordShowTypeEnums.HIDE_ALL)
            Tracker.track("chord_style", "HIDE_ALL")
        }
        binding.showChordNameTv.setDefaultThrottledClickListener {
            viewModel?.setShowChordType(ChordShowTypeEnums.SHOW_CHORD)
            Tracker.track("chord_style", "SHOW_CHORD")
        }
        // Exactly one of the three options is highlighted; any value other than SHOW_CHORD or
        // SHOW_LEVEL highlights the hide option.
        viewModel?.showChordType?.observeWhileOpen {
            when (it) {
                ChordShowTypeEnums.SHOW_CHORD -> {
                    updateTextStyle(binding.showLevelTv, false)
                    updateTextStyle(binding.showChordNameTv, true)
                    updateTextStyle(binding.hideChordTv, false)
                }

                ChordShowTypeEnums.SHOW_LEVEL -> {
                    updateTextStyle(binding.showLevelTv, true)
                    updateTextStyle(binding.showChordNameTv, false)
                    updateTextStyle(binding.hideChordTv, false)
                }

                else -> {
                    updateTextStyle(binding.showLevelTv, false)
                    updateTextStyle(binding.showChordNameTv, false)
                    updateTextStyle(binding.hideChordTv, true)
                }
            }
        }
        GlobalMusicScoreViewModel.updateTime.observeWhileOpen {
            if (musicScore?.syncStatus == MusicSyncStatus.SYNC_SUCCESS && BleController.isGattConnectedState()) {
                binding.syncStatusTv.text = "已同步到乐器"
            } else {
                binding.syncStatusTv.text = "同步到乐器"
            }
        }
        // Observed with observeInDialog(this) rather than observeWhileOpen, so it is not in the
        // removal list that dismiss runs.
        BleController.connectStatusLiveData.observeInDialog(this) {
            if (it == ConnectStatusEnum.Connected) {
                binding.instrumentLayout.visibility = View.VISIBLE
            } else {
                binding.instrumentLayout.visibility = View.GONE
            }
        }
        // Limit the dialog height to 90% of the window height
        binding.rootView.post {
            // Runs in post so the root view has been laid out and height is measured; with a 2000
            // px window the cap is 1800, so a 1900 px root becomes 1800 and a 1500 px root keeps
            // its height.
            val rootParams = binding.rootView.getLayoutParams()
            val height = binding.rootView.height
            val maxHeight = ScreenUtils.getWindowHeightForContext(mContext).toFloat() * 0.9f
            if (height > maxHeight) {
                rootParams.height = maxHeight.toInt()
            }
            binding.rootView.layoutParams = rootParams
        }
        Tracker.pageShow()
    }

    /**
     * Delivered on the main thread, so the view model's live data can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnUpdatePresetBass(op: UpdateSelectBassEvent) {
        viewModel?.updatePresetBass(op)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSelectTone(op: UpdateSelectToneEvent) {
        viewModel?.updatePreset(op)
    }

    /**
     * Only ChordHelper.currentScore is queued, and nothing happens when it is null; musicScore is
     * a separate reference and is marked separately.
     */
    private fun syncMusicScore() {
        ChordHelper.currentScore?.let {
            MusicScoreManager.enqueueMusicScores(arrayListOf(it), object : MusicScoreActionListener {
                override fun onSelected(seqId: Int?) {
                }

                // The callback may arrive off the main thread, so it is posted to the main thread
                // before touching the dialog; the score is marked SYNC_SUCCESS only after dismiss.
                override fun onComplete() {
                    MainThreadRunner.runOnMainThread {
                        dismiss()
                        musicScore?.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                    }
                }

                // A cancel or an error leaves the dialog open and syncStatus unchanged.
                override fun onCancel() {
                }

                override fun onError() {
                }
            }, "song_detail")
        }
    }

    /**
     * Selected options get black text on the bg_10_ffffff drawable; unselected ones get white
     * text, and resource 0 removes the background.
     */
    private fun updateTextStyle(view: TextView, isSelected: Boolean) {
        if (isSelected) {
            view.setTextColor(Color.BLACK)
            view.setBackgroundResource(R.drawable.bg_10_ffffff)
        } else {
            view.setTextColor(Color.WHITE)
            view.setBackgroundResource(0)
        }
    }
}
