/*
 * Rescales Android display metrics so a fixed design size in dp fills the screen's width or usable
 * height. init records the original density and scaled density once and registers a listener that
 * refreshes the scaled base on configuration changes. adapt depends on init having run first,
 * because it divides baseScaledDensity by baseDensity. adapt overwrites both the application's and
 * the activity's metrics and returns an AdaptedScreen that holds the values from before the
 * change; its apply writes them back at most once.
 */
package com.evnofen.aimusic.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.util.DisplayMetrics

object DensityAdapter {

    enum class Basis {
        WIDTH, HEIGHT
    }

    /**
     * Holds the three fields that adapt overwrites, so applySnapshot can write them back.
     */
    data class DmSnapshot(val density: Float, val scaledDensity: Float, val densityDpi: Int)

    /**
     * Zero means init has not run yet. After the first init, later calls change nothing and
     * register no second listener.
     */
    private var baseDensity: Float = 0f

    private var baseScaledDensity: Float = 0f

    fun init(application: Application) {
        val metrics = application.resources.displayMetrics
        if (baseDensity == 0f) {
            baseDensity = metrics.density
            baseScaledDensity = metrics.scaledDensity
            application.registerComponentCallbacks(FontScaleListener(application))
        }
    }

    private fun applySnapshot(dm: DisplayMetrics, snap: DmSnapshot) {
        dm.density = snap.density
        dm.scaledDensity = snap.scaledDensity
        dm.densityDpi = snap.densityDpi
    }

    private fun DisplayMetrics.snapshot() = DmSnapshot(density, scaledDensity, densityDpi)

    /**
     * Sets density to screen pixels per design dp. For example, WIDTH with a 1080-pixel-wide
     * screen and designSizeInDp 360 gives density 3.0 and densityDpi 480.
     */
    fun adapt(activity: Activity, designSizeInDp: Float, basis: Basis = Basis.WIDTH, includeNavBar: Boolean = false): AdaptedScreen {
        val app = activity.application
        val appDm = app.resources.displayMetrics
        val actDm = activity.resources.displayMetrics
        // Snapshots are taken before any write so AdaptedScreen.apply can restore the earlier
        // values.
        val appSnap = appDm.snapshot()
        val actSnap = actDm.snapshot()

        val value = when (basis) {
            Basis.WIDTH -> appDm.widthPixels / designSizeInDp
            Basis.HEIGHT -> {
                // The platform dimen is looked up by name, and a missing resource (id 0) counts as
                // zero height.
                val statusBarHeight = run {
                    val resourceId = app.resources.getIdentifier(
                        "status_bar_height", "dimen", "android"
                    )
                    var height = 0
                    if (resourceId > 0) {
                        height = app.resources.getDimensionPixelSize(resourceId)
                    }
                    height
                }
                val navBarHeight = run {
                    val resourceId = app.resources.getIdentifier(
                        "navigation_bar_height", "dimen", "android"
                    )
                    var height = 0
                    if (resourceId > 0) {
                        height = app.resources.getDimensionPixelSize(resourceId)
                    }
                    height
                }
                val fullHeightPx = appDm.heightPixels.toFloat()
                // For example, 2400 px minus a 100 px status bar and a 130 px navigation bar
                // leaves 2170; over 700 dp that is 3.1. The 0.01 floor keeps density positive when
                // the bars take the whole height.
                val usableHeightPx = if (includeNavBar) {
                    fullHeightPx - statusBarHeight
                } else {
                    fullHeightPx - statusBarHeight - navBarHeight
                }
                (usableHeightPx / designSizeInDp).coerceAtLeast(0.01f)
            }
        }
        val newDensity = value
        // Keeps the font-scale ratio. A base of 3.0 with scaled 3.3 gives 1.1, so a new density of
        // 2.0 yields a scaled density of 2.2.
        val newScaledDensity = (baseScaledDensity / baseDensity) * newDensity
        // 160 dpi corresponds to density 1.0. The product is truncated, so 2.75 gives 440.
        val newDensityDpi = (newDensity * 160).toInt()

        // Both the application's metrics and the activity's metrics are written, since adapt reads
        // them from two separate resources objects.
        appDm.density = newDensity
        appDm.scaledDensity = newScaledDensity
        appDm.densityDpi = newDensityDpi

        actDm.density = newDensity
        actDm.scaledDensity = newScaledDensity
        actDm.densityDpi = newDensityDpi

        return AdaptedScreen(app, activity, appSnap, actSnap)
    }

    /**
     * Returned by each adapt call. It carries the metrics from before that call and restores them
     * through applySnapshot.
     */
    class AdaptedScreen(
        val application: Application,
        val activity: Activity,
        val appSnap: DmSnapshot,
        val actSnap: DmSnapshot
    ) {
        @Volatile
        var applied: Boolean = false

        // Restores the metrics captured before adapting, only once
        fun apply() {
            if (applied) {
                return
            }
            // The flag is set before the writes, so a repeat call returns without touching the
            // metrics.
            applied = true
            DensityAdapter.applySnapshot(application.resources.displayMetrics, appSnap)
            DensityAdapter.applySnapshot(activity.resources.displayMetrics, actSnap)
        }
    }

    /**
     * Registered once by init. On configuration changes it copies the application's current scaled
     * density into baseScaledDensity, which later adapt calls use.
     */
    private class FontScaleListener(private val application: Application) : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            if (newConfig.fontScale > 0) {
                baseScaledDensity = application.resources.displayMetrics.scaledDensity
            }
        }

        override fun onLowMemory() {}
    }
}
