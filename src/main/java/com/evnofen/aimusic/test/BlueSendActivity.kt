/*
 * Scans for nearby classic Bluetooth devices, lists the named ones in a RecyclerView and starts a
 * client thread for a row the user taps. A tap on the scan button logs feature support, asks for
 * the runtime permissions for the running SDK and then starts discovery. The system's ACTION_FOUND
 * broadcasts reach receiver, which fills devices and pushes the list into adapter. Row taps arrive
 * through EventBus as BluetoothDeviceClickEvent, which is why the activity registers with EventBus
 * in onCreate and unregisters in onCleanup.
 */
package com.evnofen.aimusic.test

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.BleTestBinding
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.BluetoothDeviceClickEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/evnofen/blue_send")
class BlueSendActivity : BaseActivity() {
    private val binding by viewBinding(BleTestBinding::bind)
    private lateinit var bluetoothAdapter: BluetoothAdapter
    /**
     * Shared by receiver, which appends to it, and startDeviceScan, which empties it before each
     * scan.
     */
    private val devices = mutableListOf<BluetoothDevice>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (device == null)return
                    // A device is added once, and only if it reports a non-empty name. For
                    // example, a second broadcast for the same address, or a device whose name is
                    // null, leaves the list unchanged.
                    if (!devices.contains(device)&&device.name.isNullOrEmpty().not()) {
                        devices.add(device)
                    }
                    // The list is handed over and the view refreshed on every found broadcast,
                    // even when nothing was added; this step is skipped while adapter is still
                    // null.
                    adapter?.bluetoothDevices = devices
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
    var adapter: DeviceListAdapter? = null
    val tag = BlueSendActivity::class.java.simpleName

    override fun onCleanup() {
        super.onCleanup()
        EventBus.getDefault().unregisterSafely( this)
    }

    /**
     * On Build.VERSION_CODES.S and later, scanning depends on BLUETOOTH_SCAN; on earlier versions
     * it depends on ACCESS_FINE_LOCATION.
     */
    private fun hasBluetoothPermission(): Boolean =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED

            else -> ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

    private fun requestBluetoothPermissions() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // The request runs asynchronously. The callback only shows a toast, and after a permanent
        // denial it opens the settings page for the denied permissions.
        XXPermissions.with(this)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        // 权限已授予，可以进行蓝牙操作
                        Toast.makeText(this@BlueSendActivity, "蓝牙权限已授予", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    Toast.makeText(this@BlueSendActivity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show()
                    if (doNotAskAgain) {
                        // 用户永久拒绝权限，需要引导到设置页面
                        XXPermissions.startPermissionActivity(this@BlueSendActivity, permissions)
                    }
                }
            })
    }

    @SuppressLint("MissingPermission")
    private fun startDeviceScan() {
        // The enable request uses request code 1, and the method goes on without waiting for its
        // result.
        if (!bluetoothAdapter.isEnabled) {
            // 请求开启蓝牙
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 1)
        }
        // 取消之前的搜索操作
        if (hasBluetoothPermission() && bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }
        // The list is cleared even when the permission check below stops the scan. The adapter
        // only learns of changes through receiver.
        devices.clear()
        if(hasBluetoothPermission().not())return
        // 开始新的设备搜索
        bluetoothAdapter.startDiscovery()
        // 显示搜索状态
        Toast.makeText(this, "正在搜索设备...", Toast.LENGTH_SHORT).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_send)
        EventBus.getDefault().registerSafely(this)
        adapter = DeviceListAdapter()
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(this)
            .apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        binding.recyclerView.adapter = adapter

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // The local address is read before S without any check, and on S and later only when
        // BLUETOOTH_CONNECT is held; otherwise null is logged.
        val btAddr = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        ) bluetoothAdapter.address else null
        Log.d(tag, "本地设备address：$btAddr")

        binding.btnScan.setDefaultThrottledClickListener {
            val bluetoothAvailable = packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)

            val bluetoothLEAvailable = packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

            Log.d(tag, "bluetoothAvailable:$bluetoothAvailable ,bluetoothLEAvailable:$bluetoothLEAvailable")

            // The permission request does not block, so startDeviceScan runs at once and returns
            // early unless the permission is already held.
            requestBluetoothPermissions()

            startDeviceScan()

        }
        registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))


    }

    /**
     * 处理客户端的连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceClick(op: BluetoothDeviceClickEvent) {
        // The tapped device is looked up again by its address on this activity's adapter before a
        // client thread starts for it. op.device must be non-null, or the !! throws.
        val device = bluetoothAdapter.getRemoteDevice(op.device!!.address)
        BluetoothClientThread(device).start()
    }
}
