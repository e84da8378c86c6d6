/*
 * Listens for network state broadcasts and publishes whether the phone's Wi-Fi is connected as a
 * Boolean in stateLiveData. When a connection arrives while WifiClientHandler reports Disconnect,
 * it calls WifiClientHelper.start(true); disconnects only post false.
 */
package com.evnofen.aimusic.wifi.client

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class WifiStateReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Starts as false until the first broadcast; postValue lets it be set from any thread, and
         * observers see only the latest value.
         */
        val stateLiveData = MutableLiveData<Boolean>(false)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
            val networkInfo =
                intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)

            // A missing EXTRA_NETWORK_INFO counts as disconnected.
            if (networkInfo?.isConnected == true) {//手机wifi已连接
                stateLiveData.postValue(true)
                if (WifiClientHandler.connectStatus == ConnectStatusEnum.Disconnect) {
                    WifiClientHelper.start(true)
                }
            } else {//手机wifi已断开
                stateLiveData.postValue(false)
            }
        }
    }
}
