/*
 * Draws a bottom tab bar as three stacked layers: a blur of the page container, a tinted overlay,
 * and a row of equal-width tab views. Tabs are added one at a time, and each click selects by
 * position. Selection maps a tab's title to a TabPageFactory.Type, stores that type, and fires the
 * listener before the tab's own hooks. The blur can only be set up once the view is attached,
 * because it looks up the page container in the host Activity's content view.
 */
package com.evnofen.aimusic.main.tab

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.evnofen.aimusic.R
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.utils.dpToPxInt
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import app.tabs.BaseTab as Tab

class CustomBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * shouldInterceptTabSelect is asked only for a new selection, never on reselect; returning
     * true cancels that selection with no callbacks.
     */
    interface TabSelectionListener {
        fun shouldInterceptTabSelect(tabType: TabPageFactory.Type, tabItem: Tab): Boolean
        fun onTabSelected(tabType: TabPageFactory.Type, tabItem: Tab)
        fun onTabUnselected(tabType: TabPageFactory.Type, tabItem: Tab)
        fun onTabReselected(tabType: TabPageFactory.Type, tabItem: Tab)
    }

    private var tabSelectionListener: TabSelectionListener? = null
    /**
     * Stores the type rather than an index; null until the first successful selection.
     */
    private var selectedType: TabPageFactory.Type? = null

    private var tabContainer: LinearLayout? = null
    private var blurView: BlurView? = null
    private var overlayView: View? = null

    /**
     * Replaced with a new list on each add, so indexes match the children of tabContainer.
     */
    private var tabs: List<Tab> = listOf()

    /**
     * A FrameLayout draws later children on top, so this order puts the tabs over the overlay,
     * which sits over the blur.
     */
    init {
        addBlurAndOverlay()
        addTabContainer()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun addBlurAndOverlay() {
        blurView = BlurView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        addView(blurView)

        overlayView = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(
                Color.parseColor("#B3141414")
            )
        }
        addView(overlayView)
    }

    /**
     * Blurs the tab_page_fragment_container at radius 10; any exception is printed and swallowed,
     * and if the container is not found, no blur is set up.
     */
    private fun applyBlur() {
        blurView?.let { blur ->
            try {
                // Only works when the context is itself an Activity; a wrapping context makes this
                // null and skips the blur.
                val activityDecorView = (context as? Activity)?.window?.decorView
                val rootView = activityDecorView?.findViewById<ViewGroup>(android.R.id.content)
                rootView?.findViewById<FrameLayout>(R.id.tab_page_fragment_container)?.let {
                    blur.setupWith(it, RenderScriptBlur(context)).setBlurRadius(10f)
                        .setBlurEnabled(true)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun addTabContainer() {
        tabContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.BOTTOM
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        addView(tabContainer)
    }

    fun addTab(tabItem: Tab) {
        tabs = tabs + tabItem
        val v = tabItem.view
        // the click listener keeps the index this tab was added at
        val index = tabs.lastIndex
        // The click handler uses the captured index, which stays valid because tabs are only ever
        // appended.
        v.setOnClickListener { onTabClick(index, it) }
        addTabView(v, tabItem, index)
        relayoutTabs()
    }

    private fun onTabClick(index: Int, view: View?) {
        selectTabAt(index)
    }

    private fun addTabView(tabView: View, tabItem: Tab, index: Int) {
        tabView.id = View.generateViewId()

        val layoutParams = if (tabItem.isSelected()) {
            // Width 0 with weight 1 splits the row evenly, for example five tabs each get one
            // fifth, at a fixed 65dp height.
            LinearLayout.LayoutParams(0, 65.dpToPxInt()).apply {
                this.weight = 1f
            }
        } else {
            LinearLayout.LayoutParams(0, 65.dpToPxInt()).apply {
                this.weight = 1f
            }
        }
        tabContainer?.addView(tabView, layoutParams)
    }

    /**
     * A tab whose title matches none of these resolves to null, and clicking it selects nothing.
     */
    private fun resolveTabType(tabItem: Tab): TabPageFactory.Type? = when (tabItem.title) {
        "Main" -> TabPageFactory.Type.Main
        "AiCreation" -> TabPageFactory.Type.AiCreation
        "LanbeRel" -> TabPageFactory.Type.LanbeRel
        "ChordMidi" -> TabPageFactory.Type.ChordMidi
        "HummingTranscription" -> TabPageFactory.Type.HummingTranscription
        else -> null
    }

    fun selectTabAt(index: Int) {
        if (index < 0 || index >= tabs.size) {
            return
        }

        // Selection goes through the type, not the index, so the tab that gets selected is the
        // first tab with that type.
        val tabType = resolveTabType(tabs[index])
        selectTab(tabType)
    }

    fun selectTab(tabType: TabPageFactory.Type?) {
        val type = tabType ?: return
        // With duplicate titles the first matching tab always wins.
        val selectedIndex = tabs.indexOfFirst { resolveTabType(it) == type }
        if (selectedIndex == -1) {
            return
        }

        val selectedTab = tabs[selectedIndex]

        // Reselecting fires only the reselect callbacks and skips the intercept check.
        if (type == selectedType) {
            tabSelectionListener?.onTabReselected(type, selectedTab)
            selectedTab.onTabReselected()
            return
        }

        if (tabSelectionListener?.shouldInterceptTabSelect(type, selectedTab) == true) {
            return
        }

        // An intercepted selection returned above, so the previous tab stays selected.
        selectedType?.let { previousType ->
            tabs.indexOfFirst { resolveTabType(it) == previousType }.takeIf { it != -1 }?.let {
                tabSelectionListener?.onTabUnselected(previousType, tabs[it])
                tabs[it].onTabUnselected()
            }
        }

        selectedType = type
        // The overlay tint is chosen per type, so every other type resets it to the default.
        if (type == TabPageFactory.Type.HummingTranscription) {
            overlayView?.setBackgroundColor(Color.parseColor("#B3151729"))
        } else {
            overlayView?.setBackgroundColor(Color.parseColor("#B3141414"))
        }
        // The listener is notified before the tab's own onTabSelected hook.
        tabSelectionListener?.onTabSelected(type, selectedTab)
        selectedTab.onTabSelected()
    }

    fun getCurrentSelectedIndex(): Int {
        // Returns 0 rather than -1 while nothing is selected.
        val type = selectedType ?: return 0
        return tabs.indexOfFirst { resolveTabType(it) == type }
    }

    fun getCurrentSelectedType(): TabPageFactory.Type? = selectedType

    /**
     * Resets every tab to an even share; views whose layout params are not LinearLayout params are
     * skipped.
     */
    private fun relayoutTabs() {
        val anySelected = tabs.any { it.isSelected() }
        tabs.forEach { item ->
            val view = item.view
            val lp = view.layoutParams as? LinearLayout.LayoutParams ?: return@forEach
            if (item.isSelected()) {
                lp.weight = 1f
                lp.width = 0
            } else if (anySelected) {
                lp.weight = 1f
                lp.width = 0
            } else {
                lp.weight = 1f
                lp.width = 0
            }
            view.layoutParams = lp
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs here because the window and the Activity's content view are reachable only after
        // attach.
        applyBlur()
    }

    fun setOnTabSelectedListener(listener: TabSelectionListener) {
        tabSelectionListener = listener
    }
}
