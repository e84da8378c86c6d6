/*
 * Sets up an activity's window: a transparent status bar with content laid out beneath it, a
 * hidden status bar, or a given bar colour. setImmersive first colours the status bar through
 * setStatusBarColor and then adds the layout flags. getNavigationBarHeight reads the system dimen
 * resource.
 */
package com.evnofen.aimusic.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Window and system-bar setup shared by the screens.
 */
object ActivityHelper {

    /** 沉浸式：状态栏透明，内容延伸到状态栏下方 */
    @Suppress("DEPRECATION")
    fun setImmersive(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        val decorView = activity.window.decorView
        // The flags are ORed into the existing visibility so flags set earlier stay; LAYOUT_STABLE
        // keeps the reported insets steady when bars show or hide.
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** The names the screens call for the same immersive setup. */
    fun setup(activity: Activity) = setImmersive(activity)
    fun setupWindow(activity: Activity) = setImmersive(activity)
    fun setupStatusBar(activity: Activity) = setImmersive(activity)
    fun applyStatusBar(activity: Activity) = setImmersive(activity)
    fun applyStatusBarStyle(activity: Activity) = setImmersive(activity)
    fun onPreCreate(activity: Activity) = setImmersive(activity)

    /** 隐藏状态栏 */
    @Suppress("DEPRECATION")
    fun hideStatusBar(activity: Activity) {
        // Mask and value are the same flag, so only FLAG_FULLSCREEN is turned on and other window
        // flags stay as they are.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // A translucent status bar ignores statusBarColor, and the window must draw system bar
        // backgrounds for the colour to show, so both flags are changed before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /** 导航栏高度（px），系统未提供时为 0 */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, which becomes a height of 0.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

/** ActivityHelper.setup under the names some screens call. */
fun setupActivity(activity: Activity) = ActivityHelper.setup(activity)
/**
 * Same as setupActivity: each of these runs the immersive setup.
 */
fun setupActivityWindow(activity: Activity) = ActivityHelper.setup(activity)
fun checkTimeouts(activity: Activity) = ActivityHelper.setup(activity)
