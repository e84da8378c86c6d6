/*
 * Shows a list of SongInfo rows, each with a song name and a like toggle. updateSongs swaps in a
 * whole new list and redraws every row. Tapping the heart flips isLiked on the SongInfo held in
 * that list, swaps the icon and passes the song to the view model.
 */
package com.evnofen.aimusic.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MainSongItemBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.features.chord.bean.SongInfo

class MainSongAdapter(var viewModel: MainViewModel?) : RecyclerView.Adapter<MainSongAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(var binding: MainSongItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(songInfo: SongInfo, position: Int) {
            binding.songNameTv.text = songInfo.song_data.song_name

            binding.likeIv.setImageResource(if (songInfo.isLiked) R.mipmap.ic_solo_card_liked else R.mipmap.ic_solo_card_like)
            // The listener is set again on each bind, so a recycled holder always acts on the song
            // it now shows. The flag is flipped in place, so a later rebind reads the new state.
            binding.likeIv.setDefaultThrottledClickListener {
                songInfo.isLiked = songInfo.isLiked.not()
                binding.likeIv.setImageResource(if (songInfo.isLiked) R.mipmap.ic_solo_card_liked else R.mipmap.ic_solo_card_like)
                // When viewModel is null, only the in-memory flag and the icon change.
                viewModel?.updateSongLikedList(songInfo);
            }
        }

    }

    var songs: List<SongInfo> = arrayListOf()
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        return holder.bindData(songs[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding: MainSongItemBinding =
            MainSongItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    fun updateSongs(datas: List<SongInfo>) {
        this.songs = datas;
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return songs.size
    }
}
