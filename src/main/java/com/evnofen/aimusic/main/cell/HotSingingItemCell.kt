/*
 * Renders one hot-song card with its title, artist, like state and on-device sync state, and wires
 * card, like and sync clicks to stats, favorites, queueing over BLE and chord navigation. The cell
 * can be rebound to different items: bind replaces boundItem, while the global song-list observer
 * and the ids-flow collector are each registered once per cell and read boundItem when they fire.
 * Because of this, both always reflect the item bound most recently. Sync state is derived only
 * from whether MusicScoreManager's id set contains the item's id.
 */
package com.evnofen.aimusic.main.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.MainViewModel
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import app.sync.MusicSyncTracker
import app.tracking.StatPoster
import app.ui.binding.HotSingingCellBinding
import unnamed.MusicScoreManager

class HotSingingItemCell @JvmOverloads constructor(private val context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var binding: HotSingingCellBinding = HotSingingCellBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null when the context yields no ViewModelStoreOwner, in which case the like click does
     * nothing.
     */
    private var viewModel: MainViewModel? = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
    
    private var onItemClick: ((MusicScoreVo) -> Unit)? = null

    /**
     * Read by the long-lived observers at emission time, so it must be updated before anything
     * else in bind.
     */
    private var boundItem: MusicScoreVo? = null
    /**
     * These flags keep repeated bind calls from stacking extra observers or collectors on the same
     * cell.
     */
    private var songListObserved = false
    private var idsCollecting = false

    init {
        initViews()
    }

    private fun initViews() {

    }

    fun bind(item: MusicScoreVo, position: Int, onItemClick: (MusicScoreVo) -> Unit) {
        
        boundItem = item
        if (!songListObserved) {
            songListObserved = true
            GlobalMusicScoreViewModel.songList.observeInContext(context) { globalSongList ->
                val globalSong = globalSongList.find { it.musicScoreItemId == boundItem?.musicScoreItemId }
                // Overrides the value set from the item itself whenever the global list emits; if
                // the bound id is not in the list, the heart is unselected.
                binding.ivLikeState.isSelected = globalSong?.isCollected ?: false
            }
        }
        
        // A null id becomes "" so the set lookups below stay non-null.
        val musicScoreItemId = item.musicScoreItemId ?: ""
        
        binding.rtLikeState.makeVisible()
        
        binding.songNameTv.text = item.songName ?: ""
        binding.singerTv.text = item.artist ?: ""
        
        binding.ivLikeState.isSelected = item.isCollected

        // The current value is read synchronously so the icon and status are right before the
        // collector's first emission. For example, with ids {"a","b"} and item id "b", the icon is
        // selected and the status is SYNC_SUCCESS.
        val currentIds = MusicScoreManager.idsStateFlow.value
        binding.ivSyncState.isSelected = currentIds.contains(musicScoreItemId)
        item.syncStatus = if(currentIds.contains(musicScoreItemId)) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
        if (!idsCollecting) {
            idsCollecting = true
            ScopeLauncher.launchMainFromContext(context){
                MusicScoreManager.idsStateFlow.collect { ids ->
                    val boundId = boundItem?.musicScoreItemId ?: ""
                    binding.ivSyncState.isSelected = ids.contains(boundId)
                    boundItem?.syncStatus = if(ids.contains(boundId)) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
                }
            }
        }
        
        this.onItemClick = onItemClick
        
        // Listeners are reassigned on every bind, so each lambda captures the current item rather
        // than an earlier one.
        ViewClickUtils.setDefaultThrottledClickListener(this) {
            StatPoster.postStat2101(
                "ih_home",
                "ih.home.hot_song.clk",
                mutableMapOf<String, String>().apply {
                    put("song_name", item.songName ?: "")
                    put("music_score_id", item.musicScoreItemId ?: "")
                }
            )
            onItemClick(item)
            // midiPath is read only after enterChord(item) has run.
            ChordStateController.enterChord(item)
            RouteNavigator.navigate(ChordStateController.midiPath)
        }

        ViewClickUtils.setDefaultThrottledClickListener(binding.rtLikeState){
            viewModel?.updateFavoritesStatus(item,"home")
        }
        ViewClickUtils.setDefaultThrottledClickListener(binding.rtSyncState){
            MusicSyncTracker.trackSyncClick(item.musicScoreItemId ?: "", AiSourceMaterialChildTypeEnum.SING_PLAY,
                "hot_song_sync","home")
            val currentList = MusicScoreManager.idsStateFlow.value
            // Songs already present in the id set are rejected with a toast and are not enqueued
            // again.
            if(currentList.contains(item.musicScoreItemId)){
                ToastHelper.showShort("琴上已经有这首歌了哦")
                return@setDefaultThrottledClickListener
            }
            // Enqueueing happens only while GATT is connected; otherwise the connect dialog is
            // shown and nothing is queued.
            if (BleController.isGattConnectedState()){
                addSong(item)
            }else{
                CommDialogHelper.showBleConnectDialog()
            }
        }


        // The song-type badge is shown only when the item has an aiLeadingMp3.
        if (item?.aiLeadingMp3 == null) {
            binding.ivSongType.makeGone()
        } else {
            binding.ivSongType.makeVisible()
        }

        println("Debug: HotSingingItemCell bind - ${item.songName} by ${item.artist}")
    }

    private fun addSong(songInfo: MusicScoreVo) {
        // Wraps the single song in a one-element list for the manager's batch enqueue, tagged with
        // the "home" source.
        MusicScoreManager.enqueueMusicScores(arrayListOf(songInfo), null, "home")
    }

}
