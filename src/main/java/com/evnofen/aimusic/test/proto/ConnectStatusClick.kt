/*
 * Click handler that toasts that device Wi-Fi is not connected whenever the Wi-Fi client status is
 * not Connected; otherwise it does nothing.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHandler

object ConnectStatusClick: (View) -> Unit {
    override fun invoke(v: View) {
       if(WifiClientHandler.connectStatus != ConnectStatusEnum.Connected) {
           ToastHelper.showShort("设备Wifi未连接" )
       }
    }
}
