/*
 * Shows music scores in a RecyclerView, one row per MusicScoreVo, with its name, artist, favorite
 * and sync icons, and a lead icon when an AI lead track exists. Rows are drawn from songList, and
 * assigning a new list redraws every row. Each row has three throttled tap actions: toggle
 * favorite through the optional view model, request a sync, or open the chord screen for the song.
 */
package com.evnofen.aimusic.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryItemBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import unnamed.MusicScoreManager

class MusicScoresCategoryAdapter(val viewModel: MainViewModel?) :
    RecyclerView.Adapter<MusicScoresCategoryAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(val binding: CategoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Wraps the single score in a one-element list because enqueueMusicScores takes a list;
         * the "song" tag matches the one sent with favorite updates.
         */
        private fun requestSync(songInfo: MusicScoreVo) {
            val list = mutableListOf<MusicScoreVo>()
            list.add(songInfo)
            MusicScoreManager.enqueueMusicScores(list, null, "song")
        }

        /**
         * Sets both states of every icon, because recycled holders would otherwise keep the
         * previous row's images and visibility.
         */
        fun bindData(songInfo: MusicScoreVo, position: Int) {
            binding.apply {
                this.songNameTv.text = songInfo.songName
                this.singerTv.text = songInfo.artist
                likeIv.setDefaultThrottledClickListener {
                    // When viewModel is null, tapping the icon does nothing.
                    viewModel?.updateFavoritesStatus(songInfo, "song")
                }
                syncIv.setDefaultThrottledClickListener {
                    // Checks run in order: an already synced song only shows a toast, a connected
                    // GATT link enqueues the sync, and anything else opens the BLE connect dialog.
                    if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                        ToastHelper.showShort("琴上已经有这首歌了哦")
                    } else if (BleController.isGattConnectedState()) {
                        requestSync(songInfo)
                    } else {
                        CommDialogHelper.showBleConnectDialog()
                    }
                }
                root.setDefaultThrottledClickListener {
                    // enterChord runs first so the chord state holds this song before the screen
                    // at midiPath opens.
                    ChordStateController.enterChord(songInfo)
                    RouteNavigator.navigate(ChordStateController.midiPath)
                }
                if (songInfo.isCollected) {
                    likeIv.setImageResource(R.mipmap.music_collect_icon)
                } else {
                    likeIv.setImageResource(R.mipmap.music_not_collect_icon)
                }
                syncIv.setImageResource(
                    if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) R.mipmap.ic_song_synced else R.mipmap.ic_song_unsynced
                )
                if (songInfo.aiLeadingMp3.isNullOrEmpty()) {
                    leadIv.makeGone()
                } else {
                    leadIv.makeVisible()
                }

            }
        }
    }

    /**
     * Any assignment, even the same list again, calls notifyDataSetChanged and rebinds every row.
     */
    var songList: List<MusicScoreVo> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(songList[position], position)
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            CategoryItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return songList.size
    }
}
