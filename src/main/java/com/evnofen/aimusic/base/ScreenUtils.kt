/*
 * Supplies screen and window sizes, dp-to-pixel conversions, the status bar height and rounded
 * backgrounds. screenWidth and screenHeight form a shared cache. getScreenWidth and
 * getScreenHeight overwrite it whenever the application is available, while the getCached
 * functions fill it only while it is 0. getScreenSize falls back to the cache when the window
 * measure gives a zero side. resetCachedSize zeroes the cache so that the next cached read
 * measures again.
 */
package com.evnofen.aimusic.base

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.utils.dpToPx
import com.evnofen.aimusic.utils.dpToPxFloat
import com.evnofen.aimusic.utils.dpToPxInt
import context.AppContext
import kotlin.math.min

object ScreenUtils {
    /**
     * Cached pixel width; 0 means it has not been measured yet.
     */
    @JvmField
    var screenWidth = 0
    @JvmField
    var screenHeight = 0
    /**
     * 重置缓存的屏幕尺寸信息，下次调用获取时会重新测量
     */
    fun resetCachedSize() {
        screenWidth = 0
        screenHeight = 0
    }

    fun getScreenSize(context: Context): Pair<Int, Int> {
        // From Android R on, the size is the current window's bounds minus the system bar and
        // display cutout insets. For example, bounds of 1080 x 2400 with a top inset of 80 and a
        // bottom inset of 48 give 1080 x 2272.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = context.getSystemService(WindowManager::class.java).currentWindowMetrics
            val bounds = windowMetrics.bounds
            val insets = windowMetrics.windowInsets.getInsets(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
            )
            val screenWidth = bounds.width() - insets.left - insets.right
            val screenHeight = bounds.height() - insets.top - insets.bottom
            // If the insets exceed the bounds, the negative side becomes 0, which triggers the
            // cached fallback below.
            screenWidth.coerceAtLeast(0) to screenHeight.coerceAtLeast(0)
        } else {
            // Before R, the size comes from the default display's metrics, read through the
            // deprecated getMetrics call.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getMetrics(metrics)
            metrics.widthPixels to metrics.heightPixels
        }
        // If either side is 0, both values are replaced by the cached sizes. These can themselves
        // be 0 when no application is available.
        return if (result.first > 0 && result.second > 0) {
            result
        } else {
            getCachedScreenWidth() to getCachedScreenHeight()
        }
    }

    @JvmStatic
    fun dpToPx(value: Float): Int = value.dpToPx().toInt()

    fun pxToDp(value: Int): Int = value.dpToPxInt()

    @JvmStatic
    fun dpToPxInt(value: Int): Int = value.dpToPxInt()

    /** dp → px (`10.px`) */
    val Int.px: Int get() = dpToPxInt()

    /**
     * Converts with the given context's display metrics and truncates toward zero. For example,
     * 10.7 dp at density 1.5 gives 16.
     */
    @JvmStatic
    fun dpToPx(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dp2px(value: Int): Int = value.dpToPxInt()

    @JvmStatic
    fun dp2px(value: Float): Int = value.dpToPx().toInt()

    fun dp(value: Int): Float = value.dpToPxFloat()

    fun screenWidth(): Int = getScreenWidth()


    @JvmStatic
    fun getScreenHeight(): Int {
        // When an application is available, each call refreshes the cache from its display
        // metrics. Otherwise it returns the last cached height, or 0 if none was stored.
        val appContext = AppInitializer.getApplication()
        return if (appContext != null) {
            screenHeight = appContext.resources.displayMetrics.heightPixels
            appContext.resources.displayMetrics.heightPixels
        } else {
            screenHeight
        }
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        val appContext = AppInitializer.getApplication()
        return if (appContext != null) {
            screenWidth = appContext.resources.displayMetrics.widthPixels
            appContext.resources.displayMetrics.widthPixels
        } else {
            screenWidth
        }
    }

    /**
     * A null context falls back to getScreenWidth().
     */
    fun getScreenWidth(context: Context?): Int =
        context?.resources?.displayMetrics?.widthPixels ?: getScreenWidth()

    fun getDensity(): Float {
        return AppContext.getDisplayMetrics().density
    }

    fun getWindowHeightForActivity(activity: Activity): Int {
        return getScreenSize(activity).second
    }

    fun getWindowHeightForContext(context: Context): Int {
        return getScreenSize(context).second
    }

    fun getWindowWidthForActivity(activity: Activity): Int {
        return getScreenSize(activity).first
    }

    fun getWindowWidthForContext(context: Context): Int {
        return getScreenSize(context).first
    }

    fun getCachedScreenHeight(): Int {
        // Measures only while the cache is 0. Once a positive height is stored, it is returned
        // without re-reading until resetCachedSize or getScreenHeight changes it.
        if (screenHeight > 0) {
            return screenHeight
        }
        // Without an application, the cache stays 0 and 0 is returned.
        screenHeight = AppInitializer.getApplication()?.let {
            it.resources.displayMetrics.heightPixels
        } ?: screenHeight
        return screenHeight
    }

    fun getCachedScreenWidth(): Int {
        if (screenWidth > 0) {
            return screenWidth
        }
        screenWidth = AppInitializer.getApplication()?.let {
            it.resources.displayMetrics.widthPixels
        } ?: screenWidth
        return screenWidth
    }

    fun getSystemStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val sysResources = Resources.getSystem()
        // The id is looked up in the system package and then used against both the system and the
        // app resources. If it is not found, result stays 0 and the dp fallback applies.
        val resourceId = sysResources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            try {
                val appResId = context.resources.getDimensionPixelSize(resourceId)

                result = sysResources.getDimensionPixelSize(resourceId)
                // When the app's value is larger, it is rescaled by the ratio of system density to
                // app density and rounded half away from zero. For example, an app value of 72
                // against a system value of 48, with system density 2.0 and app density 3.0, gives
                // 72 * 2.0 / 3.0 = 48.0, which rounds to 48.
                if (result < appResId) {
                    val newAppDensity = context.resources.displayMetrics.density
                    val sysDensity = sysResources.displayMetrics.density
                    val sysSize2AppSize = (appResId * sysDensity / newAppDensity)
                    result = (if (sysSize2AppSize >= 0.0f) sysSize2AppSize + 0.5f else sysSize2AppSize - 0.5f).toInt()
                }
            } catch (e: Exception) {
                // If either lookup throws, the value comes from the system resources alone.
                result = getSystemStatusBarHeight()
            }

        }
        if (result == 0) {
            // A zero height is replaced by 26 dp, converted with the context's metrics.
            result = dpToPx(context, 26f)
        }
        return result
    }

    fun isTablet(): Boolean {
        val context = AppManager.getContext()
        val metrics = context.resources.displayMetrics
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val density = metrics.density
        //屏幕宽度和高度的短边
        val smallestScreenWidthDp = min(widthPixels, heightPixels)/density
        return smallestScreenWidthDp>= 600f
    }


    fun setTopRoundedBackground(view: View?, cornerRadiusDp: Float, color: Int) {
        if (view == null) return

        // The radius is converted with the view's own display metrics. The new drawable replaces
        // whatever background the view had, and a null view does nothing.
        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cornerRadiusDp,
            view.resources.displayMetrics
        )

        // 四个角的半径（左上、右上、右下、左下），只左侧两个角为圆角
        val radii = floatArrayOf(
            radiusPx, radiusPx,  // top-left
            0f, 0f,              // top-right
            0f, 0f,              // bottom-right
            radiusPx, radiusPx   // bottom-left
        )

        val shape = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadii = radii
            this.setColor(color)
        }

        view.background = shape
    }

    fun setBottomRoundedBackground(view: View?, cornerRadiusDp: Float, color: Int) {
        if (view == null) return

        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cornerRadiusDp,
            view.resources.displayMetrics
        )

        // 四个角的半径（左上、右上、右下、左下），只右侧两个角为圆角
        val radii = floatArrayOf(
            0f,0f,// top-left
            radiusPx, radiusPx,              // top-right
            radiusPx, radiusPx,              // bottom-right
            0f,0f   // bottom-left
        )

        // cornerRadii takes an x and a y radius for each corner. Each rounded corner therefore
        // uses two equal entries, and zero entries leave a corner square.
        val shape = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadii = radii
            setColor(color)
        }

        view.background = shape
    }

    fun setRoundedBackground(view: View?, cornerRadiusDp: Float, color: Int) {
        if (view == null) return

        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cornerRadiusDp,
            view.resources.displayMetrics
        )

        // A single cornerRadius rounds all four corners equally, instead of the per-corner array
        // used by the other two functions.
        val shape = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = radiusPx // 整体圆角
            setColor(color)
        }

        view.background = shape
    }
}
