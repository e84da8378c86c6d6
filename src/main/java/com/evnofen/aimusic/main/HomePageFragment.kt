/*
 * Builds the home page: a banner, a horizontal section list, a connection icon, and a ViewPager of
 * playlist category pages with a tab strip inside a multi-state container. Playlists from
 * MusicScoreViewModel drive the pages: the first non-empty list builds pages and tabs, and later
 * lists update the matching pages in place. MainViewModel's pageStatus switches the container
 * between loading, content, error and empty states, and refresh starts the load once both
 * observers are attached.
 */
package com.evnofen.aimusic.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.MusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ViewClickBinder
import com.evnofen.aimusic.base.observe
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import com.evnofen.aimusic.databinding.LayoutFramentHomePageBinding
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class HomePageFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other screens using that activity share the same
     * MainViewModel; null when no FragmentActivity is found, which skips the status observer and
     * refresh.
     */
    private var viewModel: MainViewModel? = null
    /**
     * Adapter for the ViewPager; while it is null, the next non-empty playlist list builds the
     * pages instead of updating them.
     */
    var pageData: PageData? = null
    private val tag: String = "HomePageFragment"

    private val binding by viewBindingFragment(LayoutFramentHomePageBinding::bind)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置这个Fragment要显示的布局
        return inflater.inflate(R.layout.layout_frament_home_page, container, false)
    }

    /**
     * Fragment的View成功创建后调用。
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 在这里执行初始化操作
        val activity = ActivityUtils.findFragmentActivity(context)
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }

        //banner
        val banners = ArrayList<HomeBannerBean>().run {
            // Three default beans, so the banner always shows three slides.
            add(HomeBannerBean())
            add(HomeBannerBean())
            add(HomeBannerBean())
            this
        }
        binding.banner.setAdapter(HomeBannerAdapter(banners))

        binding.recyclerView.setLayoutManager(CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        val adapter = HomeSectionAdapter()
        binding.recyclerView.setAdapter(adapter)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab highlight in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })


        // When connected, opens peripheral settings; otherwise starts a BLE connect tagged with
        // the HOME source, but only while the fragment still has an activity.
        ViewClickBinder.bind(binding.imgConnectStatus) {
            if (BleController.getConnectStatus() == ConnectStatusEnum.Connected) {
                RouteNavigator.navigate("/evnofen/peripheral_setting")
            }  else {
                this@HomePageFragment.activity?.also { a-> BleConnectHelper.connect(a, ConnectSource.HOME) }
            }
        }

        bindObservers()
    }

    private fun bindObservers() {
        val stateListener = StatusListener(null)
        binding.stateContainer.addStateListener(stateListener)

        // The ViewPager is the view shown in the CONTENT state.
        binding.stateContainer.setContentView(binding.viewPager)
        // Cleared on each view creation, so a recreated view builds fresh pages for its new
        // ViewPager instead of updating the old ones.
        pageData = null
        MusicScoreViewModel.getPlaylists().observe(viewLifecycleOwner, { playlistFlatList ->
            if (playlistFlatList.isNotEmpty() && pageData == null) {
                // First non-empty list: one page per playlist; a missing name gives an empty tab
                // title.
                pageViews = playlistFlatList.map {
                    MusicScoreCategoryPage(context!!, it)
                }
                val pageTags = playlistFlatList.map { it.playlistInfoVO?.name ?: "" }
                val pageViews = this.pageViews
                pageData = PageData(pageViews, pageTags)
                binding.viewPager.setAdapter(pageData)
                binding.tabLayout.setViewPager(binding.viewPager)
                // The first tab is highlighted only after the tab strip is bound to the pager.
                selectTab(0)
            } else if (pageViews.isNotEmpty() && playlistFlatList.isNotEmpty()) {
                // Later lists update each page whose playlist itemId matches. For example, with 3
                // pages and 4 playlists, up to 3 pages are updated and the fourth playlist gets no
                // page. The cast holds because every page is built as a MusicScoreCategoryPage.
                pageViews.forEach { v ->
                    val mscPage =  v as MusicScoreCategoryPage
                    playlistFlatList.forEach {
                        if (mscPage.flatVO.playlistInfoVO?.itemId == it.playlistInfoVO?.itemId){
                            mscPage.update(it)
                        }
                    }
                }
            }
        })
        // Each known status maps to a MultiState ordinal; any other value leaves the container
        // unchanged.
        viewModel?.pageStatus?.observe(viewLifecycleOwner, { t ->
            when (t) {
                PageStatusEnum.LOADING -> binding.stateContainer.setState(MultiState.LOADING.ordinal)
                PageStatusEnum.CONTENT -> binding.stateContainer.setState(MultiState.CONTENT.ordinal)
                PageStatusEnum.ERROR -> binding.stateContainer.setState(MultiState.ERROR.ordinal)
                PageStatusEnum.EMPTY -> binding.stateContainer.setState(MultiState.EMPTY.ordinal)
                PageStatusEnum.NETWORK_ERROR -> binding.stateContainer.setState(MultiState.NET_ERROR.ordinal)
                else -> {}
            }
        })
        // Runs after both observers are attached, so the first status and data are seen.
        viewModel?.refresh()
    }


    /**
     * Pages built from the first list; it stays empty until then, which keeps the update branch
     * from running.
     */
    var pageViews: List<View> = ArrayList()

    /**
     * Every tab is set bold, and only the tab at position gets the selected background. For
     * example, with 3 tabs and position 1, tab 1 is selected and tabs 0 and 2 are not; a position
     * out of range leaves all tabs unselected.
     */
    private fun selectTab(position: Int){
        val count = binding.tabLayout.tabCount
        for (i in 0 until count){
            val tabText = binding.tabLayout.getTabView(i)
            tabText.paint.isFakeBoldText = true
            if (i == position) {
                tabText.setBackgroundResource(R.drawable.home_category_tab_selected)
            } else {
                tabText.setBackgroundResource(R.drawable.home_category_tab_unselected)
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
