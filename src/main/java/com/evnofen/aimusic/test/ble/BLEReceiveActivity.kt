/*
 * Debug screen that runs this device as a BLE peripheral. On creation it starts
 * BleForegroundService, takes a ten-minute partial wake lock, and wires buttons to handlers that
 * start or stop advertising, close the GATT server, reset test counters, send random packets, open
 * battery-optimization settings, set the saved firmware version and restart the Wi-Fi server.
 * Status, log and device-info strings arrive through three LiveData fields on BLEPeripheral and
 * are written into text views inside runOnMain. Advertising starts only after both Bluetooth
 * permissions are granted.
 */
package com.evnofen.aimusic.test.ble

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BleForegroundService
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.DebugPanelBinding
import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.utils.runOnMain

@Route(path = "/evnofen/ble_receive")
class BLEReceiveActivity : BaseActivity() {

    val tag = "BLEReceiveActivity"

    private val binding: DebugPanelBinding by viewBindingActivity(DebugPanelBinding::bind)

    /**
     * Creates a fresh partial wake lock on every call and keeps no reference to it; acquire with
     * 10 * 60 * 1000 = 600000 ms lets it lapse on its own after ten minutes.
     */
    fun acquireWakeLock(context: Context) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::BLEWakeLock")
        wakeLock.acquire(10 * 60 * 1000L)
    }

    /**
     * Reached only from the permission callback; the keep-screen-on flag applies to this window
     * alone.
     */
    fun startAdvertising() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        BLEPeripheral.instance.start()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_receive)

        binding.btnOption.setDefaultThrottledClickListener {
            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            startActivity(intent)
        }

        binding.btnResetVersion.setDefaultThrottledClickListener(FirmwareUpgradeClick)


        // 申请 BLUETOOTH_ADVERTISE 权限
        binding.btnStart.setDefaultThrottledClickListener {
            // Runtime Bluetooth permissions passed as plain strings; both must be granted before
            // advertising.
            val permissions = arrayListOf(
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE"
            )
            XXPermissions.with(this)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: List<String>,
                        allGranted: Boolean
                    ) {
                        // With a partial grant, allGranted is false, so nothing starts here;
                        // denied items are reported through onDenied.
                        if (allGranted) {
                            startAdvertising()
                        }
                    }

                    override fun onDenied(
                        permissions: List<String>,
                        doNotAskAgain: Boolean
                    ) {
                        Toast.makeText(this@BLEReceiveActivity, "权限被拒绝", Toast.LENGTH_SHORT)
                            .show()
                    }
                })

        }
        // 点击关闭广播
        binding.btnCloseAdv.setDefaultThrottledClickListener(CloseAdvClick)
        // 点击关闭广播和关闭 GATT 服务
        binding.btnClose.setDefaultThrottledClickListener(CloseClick)
        binding.btnSendMessage.setDefaultThrottledClickListener {
            // Splitting on spaces and parsing each token as base 16 turns "F0 00 00 00 00 F7" into
            // six bytes, from 0xF0 through 0xF7.
            val hexData =
                "F0 00 00 00 00 F7" // 示例数据，可以替换为你想要发送的实际数据
            val hexArray = hexData.split(" ").map { it.trim() } // 按空格分割并去除多余的空格
            val byteArray = hexArray.fold(byteArrayOf()) { acc, hex ->
                val byteValue = hex.toInt(16).toByte() // 将16进制字符串转换为Byte
                acc + byteValue
            }
            val temp = byteArray.toHexString()
            val message = "temp3:$temp"
        }

        // The three observers below each replace the whole text of one view with the newest value
        // instead of appending to it.
        BLEPeripheral.statusLiveData.observeInContext(this@BLEReceiveActivity) {
            runOnMain {
                binding.tvStatus.text = it
            }
        }

        BLEPeripheral.logLiveData.observeInContext(this@BLEReceiveActivity) {
            runOnMain {
                binding.tvReceiveInfo.text = it
            }
        }

        //设备连接情况
        BLEPeripheral.deviceInfoLiveData.observeInContext(this@BLEReceiveActivity) {
            runOnMain {
                binding.tvDebugInfo.text = it
            }
        }

        // 重置测试
        binding.btnRestDebugTest.setDefaultThrottledClickListener(ResetDebugTestClick)

        // 发送随机数据
        binding.btnSendTest.setDefaultThrottledClickListener(SendRandomDataClick)

        // Runs on every onCreate, so recreating the activity starts the service again and acquires
        // another wake lock.
        startService(Intent(this, BleForegroundService::class.java))
        acquireWakeLock(this)

        binding.restartWifiService.setDefaultThrottledClickListener(RestartWifiClick)
    }
}
