/*
 * Shows a Bluetooth LE scan screen with the devices found, the current BLE and Wi-Fi link state
 * and the device version. When not already connected, onCreate runs checkBluetoothAvailability,
 * then requestScanPermissions, then startDiscovery once every permission is granted. The scan
 * callback replaces the adapter's device list on the UI thread. Four LiveData observers (version,
 * scanning, BLE status, Wi-Fi status) rewrite the views, and the scanning observer also swaps the
 * search button's click handler. Connection and scan state live in BleController, DeviceModel and
 * WifiClientHandler, not in this activity.
 */
package com.evnofen.aimusic.ble.client.scan

import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.clj.fastble.data.BleDevice
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ViewClickBinder
import com.evnofen.aimusic.base.observeData
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleOpenHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityBleScanBinding
import com.evnofen.aimusic.utils.CoroutineUtils
import com.evnofen.aimusic.utils.EventBusUtils
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import androidx.recyclerview.widget.RecyclerView
import blescan.BleScanManager

@Route(path = "/evnofen/ble_scan")
class BleScanActivity : BaseActivity() {

    /**
     * Log tag passed to AppLogger when Bluetooth is found disabled.
     */
    val tag = "BleScanActivity"

    /**
     * Bound from the inflated view, so it may only be read after setContentView below has run.
     */
    private val binding by viewBindingActivity(ActivityBleScanBinding::bind)


    /**
     * Filled lazily in checkBluetoothAvailability, and only when scan permission is already held.
     */
    var bluetoothAdapter: BluetoothAdapter? = null

    var deviceAdapter: DeviceListAdapter? = null

    private var connectedDevice: BleDevice? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any access to binding, because the delegate binds the content view.
        setContentView(R.layout.activity_ble_scan)

        deviceAdapter = DeviceListAdapter(this)


        var wrapMgr = CustomLinearLayoutManager(this)
        wrapMgr.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = wrapMgr
        binding.recyclerView.adapter = deviceAdapter

        // An already connected link skips scanning, so reopening the screen does not start a scan
        // over an active connection.
        if (BleController.getConnectStatusLiveData().value != ConnectStatusEnum.Connected) {
            checkBluetoothAvailability()
        }

        ViewClickBinder.bindClick(binding.btnClose) {
            finish()
        }

        DeviceModel.getVersionLiveData().observeData(this, Observer {
            EventBusUtils.runOnUi(this) {
                // The version shows only when connected and positive; for example, a value of 0,
                // or any value while disconnected, clears the label.
                if (BleController.getConnectStatus() == ConnectStatusEnum.Connected && it > 0) {
                    binding.tvVersion.text = "version $it"
                } else {
                    binding.tvVersion.text = ""
                }
            }
        })

        BleController.getScanningLiveData().observeData(this, Observer {
            EventBusUtils.runOnUi(this) {
                if (it) {
                    binding.btnSearch.text = "搜索中.."
                    // While a scan runs, the search button gets a no-op handler, so repeated taps
                    // cannot start a second scan.
                    ViewClickBinder.bindClick(binding.btnSearch) {}
                } else {
                    binding.btnSearch.text = "重新搜索"
                    ViewClickBinder.bindClick(binding.btnSearch) {
                        // If Bluetooth is on, the permission and scan path runs again; otherwise
                        // the system enable request is started with bluetoothEnableLauncher.
                        CoroutineUtils.launch {
                            if (BleOpenHelper.isBluetoothEnabled(this@BleScanActivity)) {
                                checkBluetoothAvailability()
                            } else {
                                BleOpenHelper.openBluetooth(this@BleScanActivity, bluetoothEnableLauncher)
                                AppLogger.log(tag, "isBluetoothEnabled false")
                            }
                        }
                    }
                }
            }
        })

        BleController.getConnectStatusLiveData().observeData(this, Observer {
            EventBusUtils.runOnUi(this) {
                if (it == ConnectStatusEnum.Connected) {
                    // A null version counts as 0, so the label is cleared rather than showing
                    // "version null".
                    if ((DeviceModel.getVersionLiveData().value ?: 0) > 0) {
                        binding.tvVersion.text = "version ${DeviceModel.getVersionLiveData().value}"
                    } else {
                        binding.tvVersion.text = ""
                    }
                } else {
                    binding.tvVersion.text = ""
                }

                // Connected shows device info and the Wi-Fi entry. Connecting and every other
                // status hide the Wi-Fi entry with INVISIBLE, so the layout keeps its space.
                if (it == ConnectStatusEnum.Connected) {
                    // If no connected device is returned, the device text and state text keep
                    // their previous values, but the Wi-Fi entry is still made visible.
                    BleController.getConnectedDevice()?.let { device ->
                        if (device.name.isNullOrEmpty()) {
                            // A null or empty name shows only the MAC on one line.
                            binding.tvDeviceInfo.text = "${device.mac}"
                        } else {
                            binding.tvDeviceInfo.text = "${device.name}\n${device.mac}"
                        }
                        binding.tvConnectState.text = "已连接"
                    }
                    binding.tvWifiStatus.visibility = View.VISIBLE
                } else if (it == ConnectStatusEnum.Connecting) {
                    binding.tvDeviceInfo.text = "设备连接中"
                    binding.tvConnectState.text = "未连接"
                    binding.tvWifiStatus.visibility = View.INVISIBLE
                } else {
                    binding.tvDeviceInfo.text = "等待连接..."
                    binding.tvConnectState.text = "未连接"
                    binding.tvWifiStatus.visibility = View.INVISIBLE
                }
            }
        })

        WifiClientHandler.connectStatusLiveData.observeData(this, Observer {
            EventBusUtils.runOnUi(this) {
                if (it == ConnectStatusEnum.Connected) {
                    binding.tvWifiStatus.text = "Wifi已连接"
                } else if (it == ConnectStatusEnum.Connecting) {
                    binding.tvWifiStatus.text = "Wifi连接中.."
                } else {
                    binding.tvWifiStatus.text = "Wifi未连接"
                }
            }
        })

        // The Wi-Fi entry is clickable only while visible, which the BLE status observer limits to
        // the Connected state.
        ViewClickBinder.bindClick(binding.tvWifiStatus) {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
        }
    }


    private fun hasScanPermission(): Boolean {

        // On API 31 (S) and above only the scan permission is checked; location is not consulted
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.BLUETOOTH_SCAN"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                true
            } else {
                false
            }
        }
        // 对 Android 12 以下，至少需要 ACCESS_FINE_LOCATION 才能扫描
        return if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.ACCESS_FINE_LOCATION"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            false
        }
    }

    /**
     * 请求蓝牙相关权限
     * 在 Android 12+：需要 BLUETOOTH_SCAN + BLUETOOTH_CONNECT
     * 在 Android 12 以下：需要 ACCESS_FINE_LOCATION
     */
    private fun requestScanPermissions() {
        // 要请求的权限列表
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
        } else {
            listOf("android.permission.ACCESS_FINE_LOCATION")
        }

        // Requests the version-specific list from above; the callback decides whether scanning
        // starts.
        XXPermissions.with(this)
            .permission(perms)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant (allGranted false) starts nothing, so the list stays empty
                    // until the user retries.
                    if (allGranted) {
                        // 权限已授予，开始扫描
                        startDiscovery()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    Toast.makeText(this@BleScanActivity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show()
                    // After a permanent denial, the app's permission settings page is opened,
                    // because another request would not show a dialog.
                    if (doNotAskAgain) {
                        // 用户选择了“不再询问”，跳转到系统设置页
                        XXPermissions.startPermissionActivity(this@BleScanActivity, permissions)
                    }
                }
            })
    }

    fun setConnectedDevice(device: BleDevice?) {
        connectedDevice = device
    }

    private fun startDiscovery() {

        // Rechecked here because the callback can fire in states where the scan permission itself
        // is still missing.
        if (!hasScanPermission()) {
            return
        }

        // The success flag is not read; every callback, including intermediate ones, redraws the
        // list.
        BleController.startScan(true) { scanResultList, success ->
            EventBusUtils.runOnUi(this) {
                // A new ArrayList is built, so the adapter holds its own list instead of the
                // callback's scanResultList instance.
                val newList = arrayListOf<BleDevice>()
                for (device in scanResultList) {
                    newList.add(device)
                }

                deviceAdapter?.devices = newList
                // Full rebind, because the whole list is replaced with no per-item diff.
                deviceAdapter?.notifyDataSetChanged()
            }

        }
    }

    fun checkBluetoothAvailability() {
        if (hasScanPermission()) {
            if (bluetoothAdapter == null) {
                // getDefaultAdapter returns null on hardware without Bluetooth, so
                // bluetoothAdapter can stay null after this.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

                val address = bluetoothAdapter?.address
                "本地设备address：$address"
            }
        }

        // The feature checks do not gate anything; requestScanPermissions below runs whatever they
        // return.
        val bluetoothAvailable: Boolean = packageManager.hasSystemFeature("android.hardware.bluetooth")
        val bluetoothLEAvailable: Boolean = packageManager.hasSystemFeature("android.hardware.bluetooth_le")

        "bluetoothAvailable:$bluetoothAvailable ,bluetoothLEAvailable:$bluetoothLEAvailable"

        // Always reached, even when permission is already held; XXPermissions then reports the
        // grant at once and discovery starts.
        requestScanPermissions()
    }


    /**
     * Stops both scanners but keeps the current device list; the adapter is only told to redraw
     * it.
     */
    fun resetScan() {
        BleScanManager.getInstance().cancelScan()
        BleController.stopScan()
        deviceAdapter?.notifyDataSetChanged()
    }

    /**
     * A refresh only stops scanning; a new scan starts through the search button or
     * checkBluetoothAvailability.
     */
    fun onRefresh() {
        resetScan()
    }
}
