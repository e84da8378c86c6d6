/*
 * Supplies the views a multi-state container shows for a score list when it is empty, failed,
 * loading or offline, by overriding the factory methods of DefaultStateViewFactory. Only the empty
 * view depends on the score type given at construction. Both error cells get a no-op callback.
 */
package com.evnofen.aimusic.features.musicScore

import android.content.Context
import android.view.View
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.ErrorCell
import com.evnofen.aimusic.base.widgets.status.NetErrorCell

class MusicScoreMultiStatusProvider(private var scoreType:MusicalInstrumentScoresEnum):DefaultStateViewFactory() {

    override fun createEmptyView(context: Context): View {
        return MusicScoreEmptyView(context, scoreType)
    }

    override fun createErrorView(context: Context): View {
        return  ErrorCell(context, {})
    }

    override fun createLoadingView(context: Context?): View {
        // Without a given context, fall back to the resumed activity
        val context: Context? = context ?: AppManager.getResumedActivity()
        // If the passed context is null and no activity is resumed, the !! throws a
        // NullPointerException.
        val loadingView: DefaultLoadingViewV2 = DefaultLoadingViewV2(context!!, null)
        // The transparent background lets the list area underneath show through while loading.
        loadingView.setBackgroundResource(R.color.transparent)
        return loadingView
    }

    override fun createNetErrorView(context: Context): View {
        return  NetErrorCell(context, {})
    }
}
