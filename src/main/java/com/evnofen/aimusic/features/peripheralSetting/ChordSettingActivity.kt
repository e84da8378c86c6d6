/*
 * Shows a chord-key settings screen where the user switches between a vertical list and a
 * three-column grid of chords, resets the current mode's chords and sees a fretboard region view.
 * onCreate sets the layout, takes a preset view model from PresetViewModelWrap and then runs
 * initView, which wires the adapters, the buttons and the chordMode observer. The view model is
 * the shared state: the mode buttons call updateModel, and the observer responds by swapping which
 * list is visible and how the buttons look. Reset asks PresetViewModelWrap for default values and
 * passes them back through updateChordValues.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.graphics.Color
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.DefaultChordsKeyConfigViewModel
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ChordSettingBinding
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.setting.ChordTypeEnum
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.runOnMain
import kotlin.math.min
import logging.Logger
import app.tracking.StatPoster

@Route(path = "/evnofen/chord_setting")
class ChordSettingActivity : BaseActivity() {
    private val tag = "ChordSettingActivity"
    /**
     * First used in initView, which runs after setContentView in onCreate.
     */
    private val binding: ChordSettingBinding by viewBindingActivity(ChordSettingBinding::bind)

    private var chordListAdapter: PresetAdapter? = null
    private var chordGridAdapter: ToneGridAdapter? = null
    /**
     * Stays null until onCreate assigns it. Every use is null-safe, so a null result from select
     * turns the mode and reset buttons into no-ops and registers no mode observer.
     */
    private var viewModel: BasePresetViewModel? = null

    private fun initView() {
        ActivityHelper.setupWindow(this)
        // The width cap only applies when isBleReady returns true; otherwise the top panel keeps
        // its layout width.
        if (isBleReady()) {
            // cap the top panel width at 350dp
            val width = min(350.dpToPxInt(), ScreenUtils.getCachedScreenWidth())
            binding.chordsettingTop.layoutParams = binding.chordsettingTop.layoutParams.apply {
                this.width = width
            }
        }
        binding.btnClose.setDefaultThrottledClickListener {
            finish()
        }
        val layoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        chordListAdapter = PresetAdapter(this)
        binding.chordSevenRecyclerView.layoutManager = layoutManager
        binding.chordSevenRecyclerView.addItemDecoration(
            HorizontalDividerDecoration(8.dpToPxInt(), 0)
        )
        binding.chordSevenRecyclerView.adapter = chordListAdapter

        // Splits the screen width minus 56dp into three equal columns, truncated to whole pixels.
        // For example, a 1080px screen at density 3 loses 168px, giving (1080 - 168) / 3 = 304px
        // per item.
        val itemWidth = ((ScreenUtils.getCachedScreenWidth() - 56.dpToPxInt()) / 3f).toInt()

        val gridLayoutManager = GridLayoutManager(this, 3)
        binding.chord21RecyclerView.layoutManager = gridLayoutManager
        binding.chord21RecyclerView.addItemDecoration(
            GridSpacingItemDecoration(3, 8, false)
        )
        chordGridAdapter = ToneGridAdapter(this, itemWidth)
        binding.chord21RecyclerView.adapter = chordGridAdapter

        binding.btnSet7Key.setDefaultThrottledClickListener {
            viewModel?.updateModel(true)
        }
        binding.btnSet21Key.setDefaultThrottledClickListener {
            viewModel?.updateModel(false)
        }
        // This reads viewModel, so it only registers if onCreate assigned the model before
        // initView ran. A true value means the seven-key mode.
        viewModel?.chordMode?.observeInContext(this) { isC7 ->
            runOnMain(this) {
                if (isC7) {
                    binding.btnSet7Key.setBackgroundResource(R.drawable.bg_10_fff)
                    // Resource id 0 clears the background, so only the active button shows the
                    // bg_10_fff highlight.
                    binding.btnSet21Key.setBackgroundResource(0)
                    binding.chordSevenRecyclerView.isVisible = true
                    binding.chord21RecyclerView.isVisible = false
                    binding.btnSet7Key.setTextColor(Color.parseColor("#333333"))
                    binding.btnSet21Key.setTextColor(Color.parseColor("#ffffff"))

                } else {
                    binding.btnSet7Key.setBackgroundResource(0)
                    binding.btnSet21Key.setBackgroundResource(R.drawable.bg_10_fff)
                    binding.chordSevenRecyclerView.isVisible = false
                    binding.chord21RecyclerView.isVisible = true
                    binding.btnSet21Key.setTextColor(Color.parseColor("#333333"))
                    binding.btnSet7Key.setTextColor(Color.parseColor("#ffffff"))
                }
            }
        }

        binding.chordSevenRecyclerView.setNestedScrollingEnabled(true)
        binding.chord21RecyclerView.setNestedScrollingEnabled(true)

        initFretboardRegionView()

        binding.btnReset.setDefaultThrottledClickListener {
            launchMainFromContext {
                // A null mode value counts as false, so an unset mode resets the 21-key chords.
                val isC7 = viewModel?.chordMode?.value == true
                val chordType: ChordTypeEnum = if (isC7) {
                    ChordTypeEnum.CHORD_7
                } else {
                    ChordTypeEnum.CHORD_21
                }
                val rsp = PresetViewModelWrap.resetChordItems(chordType)
                // A null response or any code other than Success leaves the values unchanged and
                // shows no toast.
                if (rsp?.code == ErrorCodeEnum.Success) {
                    val default7Values = arrayListOf<Int>()
                    val default21Values = arrayListOf<Int>()
                    // A missing list from the response becomes empty instead of failing.
                    default7Values.addAll(rsp.chordSeven ?: arrayListOf())
                    default21Values.addAll(rsp.chordTwentyOne ?: arrayListOf())
                    Logger.debug(tag, "default7Values:${default7Values.joinToString()}")
                    Logger.debug(tag, "default21Values:${default21Values.joinToString()}")
                    // Both default lists are passed along with the chord type, whichever mode was
                    // reset.
                    viewModel?.updateChordValues(chordType, default7Values, default21Values)
                    // Shows a short toast confirming the reset.
                    ToastHelper.showShort("重置成功")
                }
            }
        }
    }

    private fun initFretboardRegionView() {
        val regionView = binding.fretboardRegionView
        // Loads region definitions from the named file before the observer and click listener are
        // attached.
        regionView.loadRegions("fretboard_regions.json")
        regionView.setupViewModelObserver(this)
        regionView.setOnRegionClickListener { region, index ->
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chord_setting)
        // This must come before initView, because the mode observer and the button handlers read
        // viewModel.
        viewModel = PresetViewModelWrap.select()
        initView()
        // Runs after the views are wired, so any update it causes reaches views that already
        // exist.
        DefaultChordsKeyConfigViewModel.reload()
        // Posts a stat event each time the screen is created.
        StatPoster.postStat2001("ih_fret_chord", "ih.fret_chord", null)
    }
}
