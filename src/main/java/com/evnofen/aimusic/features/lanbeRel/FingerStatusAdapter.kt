/*
 * Supplies the status views for a list that can show loading, empty, error, network-error and
 * search-empty states. createView maps each state's ordinal to one of the factory methods below.
 * The fingerType and refreshCallback given at construction are handed to the cells it builds, so
 * each cell can adapt to its list mode and trigger a reload.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.view.View

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.MultiState

class FingerStatusAdapter(private val fingerType: FingerType,private val refreshCallback: (() -> Unit)?) : DefaultStateViewFactory() {
    override fun createView(context: Context?, state: Int): View? {
        // Any state outside these five yields null. Every state except loading dereferences
        // context with !!, so a null context throws there.
        return when (state) {
            MultiState.LOADING.ordinal -> {
                createLoadingView(context)
            }
            MultiState.EMPTY.ordinal -> {
                createEmptyView(context!!)
            }
            MultiState.ERROR.ordinal -> {
                createErrorView(context!!)
            }
            MultiState.NET_ERROR.ordinal -> {
                createNetErrorView(context!!)
            }
            MultiState.SEARCH_EMPTY.ordinal -> {
                createSearchEmptyView(context!!)
            }
            else -> {
                null
            }
        }
    }

    override fun createEmptyView(context: Context): View {
        // The false flag marks a plain empty list. The search-empty view below passes true to the
        // same cell.
        return LanbeRelMyWorkEmptyCell(context,fingerType,false)
    }

    override fun createErrorView(context: Context): View {
        // Error and network error build the same cell with the same refresh callback, so both
        // states look and retry alike.
        return LanbeRelNetErrorCell(context, fingerType,refreshCallback)
    }

    override fun createLoadingView(context: Context?): View {
        // Falls back to the resumed activity when no context is given, and throws if neither is
        // available.
        val v = DefaultLoadingViewV2((context?:AppManager.getResumedActivity())!!, null)
        v.setBackgroundResource(R.color.transparent)
        return v
    }

    override fun createNetErrorView(context: Context): View {
        return LanbeRelNetErrorCell(context, fingerType,refreshCallback)
    }

    private fun createSearchEmptyView(context: Context): View {
        return LanbeRelMyWorkEmptyCell(context,fingerType,true)
    }
}
