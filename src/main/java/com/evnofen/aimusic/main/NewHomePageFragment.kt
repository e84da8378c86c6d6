/*
 * Builds the home tab: a search bar that opens a Flutter search page, two score sections (singing
 * and fingerstyle), a tutorial video strip and pull-to-refresh. After the view is created,
 * initView wires the click handlers and calls resetSections, which puts the sections into a
 * loading state and calls loadData. The view model's callback then sets each section to data,
 * empty, error or network-error. Retry buttons either reload both lists through resetSections or
 * reload one list on its own. The view model comes from an owner found through the activity, and
 * its tutorialCallback is attached in onCreateView and cleared in onDestroyView.
 */
package com.evnofen.aimusic.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import app.ui.binding.HomeFragmentBinding
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.widget.TutorialVideoRepository
import events.TabActionEvent
import events.TabSwitchEvent
import logging.Logger
import org.greenrobot.eventbus.EventBus
import app.tracking.StatPoster

class NewHomePageFragment : BaseFragment() {
    private val tag = this::class.java.simpleName

    /**
     * Stays null when no owner is found, and every load and callback below is called with ?., so
     * the page then shows only its initial loading state.
     */
    private var viewModel: NewMainTabViewModel? = null
    /**
     * Every UI method below goes through this binding, including asynchronous view model
     * callbacks, so those callbacks expect the fragment's view to still exist.
     */
    private val binding by viewBindingFragment {
        HomeFragmentBinding.bind(it)
    }

    override fun onFirstResume() {
        super.onFirstResume()
    }

    override fun onPageHide() {
    }

    override fun onPageCreated() {
        super.onPageCreated()
        // The isRefreshing check keeps a second refresh from being triggered while one is already
        // shown.
        if (!binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.triggerRefresh()
        }
    }

    override fun onFirstShow() {
        super.onFirstShow()
        // Any exception from scrolling is swallowed, and scrollView is nullable in the binding.
        runCatching {
            binding.scrollView?.smoothScrollTo(0, 0)
        }
    }

    override fun onPageShow() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.new_home_page_fragment, container, false)
        // The view model is scoped to the owner found through the activity rather than to this
        // fragment, so its state can outlive this view.
        viewModel = requireActivity().findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(NewMainTabViewModel::class.java)
        }
        // Lets the view model ask this fragment to reload the tutorial items.
        viewModel?.tutorialCallback = { updateGuideViewDatas() }
        return view
    }

    override fun onDestroyView() {
        // The callback is replaced with an empty lambda rather than removed, so a later call from
        // the view model no longer reaches this fragment's binding after its view is gone.
        viewModel?.tutorialCallback = { }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initMusicSections() {
        binding.singingSection.setOnMoreClickListener {
            EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.ChordMidi))
        }
        // Launches the main screen first, then posts the action event before the tab switch event,
        // in that order.
        binding.fingerstyleSection.setOnMoreClickListener {
            requireActivity().launchMainFromContext {
                EventBus.getDefault().post(TabActionEvent(0))
                EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.LanbeRel))
            }
        }
    }

    private fun initView() {
        binding.searchLayout.setDefaultThrottledClickListener {
            // The two maps have the same content but are separate objects: one goes to the stat
            // call, the other is the Flutter page bundle. The stat is posted before the page
            // opens.
            val params = mutableMapOf("source" to "home")
            val placeholderParams = mutableMapOf("source" to "home")
            StatPoster.postStat2101("ih_home", "ih.home.search_bar.clk", placeholderParams)
            FlutterBootsHelper.openPageWhenEngineReady(
                pageName = FlutterPage.HomeSearchPage,
                bundle = params, activity = requireActivity()
            )
        }

        ViewTouchUtils.setPressAlphaEffect(binding?.searchLayout)

        initMusicSections()
        // Runs after the click handlers are set, and also starts the first data load.
        resetSections()

        // Setup visibility listener for HomeDeviceInfoCell
        setupVisibilityListener()

        binding.tutorialGuideView.setOnItemClickListener { item ->
            requireActivity().launchMainFromContext {
                // The cover falls back to coverUrl when videoCoverUrl is null or empty. For
                // example, videoCoverUrl "" with coverUrl "a.jpg" sends "a.jpg".
                FlutterBootsHelper.openPageWhenEngineReady(
                    pageName = FlutterPage.videoPlayerPage,
                    bundle = mapOf(
                        "videoUrl" to item.videoUrl,
                        "aspectRatio" to item.videoWHRatio,
                        "title" to item.title,
                        "coverUrl" to if (item.videoCoverUrl.isNullOrEmpty()) item.coverUrl
                            else item.videoCoverUrl
                    ),
                    activity = requireActivity(),
                )
            }
        }
        // Loaded once here; later updates arrive through the view model's tutorialCallback.
        updateGuideViewDatas()

        //监听下拉事件
        binding.refreshLayout?.setOnRefreshListener { loadData() }
    }

    /**
     * Hides the fingerstyle section until a load succeeds. Every retry set after a failed combined
     * load comes back here, so both lists are reloaded.
     */
    private fun resetSections() {
        binding.singingSection.makeVisible()
        binding.singingSection.setTitleVisibility(true)
        binding.singingSection.showLoading()
        binding.fingerstyleSection.makeGone()
        loadData()
    }

    /**
     * The checks run in a fixed order: failed load, then no data, then both lists empty. Each of
     * these stops early and shows its state on the singing section only, while fingerstyle stays
     * hidden. The refresh indicator is stopped first, in every branch.
     */
    private fun loadData() {
        viewModel?.updateDatas { loadSuccess, hasData, zhitanListScores, tanchangListScores ->
            binding.refreshLayout.isRefreshing = false
            if (!loadSuccess) {
                binding.singingSection.showNetError()
                binding.singingSection.setOnRetryListener {
                    resetSections()
                }
                return@updateDatas
            }
            if (!hasData) {
                binding.singingSection.showError()
                binding.singingSection.setOnRetryListener {
                    resetSections()
                }
                return@updateDatas
            }
            if (zhitanListScores.isEmpty() && tanchangListScores.isEmpty()) {
                binding.singingSection.showEmpty()
                binding.singingSection.setOnRetryListener {
                    resetSections()
                }
                return@updateDatas
            }

            // From here each list is handled on its own. For example, an empty singing list with
            // five fingerstyle scores shows the singing empty state with a retry for that list
            // only, next to five fingerstyle items.
            binding.singingSection.setTitleVisibility(true)
            binding.fingerstyleSection.setTitleVisibility(true)
            binding.fingerstyleSection.makeVisible()
            if (tanchangListScores.isEmpty()) {
                binding.singingSection.showEmpty()
                binding.singingSection.setOnRetryListener {
                    setupTanchangListDatas()
                }
            } else {
                binding.singingSection.setData(tanchangListScores)
            }
            if (zhitanListScores.isEmpty()) {
                binding.fingerstyleSection.showEmpty()
                binding.fingerstyleSection.setOnRetryListener {
                    setupZhiTanListDatas()
                }
            } else {
                binding.fingerstyleSection.setData(zhitanListScores)
            }
        }
    }

    /**
     * The listener only logs changes in visibility and does not change any state.
     */
    private fun setupVisibilityListener() {
        binding.homeDeviceInfoCell.setVisibilityListener(object : VisibilityListener {
            override fun onVisible() {
                Logger.info(tag, "HomeDeviceInfoCell is now visible")
            }

            override fun onInvisible() {
                Logger.info(tag, "HomeDeviceInfoCell is now invisible")
            }
        })
    }

    /**
     * Reloads only the singing list. Every branch that is not a success sets this same method as
     * the retry, so repeated retries never touch the fingerstyle section or the refresh indicator.
     */
    private fun setupTanchangListDatas() {
        binding.singingSection.showLoading()
        viewModel?.updateTanchang { loadSuccess, hasData, hotTanchangScores ->
            if (!loadSuccess) {
                binding.singingSection.showNetError()
                binding.singingSection.setOnRetryListener {
                    setupTanchangListDatas()
                }
                return@updateTanchang
            }
            // Unlike the load-failure branch, this one has no early return; the else block carries
            // the data and empty cases.
            if (!hasData) {
                binding.singingSection.showError()
                binding.singingSection.setOnRetryListener {
                    setupTanchangListDatas()
                }
            } else {
                if (hotTanchangScores.isEmpty()) {
                    binding.singingSection.showEmpty()
                    binding.singingSection.setOnRetryListener {
                        setupTanchangListDatas()
                    }
                } else {
                    binding.singingSection.setData(hotTanchangScores)
                }
            }
        }
    }

    /**
     * Works like setupTanchangListDatas, but for the fingerstyle section, using updateZhitan.
     */
    private fun setupZhiTanListDatas() {
        binding.fingerstyleSection.showLoading()
        viewModel?.updateZhitan { loadSuccess, hasData, hotZhitanScores ->
            if (!loadSuccess) {
                binding.fingerstyleSection.showNetError()
                binding.fingerstyleSection.setOnRetryListener {
                    setupZhiTanListDatas()
                }
                return@updateZhitan
            }
            if (!hasData) {
                binding.fingerstyleSection.showError()
                binding.fingerstyleSection.setOnRetryListener {
                    setupZhiTanListDatas()
                }
            } else {
                if (hotZhitanScores.isEmpty()) {
                    binding.fingerstyleSection.showEmpty()
                    binding.fingerstyleSection.setOnRetryListener {
                        setupZhiTanListDatas()
                    }
                } else {
                    binding.fingerstyleSection.setData(hotZhitanScores)
                }
            }
        }
    }

    private fun updateGuideViewDatas() {
        // Called both from initView and from the view model's tutorialCallback, so it can run
        // again while the view is shown.
        val videos = TutorialVideoRepository.getMainIndexItems()
        // The container's visibility follows the flag passed back by loadItems, not the size of
        // the list.
        binding.tutorialGuideView.loadItems(videos) { isVisible ->
            if (isVisible) {
                binding.tutorialGuideViewContainer.makeVisible()
            } else {
                binding.tutorialGuideViewContainer.makeGone()
            }
        }
    }
}
