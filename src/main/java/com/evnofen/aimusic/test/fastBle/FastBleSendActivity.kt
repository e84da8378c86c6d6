/*
 * Lists nearby BLE devices, connects to one when it is tapped and shows the link status and
 * received text. Tapping scan asks for the Bluetooth permissions for the running API level, and a
 * full grant starts a BleController scan whose callback refreshes the RecyclerView adapter. Taps
 * on a device arrive as a BleDeviceClickEvent over EventBus and are passed to
 * BleController.connectDevice. The bus registration made in onCreate must be matched by the
 * unregister in onCleanup.
 */
package com.evnofen.aimusic.test.fastBle

import android.Manifest
import android.bluetooth.BluetoothAdapter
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
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.BleTestBinding
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.test.DeviceListAdapter
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import events.BleDeviceClickEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import blescan.BleScanManager

/**
 * ARouter opens this screen by this path string, so any caller must use exactly this value.
 */
@Route(path = "/evnofen/fast_ble_send")
class FastBleSendActivity : BaseActivity() {

    /**
     * Created in onCreate. The scan callback uses safe calls, so a result that arrives while it is
     * null is dropped.
     */
    var deviceAdapter: DeviceListAdapter?=null

    private val binding: BleTestBinding by viewBinding(BleTestBinding::bind)
    val tag = "FastBleSendActivity"
    /**
     * Filled in lazily by the first scan tap, and only when the permission check passes.
     */
    private var bluetoothAdapter: BluetoothAdapter? =null

    /**
     * On API 31 and above only BLUETOOTH_SCAN is checked, so BLUETOOTH_CONNECT is not tested here.
     * Below API 31 fine location is checked instead.
     */
    private fun hasBlePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The requested list matches the API split in hasBlePermission, but on API 31 and above it
     * also asks for BLUETOOTH_CONNECT.
     */
    private fun requestBlePermissions() {
        val list =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        XXPermissions.with(this).permission(list).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // A partial grant, for example scan granted but connect refused, does not start
                // discovery.
                if (allGranted) {
                    startDiscovery()
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                Toast.makeText(this@FastBleSendActivity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show()
                // When the system will no longer show the dialog, the app settings page for the
                // denied permissions is opened instead.
                if (doNotAskAgain) {
                    XXPermissions.startPermissionActivity(
                        this@FastBleSendActivity,
                        permissions
                    )
                }
            }
        })
    }

    private fun startDiscovery() {
        // Returns silently without permission, so a caller must request permissions first.
        if (!hasBlePermission()) return
        // Each callback replaces the whole device list, and the connection flag is ignored. The
        // update runs on the main thread because the adapter drives views.
        BleController.startScan(false, false, { devices , isConnected->
            runOnMain {
                deviceAdapter?.bleDevices = devices
                deviceAdapter?.notifyDataSetChanged()
            }
        })
    }


    override fun onCleanup() {
        super.onCleanup()
        // Without this the bus would keep delivering click events to a finished activity.
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_send)
        // Registration happens here so that onDeviceClick can receive events from the list.
        EventBus.getDefault().registerSafely(this)
        deviceAdapter = DeviceListAdapter()
        val linearLayoutManager = CustomLinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = deviceAdapter
        // Logs the local adapter address and the Bluetooth feature flags, then always goes through
        // requestBlePermissions. A scan is therefore reached only through its onGranted callback.
        binding.btnScan.setDefaultThrottledClickListener {

            if (hasBlePermission()){
                // 使用系统的 BluetoothAdapter 来获取本地设备的蓝牙地址address
                if (null==bluetoothAdapter){
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    Log.e(tag,"本地设备address：${bluetoothAdapter?.address}")
                }
            }
            val bluetoothAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
            val bluetoothLEAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
            Log.e(tag, "bluetoothAvailable:${bluetoothAvailable} ,bluetoothLEAvailable:${bluetoothLEAvailable}")
            requestBlePermissions()
        }

        binding.btnStopScan.setDefaultThrottledClickListener {
            // Stops the scan through BleScanManager directly instead of through BleController.
            BleScanManager.getInstance().stopScan()
        }

        BleController.connectStatusLiveData.observeInContext(this@FastBleSendActivity){
            // Shows the desc of each connection status that BleController emits.
            binding.tvStatus.text = "设备蓝牙:${it.desc}"
        }

        BleController.deviceNameFlow.observeInContext(
            this@FastBleSendActivity, {

            }
        )


        binding.btnDisconnect.setDefaultThrottledClickListener {
            BleController.disconnect()
        }


        binding.btnSend.setDefaultThrottledClickListener {

            ScopeLauncher.launchIo{

            }


        }

        //清空界面数据
        binding.btnClearData.setDefaultThrottledClickListener {
            // Setting an empty string makes the observer below show an empty receive area.
            BleController.deviceNameLiveData.setValue("")
        }

        BleController.deviceNameLiveData.observeInContext(
            this@FastBleSendActivity, {
                runOnMain {
                    binding.tvReceiveInfo.text = it.toString()
                }
            }
        )


        binding.btnMtu.setDefaultThrottledClickListener {
            try{
                // Input that is empty or not a number, such as "abc", makes toInt throw. The
                // exception is logged and no MTU is sent.
                val mtu = binding.editMtu.text.toString().toInt()
                BleController.setMtu(mtu)
            }catch (e:Exception){
                Log.e(tag,e.toString())
            }
        }

        binding.btnSendLoop.setDefaultThrottledClickListener {
        }

        binding.btnSend10.setDefaultThrottledClickListener {
        }

        binding.btnSendParallelLoop.setDefaultThrottledClickListener {
        }

        binding.btnSetPhy.setDefaultThrottledClickListener {

        }

        binding.btnSendInQueue.setDefaultThrottledClickListener {


        }


        binding.btnTest.setDefaultThrottledClickListener {
            // Runs on the IO scope so the device request stays off the main thread. The log shows
            // null when no wrapper comes back.
            ScopeLauncher.launchIo{
               val getDeviceInfoWrapper = DeviceService.getDeviceInfoReqWrapper(null)
                val getDeviceInfoRsp = getDeviceInfoWrapper?.version
                Log.e(tag,"getDeviceInfoRsp:$getDeviceInfoRsp")
            }
        }

    }


    /**
     * Delivered on the main thread. The !! throws if an event carries a null device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceClick(connect: BleDeviceClickEvent) {
        BleController.connectDevice(connect.bleDevice!!)
    }

}
