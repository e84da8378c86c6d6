/*
 * A section view showing a titled, paged grid of music scores inside a state layout that swaps
 * between loading, content, empty, error and network-error views. Construction reads the title and
 * music type from XML attributes, then builds a status provider whose retry callback forwards to
 * the host's retry listener. Callers drive it with setData or the show methods; each goes through
 * updateState, which records the LoadState and tells the state layout which view to show. Click
 * and retry listeners are nullable lambdas set after construction.
 */
package com.evnofen.aimusic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.MusicSectionWidgetBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.HotMusicMultiStatusProvider
import com.evnofen.aimusic.main.model.MainTabMusicType
import logging.Logger

class MusicSectionWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tag = MusicSectionWidget::class.java.simpleName
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout; it is declared before init, so it exists when applyAttributes and initViews
     * run.
     */
    private val binding = MusicSectionWidgetBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var onMoreClickListener: (() -> Unit)? = null
    private var multiStatusProvider: HotMusicMultiStatusProvider? = null
    private var onRetryListener: (() -> Unit)? = null
    /**
     * Set in applyAttributes during init; retry, clearData and updateState read its name, so it
     * must be assigned before initViews calls updateState.
     */
    private lateinit var mainTabMusicType: MainTabMusicType
    private var onItemClickListener: ((MusicScoreVo) -> Unit)? = null

    // 加载状态枚举
    enum class LoadState {
        LOADING,    // 加载中
        SUCCESS,    // 加载成功
        EMPTY,      // 数据为空
        ERROR,      // 加载失败
        NET_ERROR   // 网络错误
    }

    private var retryAllMode: Boolean = false

    // 当前加载状态
    private var loadState: LoadState = LoadState.LOADING

    // 获取当前加载状态
    fun getCurrentState(): LoadState = loadState

    init {
        // Order matters: initViews ends with updateState, which logs mainTabMusicType.name and
        // would throw if applyAttributes had not assigned it first.
        applyAttributes(attrs)
        initViews()
    }

    /**
     * 清空数据
     */
    fun clearData() {
        try {
            // Exceptions are logged and swallowed so that the show methods calling this still go
            // on to change state.
            binding.musicViewPager.setData(emptyList(), mainTabMusicType) {}
        } catch (e: Exception) {
            Logger.error(tag, "清空数据失败: ${e.message}")
        }
    }

    /**
     * 重试功能
     */
    private fun retry() {
        Logger.debug(tag, "${mainTabMusicType.name} 重试, RetryAllMode: ${retryAllMode}")
        onRetryListener?.invoke()
    }

    /**
     * 应用自定义属性
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MusicSectionWidget).apply {
            try {
                val title = getString(R.styleable.MusicSectionWidget_sectionTitle) ?: ""
                // A missing musicType attribute defaults to 0, giving SINGING; any other value,
                // such as 1 or 2, gives FINGERSTYLE.
                val musicType = getInt(R.styleable.MusicSectionWidget_musicType, 0)

                binding.tvTitle.text = title
                mainTabMusicType =
                    if (musicType == 0) MainTabMusicType.SINGING else MainTabMusicType.FINGERSTYLE
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                recycle()
            }
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 创建多状态提供者
        multiStatusProvider = HotMusicMultiStatusProvider(
            retryCallback = {
                retry()
            }
        )

        // 设置状态布局
        binding.stateLayout.setStateViewFactory(multiStatusProvider!!)
        // The pager is the view shown for the CONTENT state; the other states use views from the
        // provider.
        binding.stateLayout.setContentView(binding.musicViewPager)

        binding.musicViewPager.setColumnsToShow(4)
        // Reads onMoreClickListener at click time, so a listener set after construction still
        // fires.
        binding.tvMore.setDefaultThrottledClickListener {
            onMoreClickListener?.invoke()
        }
        // 设置初始状态
        updateState(LoadState.LOADING)
    }

    /**
     * 显示空状态
     */
    fun showEmpty() {
        clearData()
        updateState(LoadState.EMPTY)
    }

    /**
     * 显示错误状态
     */
    fun showError() {
        clearData()
        updateState(LoadState.ERROR)
    }

    /**
     * 显示加载状态
     */
    fun showLoading() {
        // Unlike the other show methods it does not clear the pager, so earlier items stay loaded
        // behind the loading view.
        updateState(LoadState.LOADING)
    }

    /**
     * 显示网络错误状态
     */
    fun showNetError() {
        clearData()
        updateState(LoadState.NET_ERROR)
    }

    /**
     * 更新状态
     */
    private fun updateState(state: LoadState) {
        loadState = state
        val multiState = when (state) {
            LoadState.SUCCESS -> MultiState.CONTENT
            LoadState.LOADING -> MultiState.LOADING
            LoadState.ERROR -> MultiState.ERROR
            LoadState.NET_ERROR -> MultiState.NET_ERROR
            LoadState.EMPTY -> MultiState.EMPTY
        }

        // The layout is addressed by MultiState's ordinal, so reordering that enum changes which
        // view appears for each state.
        binding.stateLayout.showState(multiState.ordinal)
        Logger.debug(tag, "${mainTabMusicType.name} 状态变更: $state")
    }

    /**
     * 设置数据
     */
    fun setData(
        items: List<MusicScoreVo>
    ) {
        try {
            // An empty list switches to EMPTY without clearing the pager, unlike showEmpty, so
            // older items remain loaded behind the empty view.
            if (items.isEmpty()) {
                updateState(LoadState.EMPTY)
                return
            }

            binding.musicViewPager.setData(items, mainTabMusicType) {
                // Reads onItemClickListener when an item is clicked, so a listener set after
                // setData still receives clicks.
                onItemClickListener?.invoke(it)
            }

            updateState(LoadState.SUCCESS)
        } catch (e: Exception) {
            Logger.error(tag, "设置数据失败: ${e.message}")
            // Any failure inside the pager's setData ends in the ERROR view instead of propagating
            // to the caller.
            updateState(LoadState.ERROR)
        }
    }

    /**
     * 重试回调
     */
    fun setOnRetryListener(listener: () -> Unit) {
        onRetryListener = listener
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * 设置查看更多点击事件
     */
    fun setOnMoreClickListener(listener: () -> Unit) {
        onMoreClickListener = listener
    }

    fun setOnItemClickListener(listener: (MusicScoreVo) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * 设置标题可见性
     */
    fun setTitleVisibility(shouldShowTitle: Boolean) {
        // GONE removes the title row from the layout, so it takes no space, rather than leaving a
        // blank gap.
        binding.titleLayout.visibility = if (shouldShowTitle) VISIBLE else GONE
    }
}
