/*
 * Shows a picker screen with a BPM wheel (40 to 240), a tonality wheel of twelve note names, a
 * horizontal preset list and two toggle keys. Tapping a preset saves its position under
 * PRESET_CONFIG_ID, looks that preset up in PreinstallConfig, and moves both wheels and sets three
 * labels from it. On start, a coroutine reads the saved position (0 when none is stored) and
 * applies the same update. The wheel listeners only log, and the keys only flip isPrimaryTab and
 * swap highlight styling.
 */
package com.evnofen.aimusic.setting

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.StylePickerBinding
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.runOnMain

@Route(path = "/evnofen/instrument_setting")
class InstrumentSettingActivity: BaseActivity() {
    /**
     * Tag passed to every AppLogger call in this activity.
     */
    var logTag: String = "InstrumentSettingActivity"

    private val binding: StylePickerBinding by viewBindingActivity(StylePickerBinding::bind)

    /**
     * Filled by buildTonalityList and indexed by the tonality wheel's selected position in its
     * listener.
     */
    private var tonalityNames: MutableList<String> = ArrayList()

    /**
     * Filled by buildBpmList and indexed by the BPM wheel's selected position in its listener.
     */
    private var bpmNames: MutableList<String> = ArrayList()

    /**
     * Set to true by key7's click handler and to false by key21's.
     */
    var isPrimaryTab = true

    // BPM values 40..240; a preset's bpm minus 40 is its wheel index
    private fun buildBpmList(): List<String> {
        // Index i holds the text of i + 40, so index 0 is "40" and index 200 is "240", 201 entries
        // in all.
        for (i in 40..240) bpmNames.add(i.toString())
        return bpmNames
    }

    fun buildTonalityList(): List<String> {
        // Twelve names in a fixed order, so a preset tonality of 0 selects "C" and 11 selects "B";
        // each call replaces the whole list.
        tonalityNames = "C,#C,D,#D,E,F,#F,G,#G,A,#A,B".split(",").map { it.trim() }.toMutableList()
        return tonalityNames
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instrument_setting)

        binding.mWheelView.adapter = StringItemAdapter(this, buildBpmList())
        binding.mWheelView.setTextSize(16f)
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping around.
        binding.mWheelView.setCyclic(false)
        binding.mWheelView.setDividerColor(Color.TRANSPARENT)
        binding.mWheelView.setTextColorOut(Color.parseColor("#33ffffff"))
        binding.mWheelView.setTextColorCenter(Color.WHITE)
        // Only logs the chosen value; the selection is not saved anywhere.
        binding.mWheelView.setOnItemSelectedListener { index ->
            AppLogger.logWarn(logTag, "bpm当前选中：${bpmNames[index]}")
        }

        binding.tWheelView.adapter = StringItemAdapter(this, buildTonalityList())
        binding.tWheelView.setTextSize(16f)
        binding.tWheelView.setCyclic(false)
        binding.tWheelView.setDividerColor(Color.TRANSPARENT)
        binding.tWheelView.setTextColorOut(Color.parseColor("#33ffffff"))
        binding.tWheelView.setTextColorCenter(Color.WHITE)
        binding.tWheelView.setOnItemSelectedListener { index ->
            AppLogger.logWarn(logTag, "调性当前选中：${tonalityNames[index]}")
        }

        val adapter = InstrumentAdapter()
        binding.titleRecycler.adapter = adapter
        binding.titleRecycler.layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter.listener = (object : InstrumentAdapter.OnPresetClickListener {
            @SuppressLint("SetTextI18n")
            override fun onPresetClick(position: Int) {
                // 保存当前选中
                DatastoreHelper.getInstance().saveInt(DataStoreEnum.PRESET_CONFIG_ID, position)

                // 读取对应预设并刷新UI
                val req = PreinstallConfig.getInstanceLazy().getPresets()[position]
                // When the lookup gives null, only the save and the log happen and the wheels keep
                // their current items.
                req?.let {
                    runOnMain {
                        // A preset with bpm 120 moves the BPM wheel to index 80.
                        binding.mWheelView.currentItem = (it.bpm - 40);
                        binding.tWheelView.currentItem = it.tonality;
                        // Positions 0 and 1 share one decomposition label and differ only in drum
                        // style; every position from 2 up gets the third label pair.
                        if (position == 0) {
                            binding.tvGeneralDecomposition.text = "通用分解1"
                            binding.tvDrumStyle.text = "流行"
                        } else if (position == 1) {
                            binding.tvGeneralDecomposition.text = "通用分解1"
                            binding.tvDrumStyle.text = "摇滚"
                        } else {
                            binding.tvGeneralDecomposition.text = "通用分解2"
                            binding.tvDrumStyle.text = "乡音"
                        }
                        // The label number is the position plus one, so position 2 shows 3.
                        binding.tvClassicWweep.text = "经典扫弦${position + 1}"
                    }
                }
                AppLogger.logWarn(logTag, "预设当前选中：预设$position")
            }
        })

        // Highlights key7 and dims key21; key21's handler below does the reverse.
        binding.key7.setDefaultThrottledClickListener {
            isPrimaryTab = true
            this.binding.key7.setBackgroundResource(R.drawable.bg_6_524af1)
            this.binding.key21.setBackgroundResource(0)
            this.binding.key7.setTextColor(Color.WHITE)
            this.binding.key21.setTextColor(Color.parseColor("#99ffffff"))
        }

        binding.key21.setDefaultThrottledClickListener {
            isPrimaryTab = false
            this.binding.key21.setBackgroundResource(R.drawable.bg_6_524af1)
            this.binding.key7.setBackgroundResource(0)
            this.binding.key21.setTextColor(Color.WHITE)
            this.binding.key7.setTextColor(Color.parseColor("#99ffffff"))
        }

        // Restores the saved preset on the main thread; a missing stored value falls back to
        // position 0.
        launchMainFromContext {
            val id = DatastoreHelper.getInstance().getIntAwait(DataStoreEnum.PRESET_CONFIG_ID) ?: 0
            adapter.selectedIndex = id
            // Redraws the whole list so the restored selectedIndex is shown.
            adapter.notifyDataSetChanged()
            // Same wheel and label update as onPresetClick, so a change to one must also be made
            // in the other.
            PreinstallConfig.getInstanceLazy().getPresets()[id]?.let {
                runOnMain {
                    binding.mWheelView.currentItem = (it.bpm - 40)
                    binding.tWheelView.currentItem = it.tonality
                    if (id == 0) {
                        binding.tvGeneralDecomposition.text = "通用分解1"
                        binding.tvDrumStyle.text = "流行"
                    } else if (id == 1) {
                        binding.tvGeneralDecomposition.text = "通用分解1"
                        binding.tvDrumStyle.text = "摇滚"
                    } else {
                        binding.tvGeneralDecomposition.text = "通用分解2"
                        binding.tvDrumStyle.text = "乡音"
                    }
                    binding.tvClassicWweep.text = "经典扫弦${id + 1}"
                }
            }
        }
    }
}
