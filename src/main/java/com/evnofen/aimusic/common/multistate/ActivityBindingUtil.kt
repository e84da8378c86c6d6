package com.evnofen.aimusic.common.multistate

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object ActivityBindingUtil {

    /**
     * The single view the activity put into android.R.id.content with setContentView.
     */
    @JvmStatic
    fun findRootView(activity: Activity): View {
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        check(contentView.childCount == 1) { "Content view of ${activity.javaClass.simpleName} has ${contentView.childCount} children; call setContentView first" }
        return contentView.getChildAt(0)
    }

    @JvmStatic
    fun getRootView(activity: Activity): View = findRootView(activity)

    @JvmStatic
    fun getContentView(activity: Activity): View = findRootView(activity)
}
