/*
 * Shows and edits the current chord-play song preset, held in a ChordMidiViewModel taken from the
 * activity behind the constructor context. onCreate wires the buttons to view-model calls and
 * copies each songPresetLiveData value into the labels and the BPM seek bar. The preset rows send
 * the current preset data, turned into JSON by Gson, to Flutter pages. The dialog is registered on
 * the default EventBus in onStart and unregistered in dismiss, and in between it passes
 * UpdateSelectToneEvent posts on to the view model.
 */
package com.evnofen.aimusic.solo

import android.content.Context
import android.os.Bundle
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.bindClick
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.base.widgets.InterceptTouchSeekBar
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.utils.EventBusUtils
import app.ui.binding.DialogChordSettingBinding
import com.evnofen.aimusic.features.components.BaseDialog
import events.UpdateSelectToneEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChordSettingDialog(private val mContext: Context) : BaseDialog(mContext) {
    val gson = Gson()
    /**
     * Flutter pages are opened with this constructor context, not with the dialog's own context.
     */
    val hostContext: Context get() = mContext
    private lateinit var binding: DialogChordSettingBinding

    /**
     * Stays null when no activity is found for mContext; every use is null-safe, so the controls
     * then do nothing.
     */
    var viewModel: ChordMidiViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogChordSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Scoping to the activity means this dialog shares one view-model instance with anything
        // else in that activity that asks for ChordMidiViewModel.
        viewModel = ActivityUtils.getActivity(mContext)?.let {
            ViewModelProvider(it).get(ChordMidiViewModel::class.java)
        }
        binding.resetBtn.bindClick {
            viewModel?.reset()
        }
        binding.reduceTv.bindClick {
            viewModel?.prevTonality()
        }
        binding.raiseTv.bindClick {
            viewModel?.nextTonality()
        }
        binding.tapTempoBtn.setOnClickListener { viewModel?.tapTempo() }

        // Observed with the dialog's own context
        viewModel?.songPresetLiveData?.observe(context) {
            // Each emission rewrites every field; a null preset empties the labels and puts the
            // seek bar at 100.
            binding.tonalityTv.text = it?.tonality
            binding.bpmSeekBar.progress = it?.bpm ?: 100
            binding.joystickANameTv.text = it?.joystickA?.presetVo?.name
            binding.joystickBNameTv.text = it?.joystickB?.presetVo?.name
            binding.drumNameTv.text = it?.drum?.presetVo?.name ?: ""
            binding.timbreNameTv.text = it?.note?.presetVo?.name ?: ""
        }
        binding.bpmSeekBar.setOnSeekBarChangeListener(object : InterceptTouchSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so progress set by the observer above also reaches
                // syncBpm, not just drags.
                viewModel?.syncBpm(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Both joysticks are always sent, and selectedIndex 0 or 1 tells the page which one was
        // tapped; Gson writes a missing preset as the text "null".
        binding.joystickA.bindClick {
            val map = mutableMapOf<String, Any>()
            map["selectedIndex"] = 0
            val data = viewModel?.songPresetLiveData?.value
            map["joystick1"] = gson.toJson(data?.joystickA)
            map["joystick2"] = gson.toJson(data?.joystickB)
            FlutterBootsHelper.openPage(
                hostContext,
                FlutterPage.LiftingLeverPopupPage,
                map
            )
        }
        binding.joystickB.bindClick {
            val map = mutableMapOf<String, Any>()
            map["selectedIndex"] = 1
            val data = viewModel?.songPresetLiveData?.value
            map["joystick1"] = gson.toJson(data?.joystickA)
            map["joystick2"] = gson.toJson(data?.joystickB)
            FlutterBootsHelper.openPage(
                hostContext,
                FlutterPage.LiftingLeverPopupPage,
                map
            )
        }
        // The drum preset is sent with isBass set to false.
        binding.drumPreset.bindClick {
            val map = mutableMapOf<String, Any>()
            val data = viewModel?.songPresetLiveData?.value
            map["drum"] = gson.toJson(data?.drum)
            map["isBass"] = false
            FlutterBootsHelper.openPage(
                hostContext,
                FlutterPage.DrummachineTonePopupPage,
                map
            )
        }
        binding.timbrePreset.bindClick {
            val map = mutableMapOf<String, Any>()
            val data = viewModel?.songPresetLiveData?.value
            map["note"] = gson.toJson(data?.note)
            FlutterBootsHelper.openPage(
                hostContext,
                FlutterPage.NoteTonePopupPage,
                map
            )
        }
    }

    /**
     * Registration here pairs with the unregister in dismiss, so a dialog shown again registers
     * again.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtils.register(EventBus.getDefault(), this)
    }

    override fun dismiss() {
        super.dismiss()
        // The view model is paused after the dialog has closed and before events stop arriving.
        viewModel?.onPause()
        EventBusUtils.unregister(EventBus.getDefault(), this)
    }

    /**
     * Delivered on the main thread, so onOperationEvent runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSelectTone(op: UpdateSelectToneEvent) {
        viewModel?.onOperationEvent(op)
    }
}
