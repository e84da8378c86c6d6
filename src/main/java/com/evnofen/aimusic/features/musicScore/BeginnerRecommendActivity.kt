/*
 * Shows a vertically scrolling list of music score categories and cross-fades a header with a
 * toolbar as the app bar collapses. Scores flow from a MainViewModel's live data into the category
 * adapter's song list, and the adapter also receives the view model. The observer is registered
 * first, then a load is requested. The binding reads the content view, so it is only usable after
 * setContentView has run in onCreate.
 */
package com.evnofen.aimusic.features.musicScore

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.bindClick
import com.evnofen.aimusic.base.observeNonNull
import com.evnofen.aimusic.common.multistate.ActivityBindingDelegate
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import app.ui.binding.ActivityMusicBeginnerBinding
import com.evnofen.aimusic.main.MainViewModel
import com.evnofen.aimusic.main.MusicScoresCategoryAdapter
import kotlin.math.abs

@Route(path = "/evnofen/music_beginner")
class BeginnerRecommendActivity : BaseActivity() {
    val tag = "BeginnerRecommendActivity"

    /**
     * Bound on first access from the activity's content view; touching it before setContentView
     * would have no inflated layout to bind.
     */
    private val binding by ActivityBindingDelegate { activity: ComponentActivity ->
        ActivityMusicBeginnerBinding.bind(ActivityBindingUtil.getContentView(activity))
    }
    private var viewModel: MainViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_beginner)
        // If no host activity is found this stays null, and every later viewModel call is skipped,
        // leaving the list empty.
        viewModel = ActivityUtils.findFragmentActivity(this)?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
        val manager =
            CustomLinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = manager
        val categoryAdapter = MusicScoresCategoryAdapter(viewModel)
        binding.recyclerView.adapter = categoryAdapter
        viewModel?.getMusicScoresLiveData()?.observeNonNull(this) { musicScores -> categoryAdapter.songList = musicScores }
        viewModel?.loadMusicScores()
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // collapse progress over the first 105dp, clamped to [0, 1]
                var fraction = abs(verticalOffset * 1f / ScreenUtils.dp2px(105f))
                if (fraction > 1) {
                    fraction = 1f
                } else if (fraction < 0) {
                    fraction = 0f
                }
                binding.toolbarLayout.alpha = fraction
                // verticalOffset runs from 0 down to negative values, so the header scrolls faster
                // than the bar: an offset of -100 px gives scrollY 150.
                binding.headerLayout.scrollY = (-verticalOffset * 1.5f).toInt()
                // Header layers fade opposite the toolbar; if 105dp is 315 px, offset -315 shows
                // the toolbar fully and hides the header.
                binding.headerBackground.alpha = 1 - fraction
                binding.headerOverlay.alpha = 1 - fraction

            }
        })
        binding.btnClose.bindClick {
            onBackPressed()
        }
    }

    fun isTranslucentStatusBar(): Boolean {
        return false
    }

    fun isStatusBarLightMode(): Boolean {
        return true
    }

}
