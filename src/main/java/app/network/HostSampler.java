/*
 * Decides which request logs get sampled, keeping one counter per API path in a concurrent map.
 * init creates the shared instance and installs a MapPrinter printer whose print call passes the
 * extras' api value to shouldSample. A path seen for the first time gets a counter that samples
 * one request in API_INTERVAL_COUNT, and the log server path samples one in
 * LOGSERVER_INTERVAL_COUNT. The constructor registers the log server path at once, and again from
 * a Runnable delayed by 3000 ms that also adds a config listener for server_log_host.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.elrinix.xlib.network.http.DnsMode;

import com.evnofen.aimusic.base.cms.ConfigFacade;

import app.http.DebugLog;
import app.http.MapPrinter;
import app.http.Printer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.LogHostListener;

import threading.MainThreadRunner;

/**
 * 记录请求日志
 */
@SuppressWarnings("ALL")
public class HostSampler {

    /**
     * With 10, the 1st, 11th, 21st and so on request of a path are sampled, because count starts
     * at 0.
     */
    public final static int API_INTERVAL_COUNT = 10;

    /**
     * With 800, the log server path samples its 1st, 801st and 1601st requests.
     */
    public final static int LOGSERVER_INTERVAL_COUNT = 800;

    // 路径与对应的值
    public ConcurrentHashMap<String, SampleCounter> sampleCounters;

    /**
     * When false, the printer ignores all extras.
     */
    public boolean enabled = true;

    /**
     * Null until init runs.
     */
    public static HostSampler instance;

    public static HostSampler getInstance() {
        return instance;
    }

    public static void init(Context context) {
        HostSampler.instance = new HostSampler();
        HostSampler.getInstance().setupHosts(context);
    }

    public HostSampler() {
        sampleCounters = new ConcurrentHashMap<>();

        initHostSampling();
    }

    /**
     * Any existing counter for the same path is replaced, so its count restarts at 0.
     */
    public void putCounter(String path, int interval) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        SampleCounter sc = new SampleCounter(path, interval);
        sampleCounters.put(path, sc);
    }

    /**
     * Keys start at the first /api, so a URL ending in /v1/api/log is stored as /api/log. A URL
     * with no /api is ignored, and a null path throws NullPointerException.
     */
    public void registerApiPath(String path, int interval) {
        int apiIndex = path.indexOf("/api");
        if (apiIndex < 0) {
            return;
        }
        path = path.substring(apiIndex);
        putCounter(path, interval);
    }

    public final void initHostSampling() {
        registerApiPath(ApiConfig.getLogServerUrl(), LOGSERVER_INTERVAL_COUNT);
        // Runs 3000 ms later. Because putCounter replaces counters, this re-registration restarts
        // the log server count at 0.
        MainThreadRunner.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                registerApiPath(ApiConfig.getLogServerUrl(), LOGSERVER_INTERVAL_COUNT);
                HostSampler.this.reportLog();
            }
        }, 3000);
    }

    public void setupHosts(Context context) {

        MapPrinter.setPrinter(new Printer() {
            @Override
            public void print(Map<String, String> extras) {
                if (!enabled || extras == null) {
                    return;
                }

                String api = extras.get("api");
                // The api value is used as the key exactly as given, without the /api trimming
                // that registerApiPath applies.
                shouldSample(api);
            }
        });

        DnsMode.setMode(DnsMode.Mode.BOTH);

        DebugLog.addLog(ServerHostKeys.LOGSERVER_DOMAIN);
        DebugLog.setPrinter(new Printer() {
            @Override
            public void print(Map<String, String> extras) {
            }
        });
    }

    public class SampleCounter {

        public String url; // 路径

        public int interval; // 多少个请求采样一个日志

        public long count; // 计数

        public SampleCounter(String path, int interval) {
            this.url = path;
            this.interval = interval;
            this.count = 0;
        }

        /**
         * Synchronized so that concurrent callers on one path each get a distinct count. An
         * interval of 0 or less samples every call.
         */
        public synchronized boolean shouldSample() {
            return interval <= 0 || count++ % interval == 0;
        }

    }

    public final void reportLog(){
        ConfigFacade.addListener("server_log_host", LogHostListener.INSTANCE);
    }

    public final boolean shouldSample(String url) {
        if (!TextUtils.isEmpty(url)) {
            SampleCounter counter = sampleCounters.get(url);
            // A path seen for the first time gets a counter at the default interval, so its first
            // request is always sampled.
            if (counter == null) {
                putCounter(url, API_INTERVAL_COUNT);
                counter = sampleCounters.get(url);
            }
            return counter.shouldSample();
        }
        // A null or empty url is never sampled.
        return false;
    }

}
