/*
 * On API 26 only, and before the base onCreate, checks whether the window theme is translucent or
 * floating; if it is, clears the orientation stored in this activity's ActivityInfo. Both steps
 * reach hidden platform members through reflection and fail quietly, printing the stack trace and
 * returning false.
 */
package com.evnofen.aimusic.flutter.containers

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import java.lang.reflect.Field

//透明背景
open class TranslucentFlutterActivity : BaseBoostFlutterActivity() {
    /**
     * Reads the theme's Window styleable attributes and passes the TypedArray to the hidden static
     * ActivityInfo.isTranslucentOrFloating. The finally block recycles the array whether the call
     * succeeds or not.
     */
    private fun isWindowTranslucent(): Boolean {
        var isTranslucent = false
        var typedArray: TypedArray? = null
        try {
            val r = Class.forName("com.android.internal.R\$styleable")
            val windowField = r.getField("Window")
            // The styleable field is static, so it is read with a null receiver.
            val windowArray = windowField[null] as IntArray
            val params = arrayOfNulls<Any>(1)
            typedArray = obtainStyledAttributes(windowArray)
            params[0] = typedArray
            val args = arrayOf<Class<*>>(TypedArray::class.java)
            val isTranslucentOrFloatingMethod =
                ActivityInfo::class.java.getMethod("isTranslucentOrFloating", *args)
            isTranslucentOrFloatingMethod.isAccessible = true
            // Static method, hence the null receiver; params holds the TypedArray as its only
            // argument.
            isTranslucent = (isTranslucentOrFloatingMethod.invoke(null, *params)  as Boolean)
            isTranslucentOrFloatingMethod.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            typedArray?.recycle()
        }
        return isTranslucent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            //解决Android 8.0系统中存在的bug：设置透明主题后不能设置页面显示方向
            resetScreenOrientation()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into this instance's private mActivityInfo; returns
     * true only when the write succeeded.
     */
    fun resetScreenOrientation(): Boolean {
        try {
            val field: Field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
