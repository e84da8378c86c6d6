/*
 * Shows the Wi-Fi and Bluetooth state plus the song name, key and BPM. The layout is inflated into
 * the view when it is built. initData then observes the device-binding and BLE connection
 * LiveData, which switch the two icons. The setters push text from callers. Every UI change goes
 * through runOnMain, so observers and setters may be called from any thread.
 */
package com.evnofen.aimusic.features.chord.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum

import app.ui.binding.ScreenInfoBinding

class ScreenInfoView(
    val mContext: Context,
    atr: AttributeSet?
) : FrameLayout(mContext, atr) {
    var binding: ScreenInfoBinding? = null

    init {
        // Attaches the inflated layout to this view, so binding is set before initData runs.
        binding = ScreenInfoBinding.inflate(LayoutInflater.from(context), this, true)
        initData()
    }

    fun initData() {
        // True shows the connected Wi-Fi icon, and false shows the unconnected one.
        DeviceModel.bindingLive.observeInContext(
            context) { isWifi ->
            runOnMain {
                if (isWifi) {
                    binding?.wifiIcon?.setImageResource(R.mipmap.home_wifi_connected)
                } else {
                    binding?.wifiIcon?.setImageResource(R.mipmap.home_wifi_unconnect)
                }
            }
        }

        BleController.getConnectStatusLiveData().observeInContext(
            context) {
            runOnMain {
                // Only ConnectStatusEnum.Connected shows the active BLE icon; every other status
                // shows the gray one.
                if (it == ConnectStatusEnum.Connected) {
                    binding?.bleIcon?.setImageResource(R.mipmap.home_ble)
                } else {
                    binding?.bleIcon?.setImageResource(R.mipmap.ble_gray_icon)
                }
            }
        }
    }

    /**
     * Updates all three text fields in one main-thread post; the single-field setters below each
     * change just one.
     */
    fun setStatusInfo(name: String, tone: String, bpm: Int) {
        runOnMain {
            binding?.bpmText?.text = bpm.toString()
            binding?.toneText?.text = tone
            binding?.songNameText?.text = name
        }
    }

    fun setBPM(bpm: Int) {
        runOnMain {
            binding?.bpmText?.text = bpm.toString()
        }
    }

    fun setSongName(name: String) {
        runOnMain {
            binding?.songNameText?.text = name
        }

    }

    fun setTonality(tone: String) {
        runOnMain {
            binding?.toneText?.text = tone
        }
    }
}
