/*
 * Asks the user to confirm a factory reset of the connected instrument, then sends a
 * ResetDeviceConfigReq and reports the outcome and elapsed time to ApmTracker. Only when the reply
 * code is Success does it tear down the BLE link, turn off auto-connect, post a
 * ConnectionStateEvent and route to the main page. On failure the user stays on the settings
 * screen.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmTracker
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigRsp
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import app.proto.ProtoResponseParser
import events.ConnectionStateEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

internal suspend fun DeviceSettingsActivity.confirmFactoryReset() {
    val shouldReset = CommonBottomDialog.showConfirmDialog(
        mContext = this,
        title = "恢复出厂设置",
        subTitle = "乐器恢复出厂设置后，将清空您的全部自定义数据，包括但不限于已同步曲谱、自定义配置参数、设备名称等。是否继续？",
        confirmStr = "继续",
        cancelStr = "取消"
    )
    // A cancelled dialog returns here, so no request is sent and no event is reported.
    if (!shouldReset) {
        return
    }
    ScopeLauncher.launchMainFromContext(this@confirmFactoryReset) {
        val startTime = System.currentTimeMillis()
        val req = ResetDeviceConfigReq()

        val response = SendDataWholeHelper.sendRequest(req)
        // The reply is parsed as a ResetDeviceConfigRsp. A null code never equals Success, so it
        // counts as failure and is reported as "0".
        val rsp = ProtoResponseParser.createFromResponseWrap(response, ResetDeviceConfigRsp::class)
        val success = rsp.code == ErrorCodeEnum.Success
        // Report the reset result: "1" on success, "2" on failure
        ApmTracker.reportCustomEvent(
            ApmEventNames.deviceResetConfigsEvent,
            mutableMapOf<String, String>().apply {
                put(
                    "code", if (success) {
                        "1"
                    } else {
                        "2"
                    }
                )
            },
            success,
            System.currentTimeMillis() - startTime,
            (rsp.code ?: 0).toString()
        )
        // The teardown below repeats the confirmDisconnect sequence but ends by routing to
        // "/evnofen/main" instead of finishing the activity.
        if (success) {
            delay(100)
            BleController.recentConnectTimes.clear()
            BleController.disconnect()
            DatastoreHelper.instance.saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)

            BleController.closeConnection()
            EventBus.getDefault().post(ConnectionStateEvent(true))
            delay(100)
            ARouter.getInstance().build("/evnofen/main").navigation()
        }
    }
}
