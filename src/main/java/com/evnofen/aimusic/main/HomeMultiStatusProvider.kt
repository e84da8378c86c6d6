/*
 * Builds the home page's state views. The empty, error and network-error views each retry by
 * getting `MainViewModel` from the context's ViewModelStoreOwner and calling
 * `refreshPage(playlistFlat, true)`. The retry lambdas read `playlistFlat` only when they run, so
 * a view created earlier uses whatever playlist `updatePlaylistFlat` set last. The loading view
 * has a transparent background.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.EmptyCell
import com.evnofen.aimusic.base.widgets.status.ErrorCell
import com.evnofen.aimusic.base.widgets.status.NetErrorCell
import com.evnofen.aimusic.main.bean.PlaylistFlatVO

class HomeMultiStatusProvider(private var playlistFlat: PlaylistFlatVO?) : DefaultStateViewFactory() {

    override fun createEmptyView(context: Context): View {
        return EmptyCell(context, {
            // If the context has no ViewModelStoreOwner, the view model is null and the retry does
            // nothing.
            val viewModel = context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(MainViewModel::class.java)
            }
            viewModel?.refreshPage(playlistFlat, true)
        }).apply {
            // Only the empty view gets a custom title.
            setTitle("暂无曲谱")
        }
    }

    override fun createErrorView(context: Context): View {
        return ErrorCell(context, {
            val viewModel = context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(MainViewModel::class.java)
            }
            viewModel?.refreshPage(playlistFlat, true)
        })
    }

    override fun createLoadingView(context: Context?): View {
        // A null context falls back to the resumed activity, and if both are null the `!!` throws.
        return DefaultLoadingViewV2((context ?: AppManager.getResumedActivity())!!, null).apply {
            setBackgroundResource(R.color.transparent)
        }
    }

    override fun createNetErrorView(context: Context): View {
        return NetErrorCell(context, {
            val viewModel = context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(MainViewModel::class.java)
            }
            viewModel?.refreshPage(playlistFlat, true)
        })
    }

    /**
     * Views that already exist pick up the new playlist on their next retry.
     */
    fun updatePlaylistFlat(flat: PlaylistFlatVO) {
        playlistFlat = flat
    }
}
