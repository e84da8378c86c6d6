/*
 * Shows two pages in a tabbed view pager: a discover list and the user's own conversion list. It
 * also shows a tutorial video strip, a search bar and a button that opens a convert route. The
 * view model comes from the store owner that findViewModelStoreOwner finds for the context, so it
 * is shared across that owner's scope. initView wires the cells and listeners, then initData
 * launches both list loads. A failed re-create event sets needsRefresh, which the next onPageShow
 * consumes by reloading the user list instead of calling startRefreshTask.
 */
package com.evnofen.aimusic.main

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import com.evnofen.aimusic.features.lanbeRel.LanbeRelDiscoverCell
import com.evnofen.aimusic.features.lanbeRel.LanbeRelMyWorkCell
import com.evnofen.aimusic.features.lanbeRel.LanbeRelPagerAdapter
import com.evnofen.aimusic.features.lanbeRel.LanbeRelViewModel
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.widget.TutorialVideoRepository
import app.tracking.StatPoster
import app.ui.binding.HomeBinding
import events.AiFingerTabSelectedEvent
import events.ReCreateStartedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LanbeRelFragment : BaseFragment() {

    private val binding: HomeBinding by viewBindingFragment(HomeBinding::bind)
    /**
     * Stays null when no store owner is found; every use goes through a safe call, so loads and
     * refreshes then do nothing.
     */
    var viewModel: LanbeRelViewModel? = null
        private set

    private var pagerAdapter: LanbeRelPagerAdapter? = null

    private var discoverCell: LanbeRelDiscoverCell? = null
    private var myWorkCell: LanbeRelMyWorkCell? = null
    /**
     * Set only by a ReCreateStartedEvent whose result is false, and cleared by the next
     * onPageShow.
     */
    private var needsRefresh: Boolean = false

    val TAG = LanbeRelFragment::class.java.simpleName
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ai_finger_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregisterSafely in onDestroyView, so the event handlers below only run
        // while the view and binding exist.
        EventBus.getDefault().registerSafely(this)
        this.viewModel = context.findViewModelStoreOwner()?.let {
            ViewModelProvider(it)
                .get(LanbeRelViewModel::class.java)
        }
        // Runs before initView and initData, so the view model is initialized before any list load
        // is launched.
        context?.let { viewModel?.initData(it) }
        initView()
        initData()
    }

    private fun initData() {
        // Each load is launched in its own main-scope coroutine.
        context?.let { ScopeLauncher.launchMainFromContext(it) { viewModel?.listUserItem(true) } }
        context?.let { ScopeLauncher.launchMainFromContext(it) { viewModel?.discoverItemList(true) } }
    }

    private fun boldTabTitles() {
        for (index in 0 until binding.tabLayout.tabCount) {
            binding.tabLayout.getTitleView(index).paint.isFakeBoldText = true
        }
    }

    private fun initView() {
        this.discoverCell = LanbeRelDiscoverCell(requireContext())
        this.myWorkCell = LanbeRelMyWorkCell(requireContext())
        // The order of viewList must match titles: tab 0 is the discover cell and tab 1 is the
        // user's work cell, and onPageCreated and both event handlers rely on those indexes.
        this.pagerAdapter = LanbeRelPagerAdapter(
            viewList = listOf(
                this.discoverCell!!,
                this.myWorkCell!!
            ), titles = listOf("发现", "我的转谱")
        )
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setViewPager(binding.viewPager)
        // Runs after setViewPager, because it loops over tabCount and reads each tab's title view.
        boldTabTitles()

        binding.btnLanbeRel.setCheckDeviceBindLimitListener {
            ARouter.getInstance().build(
                "/evnofen/aiConvertMusic"
            ).navigation()
        }
        updateGuideViewDatas()
        // Setup search layout click listener
        binding.searchLayout.setDefaultThrottledClickListener {
            // This map goes to the search page; the stat call on the next line builds its own map.
            val eventParams = mutableMapOf("source" to "fingerstyle")
            StatPoster.postStat2101("ih_home", "ih.home.search_bar.clk", mutableMapOf("source" to "ai_finge"))
            FlutterBootsHelper.openPageWhenEngineReady(
                requireActivity(),
                FlutterPage.HomeSearchPage,
                params = eventParams
            )
        }
        binding.tutorialGuideView.setOnItemClickListener { data ->
            ScopeLauncher.launchMainFromContext(requireActivity()) {
                // The cover falls back to coverUrl when videoCoverUrl is null or empty; for
                // example, videoCoverUrl "" sends coverUrl instead.
                FlutterBootsHelper.openPageWhenEngineReady(
                    requireActivity(),
                    FlutterPage.videoPlayerPage, mapOf(
                        "videoUrl" to data.videoUrl,
                        "aspectRatio" to data.videoWHRatio,
                        "title" to data.title,
                        "coverUrl" to (data.videoCoverUrl.takeIf { it?.isNotEmpty() == true }
                            ?: data.coverUrl),
                    )
                )
            }
        }
    }

    private fun updateGuideViewDatas() {
        val items = TutorialVideoRepository.getFingerIndexItems()
        binding.tutorialGuideView.loadItems(
            items,
            {}
        )

    }

    override fun onPageHide() {
    }

    override fun onPageCreated() {
        super.onPageCreated()
        // Tab 0 starts a refresh on the discover cell; any other tab only finishes the work cell's
        // refresh.
        if (binding.tabLayout.currentTab == 0) {
            discoverCell?.startRefreshing()
        } else {
            myWorkCell?.finishRefresh()
        }
    }

    override fun onPageShow() {
        // For example, after a failed re-create event the next show reloads the user list once and
        // skips startRefreshTask; later shows call startRefreshTask again.
        if (needsRefresh) {
            needsRefresh = false
            context?.let { ScopeLauncher.launchMainFromContext(it) { viewModel?.listUserItem(true) } }

        } else {
            viewModel?.startRefreshTask(isFromOnShow = true)
        }
        StatPoster.postStat2001("ih_ai_finger", "ih.ai_finger", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanbeRelSubmitSuccess(op: ReCreateStartedEvent) {
        // Both branches switch to tab 1. On success the user list reloads at once; on failure the
        // reload waits for the next onPageShow.
        if (op.result) {
            binding?.tabLayout?.currentTab = 1
            context?.let { ScopeLauncher.launchMainFromContext(it) { viewModel?.listUserItem(true) } }
        } else {
            binding?.tabLayout?.currentTab = 1
            needsRefresh = true
            // An empty itemId leaves the selected item unchanged.
            if (op.itemId.isNotEmpty()) {
                // postValue sets the selection asynchronously.
                this.viewModel?.selectedItemId?.postValue(op.itemId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanbeRelTabSelected(lanbeRelTabSelected: AiFingerTabSelectedEvent) {
        // The event's tab value is used directly as the tab index.
        binding?.tabLayout?.currentTab = lanbeRelTabSelected.tab
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ViewTouchUtils.isTablet(newConfig)
    }
}
