/*
 * Bottom sheet offering two actions on one song's score: delete it or move it to the top. Each
 * button first checks the GATT connection and shows the connect prompt if it is down. Otherwise it
 * launches a main-thread coroutine that calls the shared MusicScoreViewModel. The sheet closes
 * only when that call returns true.
 */
package com.evnofen.aimusic.features.musicScore

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.DialogEditMoreLayoutBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.utils.ScopeLauncher.launchMainFromContext

class MusicScoreEditMoreDialog(mContext: Context, val songInfo: MusicScoreVo) :
    SlideBottomDialog(mContext) {

    lateinit var binding: DialogEditMoreLayoutBinding

    private val activityContext = mContext
    private var viewModel: MusicScoreViewModel? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogEditMoreLayoutBinding.inflate(layoutInflater).also {
            binding = it
            setContentView(it.root)
        }
        // ViewModelProvider returns the instance already held by the owner found from the context,
        // so the dialog and that owner act on the same view model; if no owner is found viewModel
        // stays null and neither button ever dismisses.
        viewModel = activityContext.findViewModelStoreOwner()?.let {
            ViewModelProvider(it)[MusicScoreViewModel::class.java]
        }
        binding.apply {
            songInfoTv.text = "弹唱曲谱: " + songInfo.songName + "-" + songInfo.artist
            deletedBtn.setDefaultThrottledClickListener {
                // Deleting needs a connected GATT link; without one only the connect prompt is
                // shown and nothing is sent.
                if(BleController.isGattConnectedState()){
                    launchMainFromContext(activityContext) {
                        val result = viewModel?.deleteMusicScore(songInfo)
                        // False or null (no view model) leaves the sheet open so the user can
                        // retry.
                        if(result == true){
                            this@MusicScoreEditMoreDialog.dismiss()
                        }
                    }
                }else{
                    CommDialogHelper.showBleConnectDialog()
                }

            }

            moveTopBtn.setDefaultThrottledClickListener {
                // Without a musicScoreItemId the tap does nothing, not even the connection check.
                songInfo.musicScoreItemId?.let {item ->
                    if(BleController.isGattConnectedState()){
                        val itemSortIds: LinkedHashMap<String, Int> = LinkedHashMap()
                        // The request is a single-entry map that gives just this item the sort
                        // value 0.
                        itemSortIds[item] = 0
                        launchMainFromContext(activityContext) {
                            val result = viewModel?.updateMusicScoreSort(itemSortIds)
                            if(result == true){
                                ToastHelper.showShort("置顶成功")
                                this@MusicScoreEditMoreDialog.dismiss()
                            }
                        }
                    }else{
                        CommDialogHelper.showBleConnectDialog()
                    }
                }
            }
        }
    }
}
