/*
 * Runs a Wi-Fi scan as a suspending call and turns the platform's scan results into lists of
 * WifiInfoBean. scanWifiNetworks checks the manager, the permission, whether Wi-Fi is on and its
 * own rate limit. It then either reads the existing results through fetchScanResults or registers
 * a one-shot receiver, calls startScan and resumes when the results broadcast arrives. Both paths
 * overwrite cachedResults with the unfiltered list. They then drop empty SSIDs, can keep only 2.4
 * GHz entries, remove duplicate SSIDs and sort by signal strength. The cached manager, the
 * receiver in flight and the scan timestamps are plain fields shared by every call.
 */
package com.evnofen.aimusic.wifi.client

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.WifiInfoBean
import logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * WiFi 扫描器
 * 用于扫描和获取周围的 WiFi 网络列表
 */
object WifiScanner {
    /**
     * Created on the first obtainWifiManager call from applicationContext, so the singleton keeps
     * no Activity context.
     */
    private var wifiManager: WifiManager? = null
    /**
     * The receiver of the scan in flight; releaseScanReceiver clears it only while it still refers
     * to the receiver being released.
     */
    private var scanReceiver: BroadcastReceiver? = null
    /**
     * Starts at 0, so the first scan passes the 2000 ms spacing check.
     */
    private var lastScanTime = 0L
    private const val MIN_SCAN_INTERVAL_MS = 2000L
    /**
     * Start times of recent scans, pruned in canStartScan. Example: scans at 0, 5 s, 10 s and 15 s
     * block a scan at 20 s. At 30.001 s the entry at 0 is older than 30_000 ms and is removed, so
     * the scan is allowed.
     */
    private val scanTimestamps = mutableListOf<Long>()
    private const val MAX_SCANS_PER_WINDOW = 4
    private const val SCAN_WINDOW_MS = 30_000L
    /**
     * The whole unfiltered list from the last successful read, including empty SSIDs; each read
     * replaces it rather than appending.
     */
    val cachedResults = mutableListOf<WifiInfoBean>()

    /**
     * 请求 WiFi 网络扫描
     * @param context 上下文
     * @param filter2_4GHz 是否只返回 2.4GHz 网络，默认为 true
     * @param useExistingResults 当新扫描不可用时是否回退到现有扫描结果，默认为 true
     * @return 返回扫描到的 WiFi 网络列表，失败时返回空列表
     */
    suspend fun scanWifiNetworks(
        context: Context,
        filter2_4GHz: Boolean = true,
        useExistingResults: Boolean = true,
    ): List<WifiInfoBean> = suspendCancellableCoroutine { cont ->
        val mgr = obtainWifiManager(context) ?: run {
            // Every early exit resumes exactly once and returns, because resuming the continuation
            // a second time throws.
            Logger.d("WifiScanner", "WifiManager is null")
            cont.resume(emptyList())
            return@suspendCancellableCoroutine
        }

        // 检查是否有地理位置权限
        if (!hasLocationPermission(context)) {
            // Only ACCESS_FINE_LOCATION is checked; coarse location alone ends here with an empty
            // list.
            Logger.d("WifiScanner", "Missing required permissions")
            cont.resume(emptyList())
            return@suspendCancellableCoroutine
        }

        // 检查WiFi是否开启
        if (!mgr.isWifiEnabled) {
            Logger.d("WifiScanner", "WiFi is not enabled")
            cont.resume(emptyList())
            return@suspendCancellableCoroutine
        }

        // When the rate limit blocks, no platform scan is started; the result depends on
        // useExistingResults.
        if (!canStartScan()) {
            Logger.w("WifiScanner", "扫描频率限制，使用现有扫描结果")
            if (useExistingResults) {
                cont.resume(fetchScanResults(context, filter2_4GHz))
            } else {
                cont.resume(emptyList())
            }
            return@suspendCancellableCoroutine
        }
        // The scan is counted before startScan runs, so a scan the system rejects still uses up
        // part of the limit.
        val now = System.currentTimeMillis()
        lastScanTime = now
        scanTimestamps.add(now)

        // 注册接收器监听扫描结果
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // The filter only registers this action; the check just ignores anything else.
                if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                    try {
                        val results = mgr.scanResults.map { scanResult ->
                            toWifiInfo(scanResult)
                        }
                        // The cache is filled before filtering, so it also holds entries that the
                        // returned list drops.
                        cachedResults.clear()
                        cachedResults.addAll(results)

                        // 过滤和排序
                        val filtered = results
                            .map {
                                // This map only logs and passes each entry through unchanged.
                                Logger.i("WifiScanner", "扫描wifi ${it.wifiAccount} rssi: ${it.rssi} frequency ${it.frequency} BSSID ${it.bssid}")
                                it
                            }
                            .filter { wifi ->
                                // 过滤掉空 SSID
                                !wifi.wifiAccount.isNullOrEmpty() &&
                                        // 如果只要求2.4GHz，过滤掉其他频段网络
                                        (!filter2_4GHz || wifi.is2_4GHz())
                            }
                            .distinctBy { it.wifiAccount } // 去重
                            .sortedByDescending { it.rssi } // 按信号强度降序排序

                        // distinctBy runs before sorting, so it keeps the first entry for an SSID
                        // in scan order. Example: "Home" at -70 and then "Home" at -50 leave only
                        // the -70 entry.
                        Logger.i("WifiScanner", "扫描完成，找到 ${filtered.size} 个 WiFi 网络")

                        // 清理接收器
                        releaseScanReceiver(ctx, this)
                        // The receiver is unregistered before the result is delivered, so it is
                        // released once per scan.
                        cont.resume(filtered)
                    } catch (e: Exception) {
                        // The fallback reads scanResults again; if that read also fails,
                        // fetchScanResults returns an empty list.
                        Logger.e("WifiScanner", "扫描失败", e)
                        releaseScanReceiver(ctx, this)
                        if (useExistingResults) {
                            cont.resume(fetchScanResults(ctx, filter2_4GHz))
                        } else {
                            cont.resume(emptyList())
                        }
                    }
                }
            }
        }

        // Stored so releaseScanReceiver can tell whether the receiver it releases is the current
        // one.
        scanReceiver = receiver

        val intentFilter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)

        try {
            // If registration throws, the receiver was never registered, so nothing is released
            // before the fallback.
            context.registerReceiver(receiver, intentFilter)
        } catch (e: Exception) {
            Logger.e("WifiScanner", "注册接收器失败", e)
            if (useExistingResults) {
                cont.resume(fetchScanResults(context, filter2_4GHz))
            } else {
                cont.resume(emptyList())
            }
            return@suspendCancellableCoroutine
        }

        // 开始扫描
        try {
            // On true nothing resumes here, and the call stays suspended until onReceive resumes
            // it or the coroutine is cancelled.
            val success = mgr.startScan()
            if (!success) {
                Logger.w("WifiScanner", "startScan() 返回 false，可能是扫描频率限制，尝试使用现有结果")
                // On false no broadcast is awaited for this call, so the receiver is removed
                // before falling back to the existing results.
                releaseScanReceiver(context, receiver)
                if (useExistingResults) {
                    cont.resume(fetchScanResults(context, filter2_4GHz))
                } else {
                    cont.resume(emptyList())
                }
            }
        } catch (e: Exception) {
            Logger.e("WifiScanner", "启动扫描异常", e)
            releaseScanReceiver(context, receiver)
            if (useExistingResults) {
                cont.resume(fetchScanResults(context, filter2_4GHz))
            } else {
                cont.resume(emptyList())
            }
        }

        // Removes the receiver if the caller is cancelled while waiting; if it was already
        // unregistered, the error is only logged.
        cont.invokeOnCancellation {
            releaseScanReceiver(context, receiver)
        }
    }

    /**
     * 获取当前扫描结果（不触发新扫描）
     * @param context 上下文
     * @param filter2_4GHz 是否只返回 2.4GHz 网络
     * @return 返回当前的 WiFi 网络列表
     */
    @SuppressLint("MissingPermission")
    fun fetchScanResults(context: Context, filter2_4GHz: Boolean): List<WifiInfoBean> {
        // Unlike scanWifiNetworks, this path also needs location services to be on and does not
        // check whether Wi-Fi is enabled.
        val mgr = obtainWifiManager(context) ?: return emptyList()
        if (!hasLocationPermission(context)) {
            return emptyList()
        }
        if (!isLocationEnabled(context)) {
            Logger.w("WifiScanner", "定位服务未开启，无法获取扫描结果")
            return emptyList()
        }

        // Any exception while reading or mapping results yields an empty list instead of
        // propagating.
        return try {
            val results = mgr.scanResults.map { scanResult ->
                toWifiInfo(scanResult)
            }
            cachedResults.clear()
            cachedResults.addAll(results)

            // Same rules as the broadcast path: drop empty SSIDs, optionally keep only entries
            // where is2_4GHz() is true, keep the first entry per SSID, then sort by rssi from high
            // to low.
            results
                .map {
                    Logger.i("WifiScanner", "扫描wifi ${it.wifiAccount} rssi: ${it.rssi} frequency ${it.frequency}")
                    it
                }
                .filter { wifi ->
                    !wifi.wifiAccount.isNullOrEmpty() &&
                            (!filter2_4GHz || wifi.is2_4GHz())
                }
                .distinctBy { it.wifiAccount }
                .sortedByDescending { it.rssi }
        } catch (e: Exception) {
            Logger.e("WifiScanner", "获取扫描结果失败", e)
            emptyList()
        }
    }

    /**
     * 检查是否有地理位置权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        // True only for ACCESS_FINE_LOCATION; coarse location alone gives false.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查 WiFi 是否开启
     */
    fun isWifiEnabled(context: Context): Boolean {
        // Uses the same cached manager, and gives false when the Wi-Fi service cannot be obtained.
        val wifiManager = obtainWifiManager(context) ?: return false
        return wifiManager.isWifiEnabled
    }

    /**
     * 释放扫描接收器
     */
    private fun releaseScanReceiver(context: Context, receiver: BroadcastReceiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets a second release only log.
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Logger.e("WifiScanner", "取消注册接收器失败", e)
        }
        // The identity check stops a late release of an older receiver from clearing a newer one.
        if (scanReceiver === receiver) scanReceiver = null
    }

    private fun canStartScan(): Boolean {
        val now = System.currentTimeMillis()
        // Timestamps exactly 30_000 ms old are kept; only those strictly older are dropped.
        scanTimestamps.removeAll { now - it > SCAN_WINDOW_MS }
        if (scanTimestamps.size >= MAX_SCANS_PER_WINDOW) {
            Logger.w("WifiScanner", "扫描频率限制：30秒内已扫描 ${scanTimestamps.size} 次，达到上限")
            return false
        }
        if (now - lastScanTime < MIN_SCAN_INTERVAL_MS) {
            // Example: lastScanTime 10_000 and now 11_500 give a wait of 500 ms, and the scan is
            // refused.
            val waitMs = MIN_SCAN_INTERVAL_MS - (now - lastScanTime)
            Logger.w("WifiScanner", "扫描间隔太短，需要等待 ${waitMs}ms")
            return false
        }
        return true
    }

    /**
     * 将 Android ScanResult 转换为 WifiInfoBean
     */
    private fun toWifiInfo(scanResult: ScanResult): WifiInfoBean {
        return WifiInfoBean().apply {
            rssi = scanResult.level
            capabilities = scanResult.capabilities
            // A null SSID becomes "", which the filters later drop as empty.
            wifiAccount = scanResult.SSID ?: ""
            frequencyMz = scanResult.frequency
            bssid = scanResult.BSSID
        }
    }

    /**
     * 获取 WifiManager（缓存实例）
     */
    private fun obtainWifiManager(context: Context): WifiManager? {
        // Resolved only once; after the first call, the context passed in no longer matters.
        if (wifiManager == null) {
            wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        }
        return wifiManager
    }

    /**
     * 检查定位服务是否开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        return try {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager
            // True if either the GPS or the network provider is on; false if LocationManager is
            // missing or the query throws.
            locationManager?.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) == true ||
                    locationManager?.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER) == true
        } catch (e: Exception) {
            Logger.e("WifiScanner", "检查定位服务状态失败", e)
            false
        }
    }
}
