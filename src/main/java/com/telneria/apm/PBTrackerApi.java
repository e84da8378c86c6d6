/*
 * Collects analytics events and hands them to PBFlushService for upload. track wraps the caller's
 * payload in an Event protobuf stamped with a random id, the current time, the device id and the
 * app and OS versions. It puts the serialized bytes into the flush service's cache list, then
 * either flushes at once or schedules a delayed flush on a main-looper Handler. Until start has
 * supplied request headers and set the started flag, flush does nothing, so events only pile up in
 * the list. start also gives the flush service the number of rows already stored in the "events"
 * table.
 */
package com.telneria.apm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Any;
import com.telneria.analytics.v1.AnalyticsApi;
import com.telneria.apm.cache.SEPBDbAdapter;
import com.telneria.apm.config.CommonConfig;
import com.telneria.apm.config.DeviceConfig;
import com.telneria.apm.log.LogCallback;
import com.telneria.apm.log.SEPBLog;
import com.telneria.apm.network.PBFlushService;
import com.telneria.apm.network.ReqFailureCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * PB 事件上报入口：track 的事件先进内存队列，拿到请求头(start)后按 flushInterval 或满 flushBulkSize 条批量上报
 */
public class PBTrackerApi {
    private static final String TAG = "SEPB.Tracker";
    private static final String TABLE_EVENTS = "events";

    private final CommonConfig config;
    private final PBFlushService flushService;
    private final SEPBDbAdapter dbAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks in flush cancels every delayed flush that
     * track has posted, however many there are.
     */
    private final Runnable flushRunnable = this::flush;
    /**
     * volatile so that the flag written in start is seen by threads that call track, flush or
     * hasStarted.
     */
    private volatile boolean started = false;
    /**
     * Stamped as the distinct id of each new event; it is never null, because setDeviceId maps
     * null to "".
     */
    private String deviceId = "";

    public PBTrackerApi(Context context, CommonConfig config) {
        this.config = config;
        DeviceConfig.init(context.getApplicationContext());
        dbAdapter = new SEPBDbAdapter(context.getApplicationContext(), config.getProjectId());
        flushService = new PBFlushService(context.getApplicationContext(), dbAdapter, config);
    }

    public void setLogEnabled(boolean enabled) {
        SEPBLog.setEnabled(enabled);
    }

    public void registerLogCallback(LogCallback callback) {
        SEPBLog.setLogCallback(callback);
    }

    public void registerReqFailureCallback(ReqFailureCallback callback) {
        flushService.setReqFailureCallback(callback);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
        DeviceConfig.setDeviceId(this.deviceId);
    }

    public void setUserPrivacyGranted(boolean granted) {
        DeviceConfig.updateUserPrivacyGrantedStatus(granted);
    }

    public boolean hasStarted() {
        return started;
    }

    public void start(Map<String, String> headers) {
        updateHeader(headers);
        // The stored backlog count is handed over before started is set and before the first flush
        // runs.
        flushService.setDbCacheCount(dbAdapter.getEventCount(TABLE_EVENTS));
        started = true;
        flush();
    }

    public void updateHeader(Map<String, String> headers) {
        // Copies the map so that later changes by the caller do not alter the headers in use; a
        // null map throws here.
        flushService.setHeader(new HashMap<>(headers));
    }

    public void track(Any data) {
        AnalyticsApi.Event event = AnalyticsApi.Event.newBuilder()
                .setEventId(UUID.randomUUID().toString())
                .setEventTime(System.currentTimeMillis())
                .setDistinctId(deviceId)
                .setAppVersion(DeviceConfig.getAppVersion())
                .setOsVersion(DeviceConfig.getOsVersion())
                .setData(data)
                .build();
        // put can block; if the thread is interrupted, the event is dropped and logged, and no
        // flush is scheduled.
        try {
            flushService.getCacheList().put(event.toByteArray());
        } catch (InterruptedException e) {
            SEPBLog.log(e);
            return;
        }
        // With the defaults, the event that brings the list to 200 flushes at once; otherwise a
        // flush is posted 60 × 1000L = 60000 ms later, and the long literal keeps the
        // multiplication from overflowing int.
        if (started && flushService.getCacheList().size() >= config.getFlushBulkSize()) {
            flush();
        } else {
            handler.postDelayed(flushRunnable, config.getFlushInterval() * 1000L);
        }
    }

    public void flush() {
        if (started) {
            // Cancels pending delayed flushes so they do not fire right after this one.
            handler.removeCallbacks(flushRunnable);
            flushService.flush();
        }
    }
}
