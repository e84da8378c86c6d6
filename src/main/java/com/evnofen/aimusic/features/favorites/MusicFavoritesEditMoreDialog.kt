/*
 * Shows a bottom-sheet menu of actions for one favorited song: delete, move to top, and sync to
 * the instrument. onCreate fills in the song's name, status and sync state, and gets the shared
 * MusicFavoritesViewModel through the context's view-model store owner. Each action calls that
 * view model and dismisses the sheet only when the call reports success. The sync label is set
 * once at creation and again on every global update-time change.
 */
package com.evnofen.aimusic.features.favorites

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.music.MusicLikeTracker
import threading.MainThreadRunner
import app.ui.sheet.SlideBottomDialog
import app.ui.binding.FavoritesEditMoreBinding
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.bean.music.MusicScoreStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.utils.ScopeLauncher

class MusicFavoritesEditMoreDialog(
    val mContext: Context,
    val songInfo: MusicScoreVo,
    val position: Int,
) : SlideBottomDialog(mContext) {
    private lateinit var binding: FavoritesEditMoreBinding
    /**
     * Null when the context has no view-model store owner; every call site uses a safe call, so
     * the view-model calls are then skipped and the sheet stays open.
     */
    var viewModel: MusicFavoritesViewModel? = null
        private set

    /**
     * Only onComplete acts, posting dismiss to the main thread whatever thread calls back; cancel,
     * error and selection leave the sheet open.
     */
    private fun removeSongFromViewModel() {
        viewModel?.likeSong(songInfo,
            object : MusicScoreActionListener {
                override fun onSelected(seqId: Int?) {}
                override fun onComplete() {
                    MainThreadRunner.runOnMainThread {
                        dismiss()
                    }
                }

                override fun onCancel() {}
                override fun onError() {}
            })

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FavoritesEditMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = mContext.findViewModelStoreOwner()?.run {
            ViewModelProvider(this).get(MusicFavoritesViewModel::class.java)
        }
        binding.songInfoTv.setText("${songInfo.songName}-${songInfo.artist}")
        // The status label is hidden only for ONLINE songs and the sync button only for OFFLINE
        // ones, so any other status shows both.
        if (songInfo.status == MusicScoreStatusEnum.ONLINE.status) {
            binding.statusTv.makeGone()
        } else {
            binding.statusTv.makeVisible()
        }
        if (songInfo.status == MusicScoreStatusEnum.OFFLINE.status) {
            binding.syncBtn.makeGone()
        }
        // The synced label and icon need both SYNC_SUCCESS and a live GATT connection; a synced
        // song with no connection shows the unsynced pair.
        if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS && BleController.isGattConnectedState()) {
            binding.syncStatusIv.text = "已同步到乐器"
            binding.syncIv.setImageResource(R.mipmap.sync_success_white_icon)
        } else {
            binding.syncStatusIv.text = "同步到乐器"
            binding.syncIv.setImageResource(R.mipmap.sync_icon)
        }
        binding.deletedBtn.setDefaultThrottledClickListener {
            // The !! throws if musicScoreItemId is null, before the delete is launched.
            MusicLikeTracker.trackMusicLike(true, songInfo.musicScoreItemId!!, songInfo.type.toString(), "like")
            ScopeLauncher.launchMainFromContext(mContext) {

                // A false or null result from the delete keeps the sheet open.
                val deleted = viewModel?.deletedMusicScore(songInfo)
                if (deleted == true) {
                    dismiss()
                }
            }
        }
        binding.moveTopBtn.setDefaultThrottledClickListener {
            // Position 0 is already the top, so success is reported without calling the view
            // model.
            if (position == 0) {
                ToastHelper.showShort("置顶成功")
                dismiss()
            } else {
                // A null item id skips the update, leaving the sheet open with no toast.
                songInfo.musicScoreItemId?.let {
                    ScopeLauncher.launchMain {
                        val sortUpdated = viewModel?.updateMusicScoreSort(it)
                        if (sortUpdated == true) {
                            ToastHelper.showShort("置顶成功")
                            dismiss()
                        }

                    }
                }
            }
        }
        binding.syncBtn.setDefaultThrottledClickListener {
            // An already-synced song only gets a toast, even when disconnected; otherwise a GATT
            // connection is required, and without one the BLE connect dialog opens.
            if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                ToastHelper.showShort("琴上已经有这首歌了哦")
            } else if (BleController.isGattConnectedState()) {
                removeSongFromViewModel()
            } else {
                CommDialogHelper.showBleConnectDialog()
            }
        }
        // Refresh the sync indicator whenever the global music list changes
        GlobalMusicScoreViewModel.updateTime.observeInContext(mContext) {
            // Repeats the creation-time check against songInfo's current syncStatus and the
            // connection state.
            if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS && BleController.isGattConnectedState()) {
                binding.syncStatusIv.text = "已同步到乐器"
                binding.syncIv.setImageResource(R.mipmap.sync_success_white_icon)
            } else {
                binding.syncStatusIv.text = "同步到乐器"
                binding.syncIv.setImageResource(R.mipmap.sync_icon)
            }
        }
    }
}
