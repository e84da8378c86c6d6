package com.evnofen.aimusic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evnofen.aimusic.R
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.model.MainTabMusicType
import qc.MusicScoreAdapter
import app.ui.binding.HotMusicSectionBinding

/**
 * Hot music ViewPager support component
 * Supports horizontal sliding and displays hot music content
 * Uses DiagonalSwipeWrapper container to handle gesture conflicts
 */
class HotMusicViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2? = null
    private var swipeWrapper: DiagonalSwipeWrapper? = null
    private var adapter: MusicScoreAdapter? = null
    private var pagePadding = 0
    /**
     * Read only by setData, so setColumnsToShow must be called before setData to take effect.
     */
    private var columns = 4
    private var binding: HotMusicSectionBinding? = null

    init {
        // Inflate the binding layout
        binding = HotMusicSectionBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
    }

    /**
     * Initialize views, wrap the original RecyclerView with ViewPager2
     */
    private fun initViews() {
        // Must be read before wrapViewPager, because the posted configure step reads pagePadding.
        pagePadding = resources.getDimensionPixelOffset(R.dimen.dp_30)
        wrapViewPager()
    }

    /**
     * Set data for the component
     */
    fun setData(
        items: List<MusicScoreVo>,
        mainTabMusicType: MainTabMusicType,
        onItemClick: (MusicScoreVo) -> Unit
    ) {
        // Add debug logging to trace data flow
        println("Debug: HotMusicViewPager setData - type: $mainTabMusicType, items count: ${items.size}")

        // Keeps at most columns items; a shorter list is used as is, and a negative columns value
        // makes take throw.
        val limitedItems = items.take(columns)

        // Create adapter with limited columns
        val adapter =
            MusicScoreAdapter(context, limitedItems, mainTabMusicType, columns, onItemClick)
        this.adapter = adapter
        // Each call replaces the previous adapter.
        viewPager?.setAdapter(adapter)

        // Log adapter setup
        println("Debug: HotMusicViewPager adapter set, columns count: ${limitedItems.size}")
    }

    /**
     * The callback is ignored.
     */
    fun setOnMoreClickListener(callback: (View) -> Unit) {
        // Intentionally left empty
    }

    fun setColumnsToShow(columnsToShow: Int) {
        columns = columnsToShow
    }

    /**
     * Wrap the original RecyclerView with ViewPager2, making the containing layout part of ViewPager2
     */
    private fun wrapViewPager() {
        // Create custom gesture wrapper
        swipeWrapper = DiagonalSwipeWrapper(context)
        swipeWrapper!!.orientation = HORIZONTAL
        swipeWrapper!!.gravity = Gravity.START

        // Create new ViewPager2
        viewPager = ViewPager2(context)
        viewPager!!.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // Set offscreen page limit to 1
        viewPager!!.offscreenPageLimit = 1

        // Configure RecyclerView after layout
        viewPager!!.post { configureRecyclerView(viewPager!!, this) }

        // Add ViewPager2 to wrapper
        val viewPagerParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        viewPagerParams.gravity = Gravity.START
        swipeWrapper?.addView(viewPager, viewPagerParams)

        // Get the parent ViewGroup of the original RecyclerView
        val parent = binding?.recyclerView?.parent
        val parentViewGroup = if (parent is ViewGroup) parent else null

        // Without a ViewGroup parent, the wrapper and pager are never added, and the original
        // RecyclerView stays in place.
        if (parentViewGroup != null) {
            try {
                // Find the position of the original RecyclerView
                val index = parentViewGroup.indexOfChild(binding!!.recyclerView)
                // The wrapper reuses the original's layout params and child index, so it takes the
                // same slot in the layout.
                val originalLayoutParams = binding!!.recyclerView.getLayoutParams()

                // Remove the original RecyclerView
                parentViewGroup.removeView(binding!!.recyclerView)

                // Add our wrapper container in its position
                swipeWrapper?.setLayoutParams(originalLayoutParams)
                parentViewGroup.addView(swipeWrapper, index)

                // Log successful replacement
                println("Debug: DiagonalSwipeWrapper with ViewPager2 successfully added to parent")
            } catch (e: Exception) {
                println("Debug: Error replacing RecyclerView with DiagonalSwipeWrapper: ${e.message}")
            }
        }
    }

    companion object {
        /**
         * Configure the RecyclerView within ViewPager2
         */
        private fun configureRecyclerView(
            viewPager: ViewPager2, component: HotMusicViewPager
        ) {
            try {
                // Get the RecyclerView inside ViewPager2 and set overScrollMode
                val recyclerView = viewPager.getChildAt(0)
                if (recyclerView is RecyclerView) {
                    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

                    // Right padding with clipToPadding off leaves room at the right edge, where
                    // part of the next page can show.
                    recyclerView.setPadding(0, 0, component.pagePadding, 0)
                    recyclerView.clipToPadding = false
                }
            } catch (e: Exception) {
                System.out.println("Debug: Error setting overScrollMode: ${e.message}")
            }
        }
    }
}
