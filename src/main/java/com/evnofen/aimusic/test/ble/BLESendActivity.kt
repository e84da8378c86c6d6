/*
 * A test screen that scans for Bluetooth LE devices, lists them, connects to one the user taps,
 * and exchanges text with it. The scan button requests permissions and builds a fresh BleScanner,
 * whose callback replaces the list adapter's data on the main thread. A tapped list item arrives
 * as a BluetoothDeviceClickEvent over EventBus and is handed to the current scanner to connect.
 * Sending and disconnecting go through the scanner's gattClient, and received text reaches the
 * screen through BleGattClient.messageLiveData. onCleanup unregisters from EventBus, stops the
 * scan and disconnects.
 */
package com.evnofen.aimusic.test.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.BleTestBinding
import com.evnofen.aimusic.test.DeviceListAdapter
import com.evnofen.aimusic.utils.log
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import events.BluetoothDeviceClickEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Path under which ARouter can navigate to this screen.
 */
@Route(path = "/evnofen/ble_send")
class BLESendActivity : BaseActivity() {
    private val binding by viewBindingActivity(BleTestBinding::bind)
    private lateinit var bluetoothAdapter: BluetoothAdapter
    var mDeviceAdapter: DeviceListAdapter? = null
        private set
    private val mDeviceList: MutableList<BluetoothDevice> = ArrayList()
    /**
     * Replaced on every startDiscovery call; stays null until the first scan, so send, connect and
     * disconnect do nothing before then.
     */
    var mBleManager: BleScanner? = null
        private set
    var clickCount = 0
    val TAG: String = "BLESendActivity"

    /**
     * On API 31 and up scanning is gated by BLUETOOTH_SCAN, below that by fine location. Only that
     * one permission is checked; BLUETOOTH_CONNECT is not.
     */
    private fun checkBluetoothPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The request returns before the user answers, so startDiscovery, called right after it, only
     * goes on if the permission was already granted earlier.
     */
    private fun requestBluetoothPermissions() {
        // 根据Android版本确定需要申请的权限
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12(含)以上版本使用新的蓝牙权限
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            // Android 12以下版本
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // 使用XXPermissions请求权限
        XXPermissions.with(this)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // When only some of the permissions are granted, allGranted is false and no
                    // toast is shown.
                    if (allGranted) {
                        Toast.makeText(this@BLESendActivity, "蓝牙权限已授予", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    Toast.makeText(this@BLESendActivity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show()

                    // 如果权限被永久拒绝，引导用户到设置页面
                    if (doNotAskAgain) {
                        // Opens the system settings page for the permissions that were denied.
                        XXPermissions.startPermissionActivity(this@BLESendActivity, permissions)
                    }
                }
            })
    }

    private fun startDiscovery() {
        // The enable request is not awaited, and the method carries on with the adapter possibly
        // still off.
        if (!bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 1)
        }
        // Stops any classic discovery still running before the BLE scan starts.
        if (checkBluetoothPermission() && bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }
        if (!checkBluetoothPermission()) {
            return
        }

        // The old scanner is stopped before being replaced, so two scans never run from this
        // screen at once.
        mBleManager?.stopScan()
        mBleManager = BleScanner(AppInitializer.getApplication()!!, bluetoothAdapter) {
            // The scan callback is switched to the main thread because the adapter is updated from
            // it. Each call replaces the whole list, hence the full refresh.
            runOnMain {
                mDeviceAdapter?.bluetoothDevices = it
                mDeviceAdapter?.notifyDataSetChanged()
            }
        }
        mBleManager?.startScan()
        Toast.makeText(this, "正在搜索设备...", Toast.LENGTH_SHORT).show()
    }

    override fun onCleanup() {
        super.onCleanup()
        // Unregistering first means no device click event can start a connection while the scanner
        // is being torn down.
        EventBus.getDefault().unregisterSafely(this)
        mBleManager?.stopScan()
        mBleManager?.disconnect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_send)
        EventBus.getDefault().registerSafely(this)
        mDeviceAdapter = DeviceListAdapter()
        val linearLayoutManager = CustomLinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        binding.recyclerView.adapter = mDeviceAdapter


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Below API 31 reading the address needs no runtime permission; from API 31 it needs
        // BLUETOOTH_CONNECT, otherwise null is logged.
        var address = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        ) bluetoothAdapter.address else null


        "本地设备address：$address".log()

        binding.btnScan.setDefaultThrottledClickListener {
            // These feature flags are only logged and do not stop the scan.
            val bluetoothAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
            val bluetoothLEAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

            "bluetoothAvailable:$bluetoothAvailable ,bluetoothLEAvailable:$bluetoothLEAvailable".log(TAG)

            requestBluetoothPermissions()
            startDiscovery()
        }
        binding.btnStopScan.setDefaultThrottledClickListener {
            mBleManager?.stopScan()
        }

        binding.btnSend.setDefaultThrottledClickListener {
            clickCount++
            var msg = System.currentTimeMillis() % 100_000_000
            mBleManager?.gattClient?.sendData(msg.toString())
        }

        binding.btnDisconnect.setDefaultThrottledClickListener {
            mBleManager?.gattClient?.disconnect()
        }

        // The observer is bound to this activity through observeInContext, so the text view only
        // gets updates while the screen is alive.
        BleGattClient.messageLiveData.observeInContext(this) {
            binding.tvReceiveInfo.text = it
        }

        binding.btnMtu.setDefaultThrottledClickListener {
        }

    }

    /**
     * Runs on the main thread, and only while registered, between onCreate and onCleanup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceClick(op: BluetoothDeviceClickEvent) {
        // The device is looked up again by address on the local adapter. The !! throws if the
        // event carries no device.
        val bluetoothDevice = bluetoothAdapter.getRemoteDevice(op.device!!.address)
        mBleManager?.connect(bluetoothDevice)
    }

}
