/*
 * Shows the user's favourite music scores in a RecyclerView, with one row per MusicScoreVo. Each
 * row is drawn in one of two layouts: normal mode shows the sync icon and the more button, and
 * multi-select mode shows a selection mark, a drag handle and a sync status icon. The mode is
 * chosen from the view model's select-mode value each time the row is bound. Tapping a row toggles
 * its selection in select mode and otherwise opens the chord screen. Touching the drag handle
 * passes the holder to the ItemTouchHelper, and tapping the sync icon queues the song only while a
 * BLE GATT link is up.
 */
package com.evnofen.aimusic.features.favorites

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MusicFavoritesItemBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.bean.music.MusicScoreStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.chord.ChordStateController
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import unnamed.MusicScoreManager

class MusicFavoritesAdapter : RecyclerView.Adapter<MusicFavoritesAdapter.ItemViewHolder> {

    /**
     * Only assigning a new list triggers a refresh, through the setter's notifyDataSetChanged, so
     * changing elements in place does not redraw any rows.
     */
    var songs: List<MusicScoreVo> = ArrayList()

        set(datas) {
            field = datas
            notifyDataSetChanged()
        }
    /**
     * When this is null, every select-mode check reads as false, because null == true is false, so
     * rows act as in normal mode and updateSelected is skipped.
     */
    var viewModel: MusicFavoritesViewModel? = null
    /**
     * When this is null, moving a finger on the drag handle starts no drag.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    constructor(viewModel: MusicFavoritesViewModel?, itemTouchHelper: ItemTouchHelper?) {
        this.viewModel = viewModel
        this.itemTouchHelper = itemTouchHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            MusicFavoritesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The click listeners set in bindData capture this position, and it stays as bound until
        // the row is bound again.
        holder.bindData(songs[position], position)
    }


    inner class ItemViewHolder : RecyclerView.ViewHolder {
        var binding: MusicFavoritesItemBinding

        constructor(binding: MusicFavoritesItemBinding) : super(binding.root) {
            this.binding = binding
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bindData(songInfo: MusicScoreVo, position: Int) {
            binding.songNameTv.text = songInfo.songName
            binding.singerTv.text = songInfo.artist
            binding.root.setDefaultThrottledClickListener {
                // Select mode is checked at tap time, not bind time. The flag is flipped on the
                // shared MusicScoreVo, and the row is rebound so the selection icon below picks up
                // the new value.
                if (viewModel?.getSelectMode()?.value == true) {
                    songInfo.isSelected = !songInfo.isSelected
                    notifyItemChanged(position)
                    viewModel?.updateSelected(songInfo)
                    return@setDefaultThrottledClickListener
                }

                // Scores whose status matches OFFLINE cannot be opened, so a toast is shown and
                // navigation is skipped.
                if (songInfo.status == MusicScoreStatusEnum.OFFLINE.status) {
                    ToastHelper.showShort("曲谱已下架，无法查看")
                    return@setDefaultThrottledClickListener
                }
                // The route is read from ChordStateController after enterChord has been given
                // this song, so these two calls stay in this order.
                ChordStateController.enterChord(songInfo)
                RouteNavigator.navigate(ChordStateController.midiPath)
            }

            //拖动排序
            binding.dragIv.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_MOVE) {
                    itemTouchHelper?.startDrag(this)
                }
                // Returning false leaves the event unconsumed, so the handle's own click listener
                // still receives the touch.
                false
            }

            //拦截拖动按钮的点击
            binding.dragIv.setDefaultThrottledClickListener {
            }
            binding.moreIv.setDefaultThrottledClickListener {
                // The dialog gets the position captured at bind time.
                MusicFavoritesEditMoreDialog(binding.root.context, songInfo, position).show()
            }

            //是否选中
            if (songInfo.isSelected) {
                binding.selectedIv.setImageResource(R.mipmap.music_score_selected_icon)
            } else {
                binding.selectedIv.setImageResource(R.mipmap.music_score_unselected_icon)
            }

            //有伴唱音频时显示标记
            if (songInfo.aiLeadingMp3.isNullOrEmpty()) {
                binding.leadIv.makeGone()
            } else {
                binding.leadIv.makeVisible()
            }

            //处于多选状态，就显示多选按钮，否则显示同步图标
            if (viewModel?.getSelectMode()?.value == true) {
                binding.selectedIv.visibility = View.VISIBLE
                binding.syncIv.visibility = View.GONE
                binding.moreIv.visibility = View.GONE
                binding.dragIv.visibility = View.VISIBLE
                binding.root.setPadding(0, 0, 0, 0)

                // In select mode, a status of SYNC_SUCCESS or SYNC_ING shows a status image. Any
                // other status hides it.
                if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                    binding.syncStatusIv.setImageResource(R.mipmap.sync_success_icon)
                    binding.syncStatusIv.visibility = View.VISIBLE
                } else if (songInfo.syncStatus == MusicSyncStatus.SYNC_ING) {
                    binding.syncStatusIv.setImageResource(R.mipmap.music_sync_loading_icon)
                    binding.syncStatusIv.visibility = View.VISIBLE
                } else {
                    binding.syncStatusIv.visibility = View.GONE
                }
            } else {
                //非多选状态
                binding.selectedIv.visibility = View.GONE
                binding.syncIv.visibility = View.VISIBLE
                binding.dragIv.visibility = View.GONE
                binding.moreIv.visibility = View.VISIBLE
                binding.syncStatusIv.visibility = View.GONE
                binding.root.setPadding(ScreenUtils.dp2px(10), 0, 0, 0)

                // Normal mode has only two icons, so SYNC_ING and every other non-success status
                // show the unsynced icon.
                if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                    binding.syncIv.setImageResource(R.mipmap.ic_song_synced)
                } else {
                    binding.syncIv.setImageResource(R.mipmap.ic_song_unsynced)
                }
            }

            // This must run after the mode block: for any status other than ONLINE, it hides
            // syncIv even though normal mode has just made it visible.
            if (songInfo.status == MusicScoreStatusEnum.ONLINE.status) {
                binding.songNameTv.setTextColor(Color.WHITE)
                binding.singerTv.setTextColor(Color.parseColor("#999999"))
            } else {
                binding.songNameTv.setTextColor(Color.parseColor("#666666"))
                binding.singerTv.setTextColor(Color.parseColor("#666666"))
                binding.syncIv.makeGone()
            }

            // A song already synced only gets a toast. Otherwise it is queued if BleController
            // reports a GATT connection, and the connect dialog is shown if not.
            binding.syncIv.setDefaultThrottledClickListener {
                if (songInfo.syncStatus == MusicSyncStatus.SYNC_SUCCESS) {
                    ToastHelper.showShort("琴上已经有这首歌了哦")
                    return@setDefaultThrottledClickListener
                }
                //蓝牙已连接则加入曲库，否则提示连接蓝牙
                if (BleController.isGattConnectedState()) {
                    addSongToFavorites(songInfo)
                } else {
                    CommDialogHelper.showBleConnectDialog()
                }
            }
        }

        /**
         * 加入曲库
         */
        fun addSongToFavorites(songInfo: MusicScoreVo) {
            // The single song is wrapped in a one-element list because enqueueMusicScores takes a
            // list.
            val list = ArrayList<MusicScoreVo>()
            list.add(songInfo)
            MusicScoreManager.enqueueMusicScores(list, null, "like")
        }
    }

}
