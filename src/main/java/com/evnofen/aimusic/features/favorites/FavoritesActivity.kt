/*
 * Hosts the favourites screen: a collapsing header over a tabbed ViewPager with one
 * MusicFavoritesListPage per playlist, and a bottom sheet of edit actions (delete, move to top,
 * sync to the instrument). MusicFavoritesViewModel drives it through LiveData: the selected count
 * sets the action labels and enabled looks, the select-mode flag opens or hides the sheet, and the
 * page status picks the loading, empty or error view. Playlist tabs come from
 * GlobalMusicScoreViewModel.tabData. onCreate must set the content view and create
 * bottomSheetBehavior before dataObserver runs, because the observers touch both. The activity is
 * registered on EventBus in onCreate and unregistered in onCleanup.
 */
package com.evnofen.aimusic.features.favorites

import com.google.android.material.appbar.AppBarLayout
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.common.multistate.ActivityViewBindingProperty
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import com.evnofen.aimusic.common.multistate.rootView
import app.ui.binding.CollapsingHeaderBinding
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.main.ViewPagerAdapter
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.unregisterSafely
import events.RefreshFavoriteEvent
import kotlin.math.absoluteValue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import threading.MainThreadRunner
import app.tracking.StatPoster

@Route(path = "/evnofen/music_favorites")
class FavoritesActivity : BaseActivity() {

    /**
     * Binds lazily against the activity's root view, so binding may only be read after
     * setContentView in onCreate.
     */
    private val bindingDelegate: ViewBindingProperty<FavoritesActivity, CollapsingHeaderBinding> =
        ActivityViewBindingProperty { activity: ComponentActivity ->
            CollapsingHeaderBinding.bind(activity.rootView())
        }

    private val binding: CollapsingHeaderBinding by bindingDelegate

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Stays null if findViewModelStoreOwner returns null, so every call goes through a safe call
     * and then does nothing.
     */
    var viewModel: MusicFavoritesViewModel? = null

    // 页面容器
    var pages: MutableList<View> = mutableListOf()

    // 适配器
    private var pagerAdapter: ViewPagerAdapter? = null

    /**
     * Any RefreshFavoriteEvent posted on EventBus makes the view model reload the favourites,
     * handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnRefreshFavorite(op: RefreshFavoriteEvent) {
        viewModel?.reloadFavorites()
    }

    override fun shouldSetStatusBarColor(): Boolean {
        return false
    }

    override fun shouldHideStatusBar(): Boolean {
        return true
    }

    override fun onCleanup() {
        super.onCleanup()
        // Pairs with the register call in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregisterSafely(this)
    }

    private fun dataObserver() {
        // Button alpha is the only enabled flag: 0.7f means disabled and 1.0f means enabled, and
        // the click handlers in viewOpt compare against 0.7f exactly. With 3 selected and 0
        // unsynced, delete and move-to-top are at 1.0f while sync stays at 0.7f.
        viewModel?.getSelectedCount()?.observeInContext(this) {
            val count = it
            val notSyncedCount = viewModel?.countUnsyncedSelected() ?: 0
            // The unsynced part of the label is shown only while a GATT connection is up.
            if (BleController.isGattConnectedState()) {
                binding.selectedCountText.text = "已选中${count}首曲谱,其中${notSyncedCount}首可同步到乐器"
            } else {
                binding.selectedCountText.text = "已选中${count}首曲谱"
            }

            if (count == 0) {
                binding.deletedButton.alpha = 0.7f
                binding.moveTopButton.alpha = 0.7f
                binding.syncButton.alpha = 0.7f
            } else {
                if (notSyncedCount == 0) {
                    binding.syncButton.alpha = 0.7f
                } else {
                    binding.syncButton.alpha = 1.0f
                }
                binding.deletedButton.alpha = 1.0f
                binding.moveTopButton.alpha = 1.0f
            }
        }

        // True opens the action sheet and false hides it.
        viewModel?.getSelectMode()?.observeInContext(this) {
            val enum = it
            if (enum) {
                expandSheet()
            } else {
                collapseSheet()
            }
        }

        // The ViewPager is the content view, so showState swaps it for the loading, empty or error
        // views.
        binding.stateLayout.setStateViewFactory(FavoritesMultiStatusProvider(null))
        binding.stateLayout.setContentView(binding.viewPager)

        // Pages and the adapter are built only on the first non-empty emission, while pagerAdapter
        // is still null. Later emissions do not add or remove tabs: they only push new data into
        // pages whose playlist itemId matches.
        GlobalMusicScoreViewModel.tabData.observeInContext(this) { collectTab ->
            if (collectTab.isNotEmpty() && pagerAdapter == null) {
                var titles = collectTab.map { it.playlistInfoVO?.name ?: "" }.toMutableList()

                pages = collectTab.map {
                    MusicFavoritesListPage(mContext = this, flatVO = it)
                }.toMutableList()


                pagerAdapter = ViewPagerAdapter(pages, titles)
                binding.viewPager.adapter = pagerAdapter
                binding.tabLayout.setViewPager(binding.viewPager)
                // Starts on the first tab, since onPageSelected does not fire for the initial
                // page.
                viewModel?.setCurrentPlaylistAt(0)
            } else {
                if (pages.isNotEmpty() && collectTab.isNotEmpty()) {
                    for (page in pages) {
                        // Every entry in pages is built as a MusicFavoritesListPage in the branch
                        // above, so this cast holds.
                        val mPage = page as MusicFavoritesListPage
                        for (data in collectTab) {
                            if (mPage.getFlatVO().playlistInfoVO?.itemId == data.playlistInfoVO?.itemId) {
                                mPage.updateFlatVO(data)
                            }
                        }
                    }
                }
            }
        }

        viewModel?.getPageStatus()?.observeInContext(this) {
            // Statuses not listed here leave the current state view unchanged.
            when (it) {
                PageStatusEnum.LOADING -> {
                    binding.stateLayout.showState(MultiState.LOADING.ordinal)
                }

                PageStatusEnum.CONTENT -> {
                    binding.stateLayout.showState(MultiState.CONTENT.ordinal)
                }

                PageStatusEnum.ERROR -> {
                    binding.stateLayout.showState(MultiState.ERROR.ordinal)
                }

                PageStatusEnum.EMPTY -> {
                    binding.stateLayout.showState(MultiState.EMPTY.ordinal)
                }

                PageStatusEnum.NETWORK_ERROR -> {
                    binding.stateLayout.showState(MultiState.NET_ERROR.ordinal)
                }

                else -> {}
            }
        }

        // Runs after all observers are attached so the first results reach them.
        viewModel?.reloadFavorites()

        //监听音序乐器状态
        GlobalMusicScoreViewModel.updateTime.observeInContext(this) {
            // Instrument state changes refresh only the label text; the button alphas are left as
            // the count observer set them.
            val count = viewModel?.getSelectedCount()?.value ?: 0
            val notSyncedCount = viewModel?.countUnsyncedSelected() ?: 0
            if (BleController.isGattConnectedState()) {
                binding.selectedCountText.text = "已选中${count}首曲谱,其中${notSyncedCount}首可同步到乐器"
            } else {
                binding.selectedCountText.text = "已选中${count}首曲谱"
            }
        }

    }

    /**
     * 收起SheetBehavior
     */
    fun collapseSheet() {
        //收起SheetBehavior
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // Hiding and leaving select mode happen only when the sheet is expanded, so a repeat
            // call only resets the padding.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            viewModel?.exitSelectMode()
        }

        binding.stateLayout.setPadding(0, 0, 0, 0)
    }

    /**
     * 初始化，设置SheetBehavior属性
     */
    private fun initBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        // peekHeight, like the bottom padding in expandSheet, is 127dp, the same height reserved
        // for the sheet.
        bottomSheetBehavior.setExpandedOffset(0)
        val peekHeightPx = ScreenUtils.dp2px(127)
        bottomSheetBehavior.setPeekHeight(peekHeightPx)
        bottomSheetBehavior.setHideable(true)
    }

    /**
     * 展开SheetBehavior
     */
    fun expandSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        // Bottom padding equal to the 127dp peek height keeps the sheet from covering the last
        // list rows.
        binding.stateLayout.setPadding(0, 0, 0, ScreenUtils.dp2px(127))
    }

    private fun syncToBle() {
        // When no GATT connection is up, the connect dialog is shown and nothing is sent.
        if (BleController.isGattConnectedState()) {
            viewModel?.likeSelectedSongs(object : MusicScoreActionListener {
                override fun onSelected(seqId: Int?) {

                }

                override fun onComplete() {
                    // After a sync completes, the selection is cleared after a 200 ms delay on the
                    // main thread; on error it is cleared at once. onSelected and onCancel do
                    // nothing.
                    MainThreadRunner.postDelayed(
                        {
                            viewModel?.clearSelection()
                        }, 200L

                    )

                }

                override fun onCancel() {
                }

                override fun onError() {
                    viewModel?.clearSelection()
                }
            })
        } else {
            CommDialogHelper.showBleConnectDialog()
        }
    }

    private fun viewOpt() {
        setDefaultThrottledClickListener(binding.closeButton) {
            onBackPressed()
        }

        setDefaultThrottledClickListener(binding.deletedButton) {
            //无选中的时候不能删除
            if (binding.deletedButton.alpha == 0.7f) {
                return@setDefaultThrottledClickListener
            }
            // The count is read before the dialog opens, so the title shows the count at tap time.
            val selectedCount = viewModel?.countSelected() ?: 0
            ScopeLauncher.launchMainFromContext(this@FavoritesActivity) {
                // The dialog result is awaited inside a main-thread coroutine, and deletion runs
                // only if the user confirms.
                val confirmResult = CommonBottomDialog.showConfirmDialog(
                    this@FavoritesActivity,
                    title = "确定要取消收藏这${selectedCount}首曲谱吗？",
                    subTitle = "",
                    confirmStr = "确定",
                    cancelStr = "取消"
                )

                if (confirmResult) {
                    viewModel?.editDeleteMusicScores()
                }
            }

        }

        setDefaultThrottledClickListener(binding.moveTopButton) {
            //无选中的时候不能移到顶部
            if (binding.moveTopButton.alpha == 0.7f) {
                return@setDefaultThrottledClickListener
            }
            // Runs only while the button is at full alpha, meaning at least one item is selected.
            viewModel?.editMoveTop()
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Switching tabs first leaves select mode and hides the sheet, then points the
                // view model at the new playlist.
                collapseSheet()
                viewModel?.setCurrentPlaylistAt(position)

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        setDefaultThrottledClickListener(binding.syncButton) {
            //无选中的时候不能同步到蓝牙
            val selectedCount = viewModel?.getSelectedCount()?.value ?: 0
            val notSyncedCount = viewModel?.countUnsyncedSelected() ?: 0
            // Nothing happens with no selection. A dimmed button with a selection means either no
            // connection, which shows the connect dialog, or nothing left to sync, which shows a
            // toast. Only a full-alpha button starts syncToBle.
            if (selectedCount > 0) {
                if (binding.syncButton.alpha == 0.7f) {
                    if (BleController.isGattConnectedState()) {
                        if (notSyncedCount == 0) {
                            ToastHelper.showShort("没有需要同步的歌曲哦")
                        }
                    } else {
                        CommDialogHelper.showBleConnectDialog()
                    }
                } else {
                    syncToBle()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_favorites)
        // The activity gets the view model from whatever owner findViewModelStoreOwner returns, so
        // its scope follows that owner.
        viewModel = findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(MusicFavoritesViewModel::class.java)
        }
        EventBus.getDefault().register(this)

        // Must come before dataObserver, because the select-mode observer reads
        // bottomSheetBehavior, a lateinit field.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        initBottomSheet()

        setDefaultThrottledClickListener(binding.settingIcon){
            val dialog = MusicFavoritesSettingDialog(this)
            dialog.show()
        }

        // 监听 AppBarLayout 的偏移量变化
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // 计算 Toolbar 背景的透明度
            val alpha = ((verticalOffset * 1f) / ScreenUtils.dpToPx(105F)).absoluteValue

            // verticalOffset runs from 0 down to minus the scroll range, so alpha is its size over
            // 105dp. For example, an offset of -52.5dp gives 0.5, and this is clamped to 0..1.
            // retractAlpha is computed the same way.
            val alphaT = if (alpha > 1) {
                1f
            } else if (alpha < 0) {
                0f
            } else {
                alpha
            }

            val retractAlpha = if (alpha > 1) {
                1f
            } else if (alpha < 0) {
                0f
            } else {
                alpha
            }
            binding.retractBackground.alpha = retractAlpha

            // The background scrolls 2.2 times as fast as the header collapses; an offset of
            // -100px gives a scrollY of 220.
            binding.bgLayout.scrollY = (-verticalOffset * 2.2f).toInt()
            binding.expandBackground.alpha = 1.0f - alphaT
            // At alphaT 0.5 the expanded background is at 0.5 and the top icon at 0.4. The icon
            // never goes above 0.8.
            binding.topIcon.alpha = 0.8f * (1.0f - alphaT)
        })

        // 获取布局参数
        val params = binding.appBar.layoutParams as ViewGroup.MarginLayoutParams
        // 设置 margin
        params.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        // 重新设置布局参数
        binding.appBar.layoutParams = params

        // 获取布局参数
        val titleBarParams = binding.titleBar.layoutParams as ViewGroup.MarginLayoutParams
        // 设置 margin
        titleBarParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        // 重新设置布局参数
        binding.titleBar.layoutParams = titleBarParams

        // Observers are set up before the click handlers, and both after the sheet and the margins
        // are ready.
        dataObserver()
        viewOpt()

        StatPoster.postStat2001("ih_like", "ih.like", null)
    }
}
