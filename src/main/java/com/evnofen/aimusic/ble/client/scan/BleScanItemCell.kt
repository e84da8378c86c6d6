/*
 * Scan-result row whose connect button reports the row's bleDevice on the EventBus as a
 * BleDeviceClickEvent. The owner must set bleDevice, and while it is null no event is posted. Each
 * click first checks BLUETOOTH_CONNECT. If that permission is missing, the click asks through
 * XXPermissions and posts from the grant callback. Otherwise it posts from a main-scope coroutine
 * once Bluetooth is confirmed on.
 */
package com.evnofen.aimusic.ble.client.scan

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import com.clj.fastble.data.BleDevice
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.ble.client.BleOpenHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import events.BleDeviceClickEvent
import org.greenrobot.eventbus.EventBus
import app.ui.binding.BleScanItemBinding

class BleScanItemCell(
    context: Context, atr: AttributeSet?
): FrameLayout(context, atr) {
    val mContext: Context = context
    var TAG = BleScanItemCell::class.java.simpleName
    var binding: BleScanItemBinding? = null
    var bleDevice: BleDevice? = null
    init {
        binding = BleScanItemBinding.inflate(LayoutInflater.from(mContext), this, true)
        initViews()
        initListeners()

        binding?.btnConnect?.let{viewConnect ->
            ViewClickUtils.setDefaultThrottledClickListener(viewConnect) {
                val permissions = listOf(
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                )
                // 如果第一项权限未获得授权，认为所有权限都未获得授权
                if (
                    mContext.checkSelfPermission(permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                    XXPermissions.with(mContext)
                        .permission(permissions)
                        .request(object : OnPermissionCallback {
                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                Toast.makeText(mContext, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show()
                            }
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                // The event is posted only when allGranted is true, and this newly
                                // granted path skips the Bluetooth-on check made further below.
                                if (allGranted) {
                                    bleDevice?.let {
                                        EventBus.getDefault().post(BleDeviceClickEvent(it))
                                    }
                                }
                            }
                        })
                    // Returning here keeps the same tap from also posting through the branch below
                    // while the permission request is pending.
                    return@setDefaultThrottledClickListener
                }
                bleDevice?.let {
                    // isBluetoothOn is called inside a coroutine launched from the context, and
                    // the event is posted from there. With Bluetooth off, the tap only logs a
                    // warning.
                    ScopeLauncher.launchMainFromContext(context) {
                        if (BleOpenHelper.isBluetoothOn(context)) {
                            EventBus.getDefault().post(BleDeviceClickEvent(it))
                        } else {
                            AppLogger.logWarn(TAG, "isBluetoothEnabled false")
                        }
                    }
                }
            }
        }
    }
    fun initViews() {

    }
    fun initListeners() {
    }
}
