/*
 * Feeds a RecyclerView from one of two lists. searchMode chooses between musicScores and
 * searchResults for the item count and for binding. isAiCreationRecommend is fixed at construction
 * and decides which cell type is created, bound and unbound. Callers switch modes or replace lists
 * through the public vars, and these take effect when the adapter is next refreshed.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.lanbeRel.service.bean.SearchMusicScoreVO

class LanbeRelAdapter(
    private val mContext: Context,
    private val isAiCreationRecommend: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, the count and binding read searchResults; otherwise they read musicScores.
     */
    var searchMode = false
    var musicScores: List<MusicScoreVo> = ArrayList()
    var searchResults: List<SearchMusicScoreVO> = ArrayList()

    override fun getItemCount(): Int {
        return if (searchMode)
            searchResults.size
        else
            musicScores.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (isAiCreationRecommend) {
            val view = viewHolder.itemView
            // Recommendation cells are bound only outside search mode. In search mode they keep
            // whatever they last showed.
            if (view is AiCreationRecommendItemCell && !searchMode && position < musicScores.size) {
                view.bind(position, musicScores[position])

            }
        } else {
            val view = viewHolder.itemView
            if (view is LanbeRelDiscoverItemCell) {
                if (searchMode && position < searchResults.size) {
                    // The adapter passes itself to the cell along with the index and item.
                    view.bindSearchMusicScore(position, searchResults[position], this)
                } else if (!searchMode && position < musicScores.size) {
                    view.bindMusicScore(position, musicScores[position], this)
                } else {
                    // Runs when the position is out of range for the active list, so the cell is
                    // cleared instead of showing stale data.
                    view.unbind()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isAiCreationRecommend) {
            val view = AiCreationRecommendItemCell(mContext)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            GenericViewHolder(view)
        } else {
            val view = LanbeRelDiscoverItemCell(mContext)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            GenericViewHolder(view)
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (isAiCreationRecommend) {
            val view = viewHolder.itemView
            if (view is AiCreationRecommendItemCell) {
                view.unbind()
            }
        }
        val view = viewHolder.itemView
        // This check runs in both modes, so a discover cell is unbound even when the adapter is in
        // recommendation mode.
        if (view is LanbeRelDiscoverItemCell) {
            view.unbind()
        }
    }
}
