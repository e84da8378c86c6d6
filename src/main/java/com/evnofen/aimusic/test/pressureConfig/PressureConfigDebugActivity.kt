/*
 * Shows a debug screen with two lists of pressure settings: a three-column grid backed by
 * PressureFingerAdapter and a vertical list backed by PressureSingleToneAdapter, both fed from
 * PressureConfigService. onCreate registers with EventBus and builds both lists. It then observes
 * pressureConfigState and pressureConfigCache, so a change to either redraws both adapters in full
 * on the main thread. Last, it queries the configuration and subscribes to updates, and every
 * BleConnectedEvent repeats both requests. onCleanup undoes the EventBus registration.
 */
package com.evnofen.aimusic.test.pressureConfig

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ActivityPressureConfigDebugBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setupActivity
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import com.evnofen.aimusic.features.peripheralSetting.GridSpacingItemDecoration
import com.evnofen.aimusic.features.peripheralSetting.HorizontalDividerDecoration
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.ui
import com.evnofen.aimusic.utils.unregisterSafely
import events.BleConnectedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/evnofen/pressure_config_debug")
@SuppressLint("NotifyDataSetChanged")
class PressureConfigDebugActivity : BaseActivity() {
    val tag: String = "PressureConfigDebugActivity"
    private val binding: ActivityPressureConfigDebugBinding by viewBindingActivity(ActivityPressureConfigDebugBinding::bind)

    var adapter: PressureFingerAdapter? = null
    var toneAdapter: PressureSingleToneAdapter? = null

    /**
     * Runs on each BleConnectedEvent while the activity is registered, and repeats the same query
     * and subscription that onCreate sends, but without checking for a disconnected result.
     */
    @Subscribe
    fun onBleConnectedAndSyncDatas(op: BleConnectedEvent) {
        ui {
            PressureConfigService.queryPressureConfigReq()
            PressureConfigService.subscriptPressureUpdateReq(1)
        }
    }

    /**
     * Pairs with registerSafely in onCreate so the event bus stops delivering BleConnectedEvent to
     * this activity.
     */
    override fun onCleanup() {
        super.onCleanup()
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pressure_config_debug)
        setupActivity(this)
        EventBus.getDefault().registerSafely(this)
        val spacing = 8.dpToPxInt()
        // Screen width minus 56dp, split over three columns and truncated. For example, a 1080px
        // screen at density 3 (56dp = 168px) gives (1080 - 168) / 3 = 304px per cell.
        val itemWidth = ((ScreenUtils.getCachedScreenWidth() - 56.dpToPxInt()) / 3.toFloat()).toInt()
        val gridLayoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.isNestedScrollingEnabled = true
        binding.recyclerView.layoutManager = gridLayoutManager
        val gridSpacingItemDecoration = GridSpacingItemDecoration(3, 8, false)
        binding.recyclerView.addItemDecoration(gridSpacingItemDecoration)
        adapter = PressureFingerAdapter(this, itemWidth)
        binding.recyclerView.adapter = adapter

        // The tone list is a single vertical column with an 8dp divider, and each tone cell gets a
        // fixed 160dp width.
        val linearLayoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val toneItemWidth = 160.dpToPxInt()
        toneAdapter = PressureSingleToneAdapter(this, toneItemWidth)
        binding.toneRecyclerView.isNestedScrollingEnabled = true
        binding.toneRecyclerView.layoutManager = linearLayoutManager
        binding.toneRecyclerView.addItemDecoration(HorizontalDividerDecoration(8.dpToPxInt(), 0))
        binding.toneRecyclerView.adapter = toneAdapter

        binding.btnClose.setDefaultThrottledClickListener {
            finish()
        }
        // Both observers do the same full refresh because item cells read the threshold from
        // pressureConfigState and the current value from pressureConfigCache, so a change to
        // either must rebind every row.
        PressureConfigService.pressureConfigState.observeInContext(this) {//当前配置改变
            runOnMain {
                adapter?.notifyDataSetChanged()
                toneAdapter?.notifyDataSetChanged()//更新两个适配器数据
            }
        }
        PressureConfigService.pressureConfigCache.observeInContext(this) {//配置数据改变
            runOnMain {
                adapter?.notifyDataSetChanged()
                toneAdapter?.notifyDataSetChanged()//更新两个适配器数据
            }
        }
        // On the initial load only the query's local send result is checked: a DisConnect code
        // shows a short toast. The update subscription is sent whatever the query returned.
        ui {
            val rsp = PressureConfigService.queryPressureConfigReq()
            if (rsp.localSendErrorCode == ResponseResultCodeEnum.DisConnect) {
                ToastHelper.showShort("设备未连接")
            }
            PressureConfigService.subscriptPressureUpdateReq(1)
        }
    }
}
