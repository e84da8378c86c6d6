/*
 * Same flow as the level-1 listener, but it requests screen brightness level 0 and then toasts
 * success or the error fields.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.wifi.ConnectStatusEnum

object BrightnessZeroClickListener : (View) -> Unit {

    override fun invoke(v: View) {
        // Any status other than Connected, null included, stops here with a toast and sends
        // nothing.
        if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
            ToastHelper.showShort("设备未连接，请先连接设备")
            return
        }

        launchIo {
            val rsp = DeviceService.supUpdateScreenBrightLevelReq(0)
            if (rsp?.code == ErrorCodeEnum.Success) {
                ToastHelper.showShort("设置成功")
            } else {
                // Shows the local send error and the device's code side by side. If rsp is null,
                // both print as "null".
                ToastHelper.showShort("${rsp?.localSendErrorCode} ${rsp?.code}")
            }
        }
    }
}
