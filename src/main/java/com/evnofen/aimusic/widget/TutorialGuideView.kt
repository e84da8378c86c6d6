/*
 * Shows a paged carousel of tutorial covers with a row of indicator bars, and advances it
 * automatically on a main-thread Handler. loadItems turns video items into TutorialItem pages and
 * sizes the view's height from the first cover's width-to-height ratio. It then calls
 * setTutorialItems, which fills the ViewPager2 through TutorialPagerAdapter and rebuilds the
 * indicators. A page-change callback keeps currentPosition and the indicators in step; dragging or
 * settling stops the auto-scroll timer, and returning to idle schedules a delayed resume.
 * Auto-scroll and resume share one Handler, both are cancelled on detach, and page taps are mapped
 * by index back to videoItems.
 */
package com.evnofen.aimusic.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.TutorialGuideBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.dpToPxInt

class TutorialGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: TutorialGuideBinding
    /**
     * Index of the selected page; only onPageSelected assigns it, so it changes after the pager
     * reports the move, not when setCurrentPosition is called.
     */
    private var currentPosition = 0
    /**
     * Receives the videoItems entry whose index matches the tapped page.
     */
    private var onItemClickListener: ((TutorialVideoItem) -> Unit)? = null
    private var cornerRadius = 0f
    private var indicatorSize = 0
    private var indicatorMargin = 0
    /**
     * Created on the main looper the first time startAutoScroll or scheduleResume runs; until then
     * the removeCallbacks calls in stopAutoScroll and cancelResume do nothing.
     */
    private var handler: Handler? = null
    private var autoScrollRunnable: Runnable? = null
    private var resumeRunnable: Runnable? = null
    private val tutorialItems = mutableListOf<TutorialItem>()
    /**
     * Matches tutorialItems index for index when filled by loadItems; setTutorialItems alone
     * leaves it unchanged, which is why the click handler checks the index against its size.
     */
    private val videoItems = mutableListOf<TutorialVideoItem>()
    private var activeIndicatorRes = R.drawable.tutorial_indicator_active
    private var inactiveIndicatorRes = R.drawable.tutorial_indicator_inactive
    /**
     * Only ever set to false in this class: when a non-looping carousel reaches its last page, or
     * when an advance or resume throws.
     */
    private var autoScrollEnabled = true
    /**
     * Delay in milliseconds between an advance being scheduled and it running.
     */
    private var autoScrollInterval = 3000L
    /**
     * Set while the pager moves, so auto-scroll pauses until the pager reports idle and the delayed
     * resume clears this flag.
     */
    private var userDragging = false
    private var loopEnabled = true
    private var animationDuration = 300L
    private var manualLoopEnabled = true

    init {
        // The binding must exist before setupAttributes, because updateBackground writes to
        // binding.root and flViewpagerContainer.
        inflateBinding()
        setupAttributes(attrs)
    }

    private fun inflateBinding() {
        binding = TutorialGuideBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * With no attrs the fields keep their declared defaults (corner radius 0f, margins 0), and
     * updateBackground still runs so a background is always set.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.TutorialGuideView).apply {
                try {
                    cornerRadius = getDimension(
                        R.styleable.TutorialGuideView_tutorial_corner_radius,
                        context.resources.getDimension(R.dimen.tutorial_default_corner_radius)
                    )
                    indicatorSize = getDimensionPixelSize(
                        R.styleable.TutorialGuideView_tutorial_indicator_size,
                        context.resources.getDimensionPixelSize(R.dimen.tutorial_indicator_active_size)
                    )
                    indicatorMargin = getDimensionPixelSize(
                        R.styleable.TutorialGuideView_tutorial_indicator_margin,
                        context.resources.getDimensionPixelSize(R.dimen.tutorial_indicator_margin)
                    )
                    activeIndicatorRes = getResourceId(
                        R.styleable.TutorialGuideView_tutorial_indicator_active,
                        R.drawable.tutorial_indicator_active
                    )
                    inactiveIndicatorRes = getResourceId(
                        R.styleable.TutorialGuideView_tutorial_indicator_inactive,
                        R.drawable.tutorial_indicator_inactive
                    )
                } finally {
                    // recycle sits in finally so the TypedArray is released even if a lookup
                    // throws.
                    recycle()
                }
            }
        }
        updateBackground()
    }

    /**
     * Active and inactive bars differ only in width and drawable; both share one height and get
     * indicatorMargin on the left and right.
     */
    private fun createIndicator(isActive: Boolean): View {
        return View(context).apply {
            val width = if (isActive) {
                context.resources.getDimensionPixelSize(R.dimen.tutorial_indicator_active_width)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.tutorial_indicator_inactive_width)
            }
            
            val height = context.resources.getDimensionPixelSize(R.dimen.tutorial_indicator_height)
            
            layoutParams = android.widget.LinearLayout.LayoutParams(width, height).apply {
                setMargins(indicatorMargin, 0, indicatorMargin, 0)
            }
            
            setBackgroundResource(
                if (isActive) activeIndicatorRes else inactiveIndicatorRes
            )
        }
    }

    private fun updateIndicators() {
        // With one page or none the container is hidden and empty, so there is nothing to update.
        if (tutorialItems.size <= 1) return

        for (i in 0 until binding.llIndicatorContainer.childCount) {
            val indicator = binding.llIndicatorContainer.getChildAt(i)
            val isActive = i == currentPosition
            
            val width = if (isActive) {
                resources.getDimensionPixelSize(R.dimen.tutorial_indicator_active_width)
            } else {
                resources.getDimensionPixelSize(R.dimen.tutorial_indicator_inactive_width)
            }
            
            val height = resources.getDimensionPixelSize(R.dimen.tutorial_indicator_height)
            
            // Casting is valid because every child comes from createIndicator, which gives it
            // LinearLayout.LayoutParams.
            val layoutParams = indicator.layoutParams as android.widget.LinearLayout.LayoutParams
            layoutParams.width = width
            layoutParams.height = height
            // Reassigning layoutParams requests a new layout, so the width change shows up.
            indicator.layoutParams = layoutParams
            
            indicator.setBackgroundResource(
                if (i == currentPosition) {
                    activeIndicatorRes
                } else {
                    inactiveIndicatorRes
                }
            )
        }
    }

    /**
     * Builds a rounded rectangle from tutorial_background_color and gives the pager container the
     * same radius.
     */
    private fun updateBackground() {
        binding.root.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.tutorial_background_color))
            this.cornerRadius = this@TutorialGuideView.cornerRadius
        }
        binding.flViewpagerContainer.cornerRadius = cornerRadius
    }

    /**
     * Restarts the timer after reattachment; startAutoScroll still refuses when there are fewer
     * than two pages.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScrollEnabled) {
            startAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
        cancelResume()
    }

    private fun startAutoScroll() {
        if (!autoScrollEnabled || tutorialItems.size <= 1 || userDragging) return
        
        // Clears any pending advance first so only one is ever queued, and repeated calls do not
        // speed up paging.
        stopAutoScroll()
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        scheduleAutoScroll()
    }

    private fun stopAutoScroll() {
        autoScrollRunnable?.let { handler?.removeCallbacks(it) }
        autoScrollRunnable = null
    }

    private fun scheduleAutoScroll() {
        // The guards are repeated here because advancePage reschedules through this method, not
        // through startAutoScroll.
        if (!autoScrollEnabled || tutorialItems.size <= 1 || userDragging) return
        
        autoScrollRunnable = Runnable {
            advancePage()
        }.also {
            handler?.postDelayed(it, autoScrollInterval)
        }
    }

    /**
     * Picks the next index and moves the pager. Example with 3 pages: looping from index 2 gives
     * (2+1)%3 = 0; without looping, index 2 is the last page, so auto-scroll is switched off for
     * good. A smooth setCurrentItem reports SETTLING, which sets userDragging. The advance
     * rescheduled here is therefore dropped or cancelled, and the next one comes from the
     * idle-time resume: by default about 3000 ms plus settle time plus 1500 ms per page.
     */
    private fun advancePage() {
        if (!autoScrollEnabled || userDragging || tutorialItems.size <= 1) return

        try {
            val nextPosition = if (loopEnabled) {
                (currentPosition + 1) % tutorialItems.size
            } else {
                if (currentPosition < tutorialItems.size - 1) {
                    currentPosition + 1
                } else {
                    autoScrollEnabled = false
                    return
                }
            }
            setCurrentPosition(nextPosition)
            scheduleAutoScroll()
        } catch (e: Exception) {
            autoScrollEnabled = false
            e.printStackTrace()
        }
    }

    private fun resumeAutoScroll() {
        try {
            // The flag is cleared before startAutoScroll, whose guard would otherwise reject the
            // restart.
            userDragging = false
            if (autoScrollEnabled && tutorialItems.size > 1) {
                startAutoScroll()
            }
        } catch (e: Exception) {
            autoScrollEnabled = false
            e.printStackTrace()
        }
    }

    // Restarts auto-scroll 1.5 s after the pager has settled
    private fun scheduleResume() {
        // Cancelling first keeps at most one resume pending when several idle states arrive in a
        // row.
        cancelResume()
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        resumeRunnable = Runnable { resumeAutoScroll() }
        handler?.postDelayed(resumeRunnable!!, 1500L)
    }

    private fun cancelResume() {
        resumeRunnable?.let { handler?.removeCallbacks(it) }
        resumeRunnable = null
    }

    /**
     * Replaces the pages. The pager is set up before the indicators are rebuilt, and both read the
     * new list.
     */
    fun setTutorialItems(items: List<TutorialItem>) {
        tutorialItems.clear()
        tutorialItems.addAll(items)
        setupViewPager()
        rebuildIndicators()
    }

    private fun setupViewPager() {
        // Page taps are mapped to videoItems by index; pages with no matching video item are
        // ignored.
        val adapter = TutorialPagerAdapter(context, tutorialItems) { position ->
            if (position < videoItems.size) {
                onItemClickListener?.invoke(videoItems[position])
            }
        }
        binding.vpTutorialContent.adapter = adapter

        try {
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child; as?
            // yields null for anything else, and the duration is then left alone.
            val recyclerView = binding.vpTutorialContent.getChildAt(0) as? RecyclerView
            recyclerView?.itemAnimator?.changeDuration = animationDuration
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Swiping is turned off when there is only one page.
        binding.vpTutorialContent.isUserInputEnabled = tutorialItems.size > 1

        binding.vpTutorialContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                updateIndicators()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    // Programmatic smooth scrolls pass through SETTLING too, so auto-advances also
                    // pause the timer here.
                    ViewPager2.SCROLL_STATE_DRAGGING, ViewPager2.SCROLL_STATE_SETTLING -> {
                        userDragging = true
                        stopAutoScroll()
                        cancelResume()
                    }
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        maybeLoop()
                        if (autoScrollEnabled) {
                            scheduleResume()
                        } else {
                            userDragging = false
                        }
                    }
                }
            }
        })

        if (autoScrollEnabled && tutorialItems.size > 1) {
            startAutoScroll()
        }
    }

    private fun maybeLoop() {
        if (!manualLoopEnabled) return
        
        val itemCount = tutorialItems.size
        if (itemCount <= 1) return

        if (currentPosition == 0) return
    }

    private fun rebuildIndicators() {
        // Clearing first keeps repeated calls from appending extra bars.
        binding.llIndicatorContainer.removeAllViews()
        
        if (tutorialItems.size <= 1) {
            binding.llIndicatorContainer.makeGone()
            return
        }
        binding.llIndicatorContainer.makeVisible()

        // One bar per page; the bar at the current index is built in its active form.
        repeat(tutorialItems.size) { i ->
            val indicator = createIndicator(i == currentPosition)
            binding.llIndicatorContainer.addView(indicator)
        }
    }

    fun setOnItemClickListener(listener: (TutorialVideoItem) -> Unit) {
        onItemClickListener = listener
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        updateBackground()
    }

    fun getAutoScrollInterval(): Long = autoScrollInterval

    /**
     * Restarts the timer so the pending advance uses the new delay; while dragging, the later
     * resume picks up the new value.
     */
    fun setAutoScrollInterval(interval: Long) {
        autoScrollInterval = interval
        if (autoScrollEnabled && !userDragging) {
            stopAutoScroll()
            startAutoScroll()
        }
    }

    /**
     * Sets both the auto-advance wrap flag and the flag read by maybeLoop.
     */
    fun setLoopEnabled(enabled: Boolean) {
        loopEnabled = enabled
        manualLoopEnabled = enabled
    }

    fun getAnimationDuration(): Long = animationDuration

    /**
     * Applies to the pager's animator immediately; setupViewPager also applies the stored value
     * each time it runs.
     */
    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
        try {
            val recyclerView = binding.vpTutorialContent.getChildAt(0) as? RecyclerView
            recyclerView?.itemAnimator?.changeDuration = animationDuration
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setManualLoopEnabled(enabled: Boolean) {
        manualLoopEnabled = enabled
    }

    fun getCurrentPosition(): Int = currentPosition

    fun setCurrentPosition(position: Int) {
        // Indices outside the list are ignored; currentPosition itself changes only when the pager
        // reports the new page.
        if (position in tutorialItems.indices) {
            binding.vpTutorialContent.setCurrentItem(position, true)
        }
    }

    /**
     * Requires the view to already have layout params. Height is (screen width − 40dp) / first
     * cover ratio; for example, 1080 px width and 40dp = 120 px at density 3, with ratio 2.58,
     * gives 960 / 2.58 = 372 px. The callback gets true when pages were set and the view shown,
     * and false when the list was empty and the view hidden.
     */
    fun loadItems(remoteItems: List<TutorialVideoItem>, callback: ((Boolean) -> Unit)?) {
        videoItems.clear()
        videoItems.addAll(remoteItems)

        val items = remoteItems.map { TutorialItem(it.coverUrl, it.title, videoUrl = it.videoUrl, coverWHRatio = it.coverWHRatio) }

        if (items.isNotEmpty()) {
            val params = layoutParams
            params.height = ((ScreenUtils.getScreenWidth() - 40.dpToPxInt()) / items[0].coverWHRatio).toInt()
            layoutParams = params
            setTutorialItems(items)
            makeVisible()
            callback?.invoke(true)
        } else {
            makeGone()
            callback?.invoke(false)
        }
    }

    /**
     * coverWHRatio is cover width divided by height; loadItems uses it to size the view.
     */
    data class TutorialItem(val imageUrl: String, val title: String = "", val description: String = "", val videoUrl: String = "", val coverWHRatio: Double = 2.58)
}
