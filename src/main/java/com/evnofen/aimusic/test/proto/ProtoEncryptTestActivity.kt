/*
 * Test screen that sends the same app-info update request to a connected device over two
 * transports, with a different encryption and compression setting per button. Each click starts a
 * coroutine through launchMain and sends a fresh UpdateAppInfoReq. The reply wrapper goes to a new
 * UpdateAppInfoRsp through fromResponseWrap, and the parsed result is not kept. The first two rows
 * of buttons use the BLE chunked sender with the same four settings. The last row uses the Wi-Fi
 * client helper. A LiveData observer shows the current Wi-Fi connection state while the screen is
 * open.
 */
package com.evnofen.aimusic.test.proto

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.ActivityEncryptTestBinding
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoReq
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoRsp
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper

/**
 * ARouter opens this screen by this path string, so any navigation call to it must use the same
 * value.
 */
@Route(path = "/evnofen/proto_encrypt_test")
class ProtoEncryptTestActivity: BaseActivity() {
    val tag: String = "ProtoEncryptTest"

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any binding property is read, because the binding is
        // created with ActivityEncryptTestBinding::bind, which works on an existing view.
        setContentView(R.layout.activity_encrypt_test)

        // The observer is registered with this activity as its context, and the status text is
        // rewritten on every emitted connection state.
        WifiClientHandler.connectStatusLiveData.observeInContext(this) {
            binding.wifiConnectStatusText.text = "当前与设备的WIFI连接状态：${it.desc}"
        }

        // Requests sent over the BLE chunked transfer
        binding.btn0.setDefaultThrottledClickListener {
            // The request is sent from inside a coroutine, so the click handler returns at once
            // while the send and parse continue.
            launchMain {
                // A new empty response object is filled from the wrapper that sendRequest returns.
                // The click does nothing else with the result.
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(UpdateAppInfoReq())
                )
            }
        }
        // With no encryptType argument, sendRequest falls back to its default. These three buttons
        // pick each named EncryptTypeEnum setting explicitly.
        binding.btn1.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_NO_GZIP
                    )
                )
            }
        }
        binding.btn2.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.NO_ENCRYPT_GZIP
                    )
                )
            }
        }
        binding.btn3.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_GZIP
                    )
                )
            }
        }

        // This second row repeats the first row's four calls exactly, using the same helper and
        // the same settings.
        binding.btn01.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(UpdateAppInfoReq())
                )
            }
        }
        binding.btn11.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_NO_GZIP
                    )
                )
            }
        }
        binding.btn21.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.NO_ENCRYPT_GZIP
                    )
                )
            }
        }
        binding.btn31.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    SendDataInChunksHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_GZIP
                    )
                )
            }
        }

        // Requests sent over the Wi-Fi client
        binding.btnA1.setDefaultThrottledClickListener {
            // Same four cases as above, but the request goes through WifiClientHelper instead of
            // the BLE chunked sender.
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    WifiClientHelper.sendRequest(UpdateAppInfoReq())
                )
            }
        }
        binding.btnA2.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    WifiClientHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_NO_GZIP
                    )
                )
            }
        }
        binding.btnA3.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    WifiClientHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.NO_ENCRYPT_GZIP
                    )
                )
            }
        }
        binding.btnA4.setDefaultThrottledClickListener {
            launchMain {
                UpdateAppInfoRsp().fromResponseWrap(
                    WifiClientHelper.sendRequest(
                        UpdateAppInfoReq(),
                        encryptType = EncryptTypeEnum.ENCRYPT_GZIP
                    )
                )
            }
        }
    }

    /**
     * The delegate is declared here but first read inside onCreate, after setContentView has
     * already run.
     */
    private val binding by viewBinding(ActivityEncryptTestBinding::bind)
}
