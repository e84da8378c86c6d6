/*
 * Runs as a started, non-bound foreground service that keeps a notification up and forwards Wi-Fi
 * connection changes. onCreate registers the Wi-Fi state receiver and attaches a forever observer
 * to its connection LiveData, and onDestroy undoes both in reverse order, so the observer and
 * receiver live as long as the service. Each observed change is sent through WifiServerHandler on
 * an IO coroutine. onStartCommand promotes the service to the foreground, behind a runtime
 * permission request on Android 14 and later.
 */
package com.evnofen.aimusic.ble.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.service.WifiServerHandler
import com.evnofen.aimusic.wifi.service.WifiServerStateManager

class BleForegroundService : Service() {

    val tag = "BleForegroundService"

    /**
     * Kept in a field so the same instance can be passed to removeObserver in onDestroy; LiveData
     * calls observers on the main thread, so the send is moved to IO.
     */
    private val wifiConnectedObserver = Observer<Boolean> { isConnected ->
        ScopeLauncher.launchIo {
            WifiServerHandler.sendWifiStatus(isConnected)
        }
    }

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        WifiServerStateManager.registerReceiver()
        // observeForever has no lifecycle owner, so the observer stays attached until the
        // removeObserver call in onDestroy.
        WifiServerStateManager.wifiConnectedState.observeForever(wifiConnectedObserver)
    }

    override fun onDestroy() {
        super.onDestroy()

        WifiServerStateManager.wifiConnectedState.removeObserver(wifiConnectedObserver)
        WifiServerStateManager.unregisterReceiver()

    }

    @SuppressLint("ForegroundServiceType")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The request is asynchronous: onStartCommand goes on to prepareService and returns
            // before either callback runs, and startForeground is reached only when allGranted is
            // true.
            XXPermissions.with(
                AppManager.resumedActivity
            )
                .permission(listOf("android.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE"))
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            startForeground(
                                1,
                                createNotification(),
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                            )
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>, doNotAskAgain: Boolean
                    ) {
                        ToastHelper.showShort("启动失败，权限被拒绝")
                    }
                })
        } else {
            startForeground(1, createNotification())
        }
        prepareService()

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY
    }

    /**
     * Registering the same channel id again does not add a second channel, so this can run on
     * every start; low importance shows the notification without sound.
     */
    private fun createNotification(): Notification {
        val channelId = "foreground_service_channel"
        val channel = NotificationChannel(
            channelId,
            "前台服务",
            NotificationManager.IMPORTANCE_LOW
        )
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)

        return NotificationCompat.Builder(
            this,
            channelId
        ).setContentTitle("前台服务运行中")
            .setContentText("后台正在进行通讯...")
            .setSmallIcon(R.mipmap.ic_launcher).build()
    }

    fun prepareService() {

    }

}
