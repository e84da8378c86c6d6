package com.evnofen.aimusic.wifi.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.AppInitializer

object WifiServerStateManager {
    // LiveData for WiFi connection state
    private val connectionState = MutableLiveData<Boolean>(false)

    // Broadcast Receiver to listen for WiFi connection state changes
    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                // A missing NetworkInfo extra counts as disconnected.
                val isConnected = networkInfo?.isConnected == true
                connectionState.postValue(isConnected)
            }
        }
    }

    // Read-only view of the WiFi connection state
    val wifiConnectedState: LiveData<Boolean>
        get() = connectionState

    // Method to register the BroadcastReceiver
    fun registerReceiver(context: Context = AppInitializer.getApplication()!!) {
        val filter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        context.registerReceiver(wifiReceiver, filter)
    }

    // Method to unregister the BroadcastReceiver
    fun unregisterReceiver(context: Context = AppInitializer.getApplication()!!) {
        context.unregisterReceiver(wifiReceiver)
    }
}
