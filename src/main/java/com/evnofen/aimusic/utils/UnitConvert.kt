/*
 * Converts between dp and px using the application's display density, and parses strings to
 * numbers with a fallback. Every density lookup goes through AppInitializer.getApplication()!!, so
 * calls made before an application is set throw.
 */
package com.evnofen.aimusic.utils

import com.evnofen.aimusic.AppInitializer
import com.tencent.bugly.crashreport.CrashReport

/**
 * 将dp转换为px
 * pxDp = dpDp * density + 0.5f
 */
fun Float.dpToPx(): Float {
    val context = AppInitializer.getApplication()!!
    val metrics = context.resources.displayMetrics

    // The 0.5 stays in the float result, so 10dp at density 2.0 returns 20.5, and pxToDp then
    // gives 10.25 rather than 10.
    return (this * metrics.density) + 0.5f
}

/**
 * 将整型dp转换为px
 */
fun Int.dpToPxInt(): Int {
    val context = AppInitializer.getApplication()!!
    val metrics = context.resources.displayMetrics

    // Adding 0.5 before toInt rounds positive results half up: 3dp at density 2.75 gives 8.25 +
    // 0.5 = 8.75, which becomes 8.
    return ((this * metrics.density) + 0.5f).toInt()
}

/**
 * 将整型dp转换为浮点px
 */
fun Int.dpToPxFloat(): Float {
    val context = AppInitializer.getApplication()!!
    val metrics = context.resources.displayMetrics

    return (this * metrics.density) + 0.5f
}

/**
 * 将px转换为dp
 */
    fun Float.pxToDp(): Float {
    val context = AppInitializer.getApplication()!!
    val metrics = context.resources.displayMetrics

    // For example, 28px at density 2.75 gives about 10.18.
    return this / metrics.density
}

fun Int.pxToDp(): Float = toFloat().pxToDp()

/** The conversions above called with the value as argument (`dpToPxInt(12)`). */
@JvmName("dpToPxIntOf")
fun dpToPxInt(value: Int): Int = value.dpToPxInt()
/**
 * The JvmName annotations keep these from clashing with the extensions, which compile to static
 * methods taking the receiver as the same first parameter.
 */
@JvmName("dpToPxFloatOf")
fun dpToPxFloat(value: Int): Float = value.dpToPxFloat()
@JvmName("dpToPxOf")
fun dpToPx(value: Float): Float = value.dpToPx()

fun String.parseIntOrDefault(defaultValue: Int = 0): Int {
    return try {
        this.toInt()
    } catch (ex: Throwable) {
        // Any Throwable, such as a NumberFormatException for "12a" or out-of-range digits, is
        // reported to CrashReport as a new Throwable, and the default is returned.
        CrashReport.postCatchedException(Throwable("toLongEx"))
        defaultValue
    }
}

fun String.parseLongOrZero(): Long {
    return try {
        this.toLong()
    } catch (ex: Throwable) {
        // This is the same fallback as parseIntOrDefault, with 0 as the fixed result.
        CrashReport.postCatchedException(Throwable("toLongEx"))
        0
    }
}
