/*
 * Sets up the shared Flutter engine through FlutterBoost and connects native state to the Flutter
 * channels. initFlutterEngine starts setup and queues callbacks. configureEngine gets the engine
 * from FlutterBoost, registers the channels, forwards Wi-Fi binding and BLE disconnect changes,
 * marks the engine prepared and runs the queue. The object is also registered with the EventBus,
 * so BLE-connected events reach Flutter.
 */
package com.evnofen.aimusic.flutter

import android.app.Application
import com.idlefish.flutterboost.FlutterBoost
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.flutter.flutterChannel.NativeCommonChannel
import com.evnofen.aimusic.flutter.flutterChannel.EvnofenCommonChannel
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import logging.Logger
import events.BleConnectedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object FlutterEngineHelper {
    private const val TAG: String = "FlutterEngineHelper"

    val tag get() = TAG


    var isEnginePrepared: Boolean = false
        private set

    var hasInitialized = false


    private val pendingCallbacks = ArrayList<(() -> Unit)?>()

    fun initFlutterEngine(callback: (() -> Unit)? = null) {
        registerSafely(EventBus.getDefault(), this)
        // This is a repeat call: setup has started and either the engine is not prepared yet or
        // the cached default engine exists. The callback runs now if the cached engine exists;
        // otherwise it waits for configureEngine.
        if (hasInitialized && (!isEnginePrepared || FlutterEngineCache.getInstance()
                .contains("flutter_boost_default_engine"))
        ) {
            if (callback != null) {
                if (FlutterEngineCache.getInstance().contains("flutter_boost_default_engine"))
                    callback()
                else
                    pendingCallbacks.add(callback)
            }
        } else {
            // Reached on the first call, or when the engine was prepared but is missing from the
            // cache. The callback is queued before setup, so configureEngine runs it.
            hasInitialized = true
            callback?.let { pendingCallbacks.add(it) }
            FlutterBoost.instance().setup(
                AppManager.context as Application,
                MyFlutterBoostDelegate(),
            ) { engine ->
                configureEngine(engine)
            }
        }
    }

    fun configureEngine(engine: FlutterEngine) {
        engine.plugins
        NativeCommonChannel.setUp(engine.dartExecutor.binaryMessenger, EvnofenCommonChannel)

        FlutterChannelHolder.initialize(engine.dartExecutor.binaryMessenger)

        // observeForever observers are never removed here, and each configureEngine call adds
        // another one.
        DeviceModel.bindingLive.observeForever {
            FlutterChannelHolder.channel?.updateWifiConnected(it) {

            }
        }

        BleController.connectStatusLiveData.observeForever {
            if (it == null) return@observeForever
            // Only Disconnect is forwarded; the connected state reaches Flutter through
            // onOnBleConnected.
            when (it) {
                ConnectStatusEnum.Disconnect -> {
                    Logger.info(TAG, "onOnBleDisconnect")
                    FlutterChannelHolder.channel?.updateBleConnected(false) {

                    }
                }

                else -> {}
            }
        }

        // This is set before the queue is drained, so initFlutterEngine treats the engine as
        // prepared from here on.
        isEnginePrepared = true
        FlutterBootsHelper.configurePlatformViews(
            engine,
            engine.dartExecutor
        )

        // Null entries are skipped, and clearing afterwards stops a queued callback from running
        // twice.
        pendingCallbacks.forEach { it?.invoke() }
        pendingCallbacks.clear()
    }


    /**
     * This runs only after initFlutterEngine has registered this object with the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnBleConnected(onBleConnectedAndSyncDatas: BleConnectedEvent) {
        Logger.info(TAG, "onBleConnectedAndSyncDatas")
        FlutterChannelHolder.channel?.updateBleConnected(true) {

        }
    }

}
