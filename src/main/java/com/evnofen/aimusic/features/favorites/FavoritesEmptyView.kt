/*
 * Builds the placeholder shown when favorites are empty: a vertical list that
 * MusicScoresCategoryAdapter fills from the flat VO's guestLikeList, plus a button that leaves the
 * screen. The adapter is created once in init with the MainViewModel found from the context, so
 * bindFlat only swaps its songList afterward.
 */
package com.evnofen.aimusic.features.favorites

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FavoritesEmptyViewBinding
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO
import com.evnofen.aimusic.main.MainViewModel
import com.evnofen.aimusic.main.MusicScoresCategoryAdapter
import events.CloseFavoritesEvent
import org.greenrobot.eventbus.EventBus

class FavoritesEmptyView(
    var mContext: Context,
    private var flatVO: CollectPlaylistFlatVO?
) : FrameLayout(mContext) {
    private var binding: FavoritesEmptyViewBinding? = null
    var mMainViewModel: MainViewModel? = null
    var adapter: MusicScoresCategoryAdapter? = null


    init {
        binding = FavoritesEmptyViewBinding.inflate(LayoutInflater.from(mContext), this, true)
        val layoutManager = CustomLinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding?.emptyRecycler?.layoutManager = layoutManager

        // Null when the context yields no ViewModelStoreOwner; the adapter is then built with a
        // null view model.
        mMainViewModel = context.findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(
                MainViewModel::class.java
            )
        }
        adapter = MusicScoresCategoryAdapter(mMainViewModel)
        binding?.emptyRecycler?.adapter = adapter

        // Copies into a mutable list; a null flatVO or guestLikeList yields an empty one.
        adapter?.songList = flatVO?.guestLikeList?.toMutableList()?: mutableListOf()

        // Finishes the currently resumed activity first, then posts CloseFavoritesEvent on the
        // default EventBus.
        binding?.goExplore?.setDefaultThrottledClickListener {
            AppManager.getResumedActivity()?.finish()
            EventBus.getDefault().post(CloseFavoritesEvent())
        }
    }

    fun bindFlat(flat: CollectPlaylistFlatVO) {
        this.flatVO = flat
        adapter?.songList=flatVO?.guestLikeList?.toMutableList()?: mutableListOf()
    }

}
