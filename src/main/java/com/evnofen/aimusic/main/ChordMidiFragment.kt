/*
 * Hosts a pull-to-refresh screen with a search bar, a tutorial guide strip and a tab-synced pager
 * of score category pages built from the shared playlists data. Pages are built once, on the first
 * non-empty playlists emission after the view is created; later emissions patch existing pages in
 * place, matched by item id. currentPosition, kept by the pager's page-selected callback, picks
 * which page loadCurrentPage refreshes. The refresh spinner is turned on by page creation and
 * swipes, and turned off by home data arrival, error states or an empty page list.
 */
package com.evnofen.aimusic.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.tracking.StatPoster
import app.ui.binding.MainTabsBinding
import com.google.android.material.appbar.AppBarLayout
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigListener
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.common.multistate.viewBinding
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.widget.TutorialVideoRepository
import threading.MainThreadRunner

class ChordMidiFragment : BaseFragment() {
    private val tag: String = "ChordMidiFragment"

    private val binding by viewBinding(MainTabsBinding::bind)
    var viewModel: MainViewModel? = null
    var pagerAdapter: ViewPagerAdapter? = null
    var currentPosition = 0
    var pages: List<View> = mutableListOf()

    /**
     * Rebuilds the tutorial strip whenever the remote config registered under the guide key is
     * activated; removed again in onDestroy.
     */
    private val guideListener = object : ConfigListener() {
        override fun onConfigActived() {
            updateGuideView()
        }

    }

    override fun onPageHide() {

    }

    /**
     * Shows the spinner first because loadCurrentPage either triggers a refresh or, with no pages
     * yet, immediately clears it again.
     */
    override fun onPageCreated() {
        super.onPageCreated()
        binding.refreshLayout.isRefreshing = true
        collapseAppBar()
        loadCurrentPage()
    }

    override fun onPageShow() {
        StatPoster.postStat2001("ih_sing_list", "ih.sing_list", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.chord_midi_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AgcConfigManager.removeResListener(guideListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
        // Clearing the adapter makes the playlists observer take its build branch again when the
        // view is recreated, instead of only patching the old page list.
        pagerAdapter = null

        val list = mutableListOf<HomeBannerBean>()
        list.add(HomeBannerBean())
        list.add(HomeBannerBean())
        list.add(HomeBannerBean())
        binding.searchLayout.setDefaultThrottledClickListener {
            val extra = mutableMapOf<String, Any>("source" to "sing_play")
            StatPoster.postStat2101("ih_home", "ih.home.search_bar.clk", mutableMapOf("source" to "song"))
            FlutterBootsHelper.openPageWhenEngineReady(requireActivity(), FlutterPage.HomeSearchPage, extra)
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swiping to page 2 sets currentPosition to 2, so the next pull-to-refresh reloads
            // pages[2].
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        binding.refreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }

        AgcConfigManager.addResListener("cms_chordindex_tutorial_guide_configV2", guideListener)
        binding.tutorialGuideView.setOnItemClickListener { item ->
            requireActivity().launchMainFromContext {
                FlutterBootsHelper.openPageWhenEngineReady(
                    requireActivity(),
                    page = FlutterPage.videoPlayerPage,
                    arguments = mutableMapOf<String, Any>(
                        "videoUrl" to item.videoUrl,
                        "aspectRatio" to item.videoWHRatio,
                        "title" to item.title,
                        "coverUrl" to if (item.videoCoverUrl.isNullOrEmpty()) item.coverUrl else item.videoCoverUrl
                    )
                )
            }
        }
        // Populates the strip once now, since the config listener only fires on later activations.
        updateGuideView()
        observeViewModels()
    }

    /**
     * Registers the observers before calling loadHomeData at the end, so its results reach the
     * pager, spinner and state layout.
     */
    private fun observeViewModels() {
        binding.stateLayout.setStateViewFactory(HomeMultiStatusProvider(null))
        binding.stateLayout.setContentView(binding.viewPager)
        observeInContext(GlobalMusicScoreViewModel.playlists, context) { it ->
            if (it.isNotEmpty() && pagerAdapter == null) {
                // init
                val titles = it.map { item -> item.playlistInfoVO?.name ?: "" }.toList()
                pages = it.map { item ->
                    val page = MusicScoreCategoryPage(requireActivity(), item)
                    page
                }.toList()
                pagerAdapter = ViewPagerAdapter(pages, titles)
                binding.viewPager.setAdapter(pagerAdapter)
                binding.tabLayout.setViewPager(binding.viewPager)

                selectTab(0)
            } else if (pages.isNotEmpty() && it.isNotEmpty()) {
                pages.forEach { page ->
                    it.forEach { news ->
                        val item = page as MusicScoreCategoryPage
                        if (item.flatVO.playlistInfoVO?.itemId == news.playlistInfoVO?.itemId) {
                            item.updateFlatVO(news)
                        }
                    }
                }
            }
        }
        GlobalMusicScoreViewModel.homeAllData?.let {
            observeInContext(it, context) {
                // Hides the spinner 500 ms after each home data emission rather than immediately.
                MainThreadRunner.postDelayed({
                    binding.refreshLayout.isRefreshing = false
                }, 500)
            }
        }
        // ERROR and NETWORK_ERROR also stop the spinner; LOADING, CONTENT and EMPTY only switch
        // the state view.
        viewModel?.pageStatus?.let { observeInContext(it, context) {
            when (it) {
                PageStatusEnum.LOADING -> {
                    binding.stateLayout.showState(MultiState.LOADING.ordinal)
                }
                PageStatusEnum.CONTENT -> {
                    binding.stateLayout.showState(MultiState.CONTENT.ordinal)
                }
                PageStatusEnum.ERROR -> {
                    binding.stateLayout.showState(MultiState.ERROR.ordinal)
                    binding.refreshLayout.isRefreshing = false
                }
                PageStatusEnum.EMPTY -> {
                    binding.stateLayout.showState(MultiState.EMPTY.ordinal)
                }
                PageStatusEnum.NETWORK_ERROR -> {
                    binding.stateLayout.showState(MultiState.NET_ERROR.ordinal)
                    binding.refreshLayout.isRefreshing = false
                }
                else -> {

                }
            }
        } }
        binding.appBar.addOnOffsetChangedListener { layout, i ->
            onAppBarOffsetChanged(layout, i)
        }
        viewModel?.loadHomeData()
    }

    /**
     * With i at 0 the bar is fully expanded and refresh is allowed; any negative offset from
     * scrolling disables it so the pull gesture does not fight the scroll.
     */
    private fun onAppBarOffsetChanged(layout: AppBarLayout, i: Int) {
        // Pull-to-refresh only while the app bar is fully expanded
        binding.refreshLayout.isEnabled = i >= 0
    }

    private fun onSwipeRefresh() {
        binding.refreshLayout.isRefreshing = true
        loadCurrentPage()
    }

    /**
     * Resets the offset to 0, the fully expanded position, which is also the value
     * onAppBarOffsetChanged needs to allow pull-to-refresh; skipped when already 0 or when no
     * AppBarLayout.Behavior is attached.
     */
    private fun collapseAppBar() {
        val layoutParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != 0) {
                behavior.setTopAndBottomOffset(0)
            }
        }
    }

    /**
     * Every entry in pages is a MusicScoreCategoryPage, so the cast holds; currentPosition indexes
     * the same list the pager was built from.
     */
    private fun loadCurrentPage() {
        if (pages.isEmpty()) {
            binding.refreshLayout.isRefreshing = false
            return
        }
        val page = pages[currentPosition]
        (page as MusicScoreCategoryPage).flatVO?.let { viewModel?.refreshPage(it, false) }
    }

    private fun updateGuideView() {
        val items = TutorialVideoRepository.getChordIndexItems()
        binding.tutorialGuideView.loadItems(items) {
        }
    }

    /**
     * Stores the position for loadCurrentPage, then applies fake bold to every tab title from 0 to
     * tabCount minus 1.
     */
    private fun updateSelectedTab(position: Int) {
        currentPosition = position
        val tabStyle = binding.tabLayout
        for (i in 0 until tabStyle.tabCount) {
            val paint = tabStyle.getTitleView(i).paint
            paint.isFakeBoldText = true
        }
    }

    private fun selectTab(position: Int) {
        updateSelectedTab(position)
    }
}
