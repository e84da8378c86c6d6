/*
 * Supplies the favorites screen's empty, error, network-error and loading views. Both error cells
 * retry by fetching MusicFavoritesViewModel from the context's owner and calling refreshPage with
 * the current playlist info. The last created empty view is kept so bindFlat can update it along
 * with the flatVO those retries read.
 */
package com.evnofen.aimusic.features.favorites

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.widgets.status.DefaultLoadingViewV2
import com.evnofen.aimusic.base.widgets.status.DefaultStateViewFactory
import com.evnofen.aimusic.base.widgets.status.ErrorCell
import com.evnofen.aimusic.base.widgets.status.NetErrorCell
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO

class FavoritesMultiStatusProvider(private var flatVO: CollectPlaylistFlatVO?) :
    DefaultStateViewFactory() {
    private var emptyView: FavoritesEmptyView? = null
    override fun createEmptyView(context: Context): View {
        // Only the most recently created empty view is kept; earlier ones stop receiving bindFlat
        // updates.
        emptyView = FavoritesEmptyView(context, flatVO)
        return emptyView!!
    }

    override fun createErrorView(context: Context): View {
        // flatVO is read when the retry runs, not when the cell is built, so it sees the latest
        // bindFlat value.
        return ErrorCell(context, {
            context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(MusicFavoritesViewModel::class.java)
            }?.refreshPage(flatVO?.playlistInfoVO, true)
        })
    }

    override fun createLoadingView(context: Context?): View {
        val loadingView = DefaultLoadingViewV2((context ?: AppManager.getResumedActivity())!!, null)
        loadingView.setBackgroundResource(R.color.transparent)
        return loadingView
    }

    override fun createNetErrorView(context: Context): View {
        return NetErrorCell(context, {
            context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(
                    MusicFavoritesViewModel::class.java
                )
            }?.refreshPage(flatVO?.playlistInfoVO, true)
        })
    }

    fun bindFlat(flat: CollectPlaylistFlatVO) {
        this.flatVO = flat
        emptyView?.bindFlat(flat)
    }
}
