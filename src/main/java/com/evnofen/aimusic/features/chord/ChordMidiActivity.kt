/*
 * Runs the chord-play screen. onCreate gets a ChordMidiViewModel, asks it to load view data, binds
 * the song and preset LiveData to the header and favourite icon, wires the buttons and then
 * follows the BLE connection status. On a connection change, the screen switches between the
 * status text and the connected layout. It resumes the game through the view model when a
 * connection is newly made. When the device is lost, it posts an idle game event unless
 * ChordInstrumentManager is enabled.
 */
package com.evnofen.aimusic.features.chord

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.bindClick
import com.evnofen.aimusic.base.getFragmentActivity
import com.evnofen.aimusic.base.observeLiveData
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.multistate.ActivityBindingDelegate
import com.evnofen.aimusic.common.multistate.rootView
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.solo.ChordMoreSettingDialog
import com.evnofen.aimusic.utils.EventBusUtils
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.ui.binding.ActivityChordMidiLayoutBinding
import events.GameEvent
import events.GameEventBus
import tracking.TrackingHelper

@Route(path = "/evnofen/chord_midi")
class ChordMidiActivity: BaseActivity() {
    fun shouldShowToolbar(): Boolean = false
    override fun shouldHideStatusBar(): Boolean = true
    /**
     * This is null when getFragmentActivity returns null; every use is a safe call, so the
     * observers and click actions then do nothing.
     */
    var viewModel: ChordMidiViewModel? = null

    /**
     * The binding is built from activity.rootView(), and this class only reads it after
     * setContentView in onCreate.
     */
    private val binding: ActivityChordMidiLayoutBinding by ActivityBindingDelegate { activity: ComponentActivity ->
        ActivityChordMidiLayoutBinding.bind(activity.rootView())
    }

    private fun initViews() {
        binding.settingIv.bindClick {
            // The dialog gets the current score snapshot, which is null if musicScore holds no
            // value yet.
            ChordSettingDialog(this, viewModel?.musicScore?.value).show()
        }
        binding.btnClose.bindClick {
            onBackPressed()
        }
        binding.moreIv.bindClick {
            ChordMoreSettingDialog(this).show()
        }
        binding.collectIv.bindClick {
            viewModel?.updateFavoriteStatus()
        }
        binding.connectStatusTv.bindClick {
            // A tap starts a connection only when no device is connected; while connected, the tap
            // does nothing.
            if (!BleController.isConnected()) {
                BleConnectHelper.startConnect(this)
            }
        }
    }

    private fun initNoop() {
    }

    override fun onCleanup() {
        super.onCleanup()
        // Only one branch runs: an enabled instrument manager is switched off and exitChord is
        // skipped, while stopChord runs in both cases.
        if (ChordInstrumentManager.isEnabled) {
            ChordInstrumentManager.isEnabled = false
        } else {
            ChordStateController.exitChord()
        }
        ChordStateController.stopChord()
    }

    private fun observeBleStatus() {
        // The label is set before any observer callback, which covers a LiveData that holds no
        // value yet.
        if (BleController.isConnected()) {
            binding.connectStatusTv.text = "设备已连接"
        } else {
            binding.connectStatusTv.text = "设备未连接"
        }
        // This starts from the current status, so an already-Connected value delivered on
        // subscribe is not a new connection. For example, opening the screen while connected gives
        // lastStatus Connected, and continueGame is not called.
        var lastStatus: ConnectStatusEnum? = BleController.connectStatusLiveData.value
        BleController.connectStatusLiveData.observeLiveData(this) { connectStatus ->
            EventBusUtils.runOnUi(this) {
                when (connectStatus) {
                    ConnectStatusEnum.Connecting -> {
                        binding.connectStatusTv.text = "设备连接中"
                        binding.connectedLayout.visibility = View.GONE
                        binding.connectStatusTv.visibility = View.VISIBLE
                    }
                    ConnectStatusEnum.Connected -> {
                        binding.connectStatusTv.text = "设备已连接"
                        // Only continue when the status changed to connected
                        if (lastStatus != ConnectStatusEnum.Connected) {
                            viewModel?.continueGame()
                        }
                        binding.connectedLayout.visibility = View.VISIBLE
                        binding.connectStatusTv.visibility = View.GONE
                    }
                    ConnectStatusEnum.Disconnect,
                    ConnectStatusEnum.Default -> {
                        binding.connectStatusTv.text = "设备未连接"
                        // GAME_IDLE is posted for both Disconnect and Default, but only while the
                        // instrument manager is off.
                        if (!ChordInstrumentManager.isEnabled) {
                            GameEventBus.post(GameEvent().apply {
                                setGameModel(GameModelEnum.GAME_IDLE)
                            })
                        }
                        binding.connectedLayout.visibility = View.GONE
                        binding.connectStatusTv.visibility = View.VISIBLE
                    }
                    else -> {}
                }
                // This runs inside the UI callback for every delivery, so the next comparison
                // always sees the previous status.
                lastStatus = connectStatus
            }
        }
    }

    private fun observeSongData() {
        viewModel?.musicScore?.observeLiveData(this) { songInfo ->
            binding.songNameTv.text = songInfo.songName
            // isCollected alone picks the icon, so the icon follows whatever updateFavoriteStatus
            // writes back into musicScore.
            if (songInfo.isCollected) {
                binding.collectIv.setImageResource(R.mipmap.music_collect_icon)
            } else {
                binding.collectIv.setImageResource(R.mipmap.music_not_collect_icon)
            }
        }
        viewModel?.presetData?.observeLiveData(this) {
            // A null preset keeps the previous text; tonality C with bpm 120 renders as "C调，120
            // BPM".
            if (it != null) {
                binding.tonalityTv.text = "${it.tonality}调，${it.bpm} BPM"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chord_midi_layout)
        // This must run before the observe calls below; otherwise they skip silently.
        viewModel = getFragmentActivity(this)?.let { ViewModelProvider(it)[ChordMidiViewModel::class.java] }
        // The song's lyrics and chords, which the chord panel shows once they are ready.
        viewModel?.initViewData(false)
        observeSongData()
        initViews()
        initNoop()
        observeBleStatus()
        TrackingHelper.reportEvent("ih_sing", "ih.sing", null)
    }
}
