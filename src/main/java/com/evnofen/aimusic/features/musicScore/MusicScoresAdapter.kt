/*
 * Shows a list of music scores in a RecyclerView, one row per MusicScoreVo with its song name and
 * artist. setMusicScores replaces the whole list and redraws every row. How a row behaves depends
 * on the view model's editMode value when the row is bound. In edit mode a tap toggles the item's
 * selection and reports it to the view model, and the drag handle starts an ItemTouchHelper drag.
 * Otherwise a tap opens the chord screen for that score, and the more icon opens an edit dialog.
 */
package com.evnofen.aimusic.features.musicScore

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MusicScoresItemBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.chord.ChordStateController

class MusicScoresAdapter(
    val viewModel: MusicScoreViewModel?,
    val mItemTouchHelper: ItemTouchHelper?
) :
    RecyclerView.Adapter<MusicScoresAdapter.ItemViewHolder>() {
    /**
     * Starts empty, so getItemCount is zero until setMusicScores is called.
     */
    private var musicScores: List<MusicScoreVo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = MusicScoresItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(musicScores[position], position)
    }


    /**
     * The given list is kept as is, not copied, and a full refresh is needed because no per-item
     * diff is computed.
     */
    fun setMusicScores(datas: List<MusicScoreVo>) {
        this.musicScores = datas
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return musicScores.size
    }


    inner class ItemViewHolder(val binding: MusicScoresItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("ClickableViewAccessibility")
        fun bindData(songInfo: MusicScoreVo, position: Int) {
            binding.songNameTv.text = songInfo.songName
            binding.singerTv.text = songInfo.artist
            binding.root.setDefaultThrottledClickListener {
                // A null view model or null editMode value counts as not being in edit mode.
                if (viewModel?.editMode?.value == true) {
                    songInfo.isSelected = !songInfo.isSelected
                    // The item is flipped in place first, so the rebind draws the new icon before
                    // the view model sees the change.
                    notifyItemChanged(position)
                    viewModel?.updateSelected(songInfo)
                } else {
                    ChordStateController.enterChord(songInfo)
                    RouteNavigator.navigate(ChordStateController.midiPath)
                }
            }
            // Start dragging as soon as the drag handle is pressed
            binding.dragIv.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mItemTouchHelper?.startDrag(this)
                }
                // Returning false leaves the touch unconsumed, so the handle's other touch
                // handling still runs.
                false
            }
            binding.moreIv.setDefaultThrottledClickListener {
                MusicScoreEditMoreDialog(binding.root.context, songInfo).show()
            }
            if (songInfo.isSelected) {
                binding.selectedIv.setImageResource(R.mipmap.music_score_selected_icon)
            } else {
                binding.selectedIv.setImageResource(R.mipmap.music_score_unselected_icon)
            }
            // Visibility is reset on every bind because recycled rows may carry the other mode's
            // state.
            if (viewModel?.editMode?.value == true) {
                binding.selectedIv.visibility = View.VISIBLE
                binding.moreIv.visibility = View.GONE
                binding.dragIv.visibility = View.VISIBLE
            } else {
                binding.selectedIv.visibility = View.GONE
                binding.moreIv.visibility = View.VISIBLE
                binding.dragIv.visibility = View.GONE
            }
        }
    }
}
