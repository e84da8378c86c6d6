/*
 * A debug screen for AiResServerManager that lets a tester set simulated cancel and failure rates,
 * switch simulation on or off, watch queue and download counts, delete downloaded items, and open
 * one in a play page. onCreate sets up the controls and fills them from the manager. It then
 * starts a loop that rewrites the status text every second. All state lives in AiResServerManager:
 * this activity reads it by polling and changes it only through setSimulationParams,
 * deleteSpecificItemId and setPlayingItemId. Seek bar progress is read as a percent, so progress
 * 35 becomes a rate of 0.35.
 */
package com.evnofen.aimusic.debug.aires

import android.app.AlertDialog
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.SettingsBinding
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AI资源下载服务器调试页面
 * 可设置模拟取消率和失败率
 */
@Route(path = "/evnofen/ai_res_server_test")
class AiResServerTestActivity : BaseActivity() {

    /**
     * The binding is first used only after setContentView in onCreate, so any new use must also
     * come after that call.
     */
    private val binding by viewBinding(SettingsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ai_res_server_test)
        
        // Controls are wired and filled before polling starts, so the first status refresh runs
        // against views that are already set up.
        initViews()
        startStatusUpdater()
    }

    private fun initViews() {
        // Moving the seek bars or the switch changes nothing in the manager; values are pushed
        // only when this button is pressed.
        binding.btnApplySettings.setDefaultThrottledClickListener {
            applySettings()
        }


        binding.btnSelectDelete.setDefaultThrottledClickListener {
            showDeleteDialog()
        }
        
        // 设置滑块监听器
        setupSeekBarListeners()
        
        // 初始化控件状态
        refreshControls()
    }
    
    private fun setupSeekBarListeners() {
        binding.seekBarCancelRate.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // This also fires for changes made in code, so refreshControls setting progress
                // updates the label too.
                binding.tvCancelRate.text = "$progress%"
            }
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })
        
        binding.seekBarFailureRate.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvFailureRate.text = "$progress%"
            }
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })
    }
    
    private fun showDeleteDialog() {
        // The keys of downloadedMaterials are the item ids shown to the user and passed on to
        // delete and play.
        val itemIds = AiResServerManager.downloadedMaterials.keys
        if (itemIds.isEmpty()) {
            ToastHelper.showShort("没有可删除的项目")
            return
        }

        // The ids are copied into an array so that the tapped index maps to the id that was
        // listed, even if the map changes while the dialog is open.
        val itemArray = itemIds.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("选择要删除的项目")
            .setItems(itemArray) { _, which ->
                val selectedItem = itemArray[which]
                confirmDeleteItem(selectedItem)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    private fun showPlayDialog() {
        val itemIds = AiResServerManager.downloadedMaterials.keys
        if (itemIds.isEmpty()) {
            ToastHelper.showShort("没有可播放的项目")
            return
        }

        val itemArray = itemIds.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("选择要播放的项目")
            .setItems(itemArray) { _, which ->
                val selectedItem = itemArray[which]
                playItem(selectedItem)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun startStatusUpdater() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, which sets
        // isActive to false and ends the loop.
        lifecycleScope.launch {
            while (isActive) {
                refreshStatus()
                delay(1000)
            }
        }
    }

    private fun refreshControls() {
        // 刷新控件状态
        binding.seekBarCancelRate.progress = (AiResServerManager.simulatedCancelRate * 100).toInt()
        // A rate of 0.35 becomes progress 35; the fraction is dropped by toInt.
        binding.seekBarFailureRate.progress = (AiResServerManager.simulatedFailureRate * 100).toInt()
        binding.switchEnableSimulation.isChecked = AiResServerManager.simulationEnabled
        
        // 更新显示值
        binding.tvCancelRate.text = "${(AiResServerManager.simulatedCancelRate * 100).toInt()}%"
        binding.tvFailureRate.text = "${(AiResServerManager.simulatedFailureRate * 100).toInt()}%"
    }

    private fun refreshStatus() {
        runOnUiThread {
            binding.tvDownloadingCount.text = "正在下载: ${AiResServerManager.downloadQueue.size}"
            binding.tvExistCount.text = "已下载: ${AiResServerManager.downloadedMaterials.size}"

            // 更新已下载项目列表，使其可点击
            val itemIds = AiResServerManager.downloadedMaterials.keys
            if (itemIds.isEmpty()) {
                binding.tvExistItems.text = "已下载列表为空"
                // The click listener is removed so that tapping the empty-list text opens no
                // dialog.
                binding.tvExistItems.setOnClickListener(null)
            } else {
                binding.tvExistItems.text = "已下载项目（点击播放）:\n${itemIds.joinToString("\n")}"
                // The listener is set again on every tick, each time replacing the one set before.
                binding.tvExistItems.setDefaultThrottledClickListener {
                    showPlayDialog()
                }
            }
        }
    }

    private fun applySettings() {
        // Progress 35 gives 0.35f, the form the manager receives.
        val cancelRate = binding.seekBarCancelRate.progress / 100f
        val failureRate = binding.seekBarFailureRate.progress / 100f
        val enableSimulation = binding.switchEnableSimulation.isChecked

        AiResServerManager.setSimulationParams(cancelRate, failureRate, enableSimulation)

        ToastHelper.showShort("已应用设置:\n取消率: ${binding.seekBarCancelRate.progress}%\n失败率: ${binding.seekBarFailureRate.progress}%\n启用模拟: $enableSimulation")
    }


    
    private fun confirmDeleteItem(itemId: String) {
        AlertDialog.Builder(this)
            .setTitle("确认删除")
            .setMessage("确定要删除项目 \"$itemId\" 吗？")
            .setPositiveButton("删除") { _, _ ->
                if (AiResServerManager.deleteSpecificItemId(itemId)) {
                    ToastHelper.showShort("成功删除: $itemId")
                } else {
                    ToastHelper.showShort("删除失败: $itemId")
                }
                // Refreshing right away shows the new count without waiting up to a second for the
                // next tick.
                refreshStatus()
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    private fun playItem(itemId: String) {
        // This returns null when the id is no longer present, for example if it was deleted after
        // the list was shown.
        val aiMaterialVO = AiResServerManager.getDownloadedMaterial(itemId)
        if (aiMaterialVO != null) {
            // 设置正在播放的项目ID
            AiResServerManager.setPlayingItemId(itemId)

            // 跳转到播放页面，通过JSON传递AiMaterialVO对象
            ARouter.getInstance().build("/evnofen/ai_play_page")
                .withString("aiMaterial", Gson().toJson(aiMaterialVO, AiMaterialVO::class.java))
                .navigation()

            // The toast falls back to the item id when titleEn is null.
            ToastHelper.showShort("跳转到播放页面: ${aiMaterialVO.titleEn ?: itemId}")
        } else {
            ToastHelper.showShort("未找到作品信息: $itemId")
        }
    }

    companion object
}
