/*
 * Finds the Activity behind a Context by checking the Context itself and then following
 * baseContext through each ContextWrapper layer. It returns null instead of throwing. Three
 * finders run the same walk, for Activity, BaseActivity and FragmentActivity. The loading helpers
 * use the plain finder and act only when that Activity implements ActivityCallbacks; otherwise
 * they do nothing.
 */
package com.evnofen.aimusic.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import callbacks.ActivityCallbacks

fun Context?.dismissHostLoading() {
    val c = this.findActivity()
    if (c is ActivityCallbacks) {
        c.dismissLoadingDialog()
    }
}

fun Context?.findActivity(): Activity? {

    return try {
        var context = this
        if (context is Activity) return context
        // The walk stops at the first match, or when a baseContext is not itself a ContextWrapper.
        // A chain that ends without a match gives null, and so does a null receiver.
        while (context is ContextWrapper) {
            if (context.baseContext is Activity) {
                return context.baseContext as Activity
            }
            context = context.baseContext
        }
        null
    } catch (e: Throwable) {
        null
    }
}


fun Context?.findBaseActivity(): BaseActivity? {

    return try {
        var context = this
        if (context is BaseActivity) return context
        while (context is ContextWrapper) {
            if (context.baseContext is BaseActivity) {
                return context.baseContext as BaseActivity
            }
            context = context.baseContext
        }
        null
    } catch (e: Throwable) {
        null
    }
}

fun Context?.findFragmentActivity(): FragmentActivity? {
    return try {
        var context = this
        if (context is FragmentActivity) return context
        while (context is ContextWrapper) {
            if (context.baseContext is FragmentActivity) {
                return context.baseContext as FragmentActivity
            }
            context = context.baseContext
        }
        null
    } catch (e: Throwable) {
        null
    }
}

/**
 * This JVM name keeps the top-level function from clashing with the extension above, because both
 * compile to the same static signature.
 */
@JvmName("findFragmentActivityOf")
fun findFragmentActivity(context: Context?): FragmentActivity? = context.findFragmentActivity()

fun Context?.showHostLoading(text: String) {
    val c = this.findActivity()
    if (c is ActivityCallbacks) {
        c.showLoading(text)
    }
}

/**
 * The extensions above under the object name callers use (`ActivityUtils.findActivity(context)`).
 */
object ActivityUtils {
    fun dismissHostLoading(context: Context?) = context.dismissHostLoading()
    fun findActivity(context: Context?): Activity? = context.findActivity()
    /**
     * Gives the same FragmentActivity lookup as findFragmentActivity, under another name.
     */
    fun getActivity(context: Context?): FragmentActivity? = context.findFragmentActivity()
    fun findBaseActivity(context: Context?): BaseActivity? = context.findBaseActivity()
    fun findFragmentActivity(context: Context?): FragmentActivity? = context.findFragmentActivity()
    fun showHostLoading(context: Context?, text: String) = context.showHostLoading(text)
}
