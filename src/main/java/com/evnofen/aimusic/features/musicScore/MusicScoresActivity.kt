/*
 * This screen shows three score list pages (chord, single tone, AI) in a ViewPager with a tab
 * strip, under a collapsing app bar whose offset fades and scrolls the header layers. A bottom
 * sheet holds the delete and move-to-top actions. A shared MusicScoreViewModel drives it:
 * selectedCount enables or dims the buttons, editMode expands or hides the sheet, and a page
 * change hides the sheet and reselects the instrument. In onCreate, setContentView must run before
 * binding is used, and bottomSheetBehavior must be assigned before the observers and listeners
 * that call expandBottomSheet or collapseBottomSheet are registered.
 */
package com.evnofen.aimusic.features.musicScore

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.CollapsingHeaderLiteBinding
import com.evnofen.aimusic.main.ViewPagerAdapter
import com.evnofen.aimusic.utils.ScopeLauncher

@Route(path = "/evnofen/music_scores")
class MusicScoresActivity : BaseActivity() {
    val logTag:String = "MusicScoresActivity"
    /**
     * The binding is built from the activity's root view, so it is first read only after
     * setContentView in onCreate.
     */
    private val binding by ViewBindingProperty<ComponentActivity, CollapsingHeaderLiteBinding> { activity ->
        CollapsingHeaderLiteBinding.bind(ActivityBindingUtil.getRootView(activity))
    }

    /**
     * This is assigned in onCreate before setupBottomSheet runs. Calling expandBottomSheet or
     * collapseBottomSheet earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * This is null when findViewModelStoreOwner finds no owner. Every use goes through safe calls,
     * so then selection, edit mode and instrument switching are skipped without error.
     */
    var viewModel: MusicScoreViewModel? = null

    override fun shouldSetStatusBarColor(): Boolean = false

    override fun shouldHideStatusBar(): Boolean = true

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_music_scores)

        viewModel = findViewModelStoreOwner()?.let { ViewModelProvider(it).get(MusicScoreViewModel::class.java) }

        viewModel?.init()


        // The titles are added in the same order as the pages in tabContentViewList. That order is
        // also the position passed to selectInstrument, so reorder both lists together.
        val tabTitleContentList: MutableList<String> = ArrayList<String>()
        tabTitleContentList.add("弹唱曲谱")
        tabTitleContentList.add("彩虹弦曲谱")
        tabTitleContentList.add("AI即兴")


        //弹唱曲谱页面
        val chord = MusicScoreListPage(this, MusicalInstrumentScoresEnum.CHORD)
        //彩虹弦曲谱页面
        val monophonic =MusicScoreListPage(this, MusicalInstrumentScoresEnum.SINGLE_TONE)

        //AI即兴曲谱页面
        val aiChord =MusicScoreListPage(this, MusicalInstrumentScoresEnum.AI_SCORE)


        val tabContentViewList: MutableList<View> = ArrayList()
       tabContentViewList.add(chord)
        tabContentViewList.add(monophonic)
        tabContentViewList.add(aiChord)

        val adapter = ViewPagerAdapter(tabContentViewList, tabTitleContentList)
        binding.viewPager.setAdapter(adapter)
        binding.tabLayout.setViewPager(binding.viewPager)

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        setupBottomSheet()

        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

                // A verticalOffset of 0 means fully expanded and grows negative as the bar
                // collapses. It is scaled by 105dp in pixels; at density 3 that is 315px, so an
                // offset of -210 gives 0.667 and -630 gives 2, which is clamped to 1.
                var alphaExpand = Math.abs(verticalOffset * 1.0f / ScreenUtils.dpToPx(105f))

                if (alphaExpand > 1) {
                    alphaExpand = 1f
                }
                if (alphaExpand < 0) {
                    alphaExpand = 0f
                }
                binding.retractBackground.alpha = alphaExpand
                // This gives a parallax effect: the background scrolls 1.5 times the app bar
                // offset, so an offset of -100 sets scrollY to 150.
                binding.bgLayout.scrollY = (-verticalOffset * 1.5f).toInt()

                // This cross-fades the header: as the retracted background fades in, the expanded
                // background and top icon fade out by the same amount.
                binding.expandBackground.alpha = 1 - alphaExpand
                binding.topIcon.alpha = 1-alphaExpand
                Log.i(
                    logTag,
                    "----onOffsetChanged:${alphaExpand}",
                )
            }
        })
        observeViewModel()
        setupClickListeners()

    }

    private fun observeViewModel() {
        //观察已选择曲谱数量
        viewModel?.selectedCount?.observeInContext(this) {
            binding.selectedCountText.text = "已选中${it}首曲谱"
            // With no selection, both action buttons are dimmed to 0.7 alpha and disabled, so
            // delete and move-to-top cannot fire on an empty set.
            if (it == 0) {
                binding.deletedButton.apply {
                    alpha = 0.7f
                    isEnabled = false
                }
                binding.moveTopButton.apply {
                    alpha = 0.7f
                    isEnabled = false
                }
            } else {
                binding.deletedButton.apply {
                    alpha = 1f
                    isEnabled = true
                }
                binding.moveTopButton.apply {
                    alpha = 1f
                    isEnabled = true
                }
            }
        }

//观察编辑模式变化
        viewModel?.editMode?.observeInContext(this) { editMode ->
            if (editMode) {
                expandBottomSheet()
            } else {
                // collapseBottomSheet only acts if the sheet is currently expanded, so leaving
                // edit mode while the sheet is hidden does nothing here.
                collapseBottomSheet()
            }
        }
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior.apply {

            //默认状态为完全隐藏
            setState(BottomSheetBehavior.STATE_HIDDEN)

            setExpandedOffset(0)

            setPeekHeight(ScreenUtils.pxToDp(86))

            // The sheet must be hideable for the STATE_HIDDEN requests here and in
            // collapseBottomSheet to be accepted.
            setHideable(true)
//状态变化监听
            addBottomSheetCallback(SheetStateCallback())


        }
    }

    /**
     * This only prints the expanded and hidden states to standard output and ignores the other
     * states and sliding. As a nested class without inner, it holds no reference to the activity.
     */
    private class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    println("完全展开")
                }

                BottomSheetBehavior.STATE_HIDDEN -> {
                    println("完全隐藏")
                }
            }
        }
    }

    private fun setupClickListeners() {


        binding.closeButton.setDefaultThrottledClickListener {
            onBackPressed()
        }
//删除
        binding.deletedButton.setDefaultThrottledClickListener {
            // The deletion runs in a coroutine launched from this context. The sheet hides, and
            // edit mode exits, only when deleteSelectedMusicScores returns true, so on failure the
            // sheet stays open with the selection.
            ScopeLauncher.launchMainFromContext(this) {

                viewModel?.let {
                    val result = it.deleteSelectedMusicScores()
                    if (result) {
                        collapseBottomSheet()
                    }
                }
            }
        }
//置顶
        binding.moveTopButton.setDefaultThrottledClickListener {
            ScopeLauncher.launchMainFromContext(this) {
                // Unlike delete, moving to the top leaves the sheet and edit mode as they are.
                viewModel?.moveSelectedToTop()
            }
        }


        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {


            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                //滑动时，收起底部栏
                collapseBottomSheet()
                //重新选择乐器
                viewModel?.selectInstrument(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }


        })



    }

    /**
     * This only shows the sheet and does not enter edit mode; callers such as the editMode
     * observer handle that.
     */
    fun expandBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
    fun collapseBottomSheet() {
        // Only acts when the state equals STATE_EXPANDED; in any other state, edit mode is not exited
        // here.
        if(bottomSheetBehavior.state==BottomSheetBehavior.STATE_EXPANDED) {
            // This uses STATE_HIDDEN rather than STATE_COLLAPSED, so the sheet disappears fully
            // instead of resting at its peek height.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

            viewModel?.exitEdit()
        }

    }
}
