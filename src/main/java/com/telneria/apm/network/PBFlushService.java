/*
 * Uploads analytics events as gzip-compressed protobuf batches over HTTP POST, taking them from an
 * in-memory queue and from a database cache. Public flush calls and the activity-pause callback
 * post messages to one background HandlerThread. Its handler drains the queue in batches of
 * commonConfig.getSendDataSize() events and pulls batches out of the database. A worker batch is
 * parsed back into events, grouped by app version and sent as one request per group; failed groups
 * return to the memory queue, and a refused database batch is written back to the database.
 * Requests copy every entry of the header map, so setHeader has to be called before a flush.
 */
package com.telneria.apm.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telneria.analytics.v1.AnalyticsApi;
import com.telneria.apm.cache.SEPBDataOperation;
import com.telneria.apm.cache.SEPBDbAdapter;
import com.telneria.apm.config.CommonConfig;
import com.telneria.apm.config.DeviceConfig;
import com.telneria.apm.config.UrlConstants;
import com.telneria.apm.log.SEPBLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

public class PBFlushService implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SEPB.EventFlush";

    private final Worker normalTrackWorker;
    private final Context context;
    /**
     * FIFO of serialized events waiting to be sent. With the default capacity of
     * Integer.MAX_VALUE, put only blocks at that many entries, and getCacheList hands this same
     * queue to outside code.
     */
    private final LinkedBlockingQueue<byte[]> cacheList = new LinkedBlockingQueue<byte[]>();
    /**
     * Empty array used only as a monitor; it serializes draining the queue, putting failed events
     * back, and reading and cleaning the database.
     */
    private final byte[] cacheSyncLock;
    private final CommonConfig commonConfig;
    private final SEPBDbAdapter dbAdapter;

    private ReqFailureCallback reqFailureCallback;

    private static final int FLUSH_QUEUE = 0;
    private static final int FLUSH_ALL = 1;
    /**
     * Database events the worker treats as pending. flushDatabaseCache does nothing while this is
     * zero or less, so setDbCacheCount must raise it first. It is refreshed from cleanupEvents
     * after each read and from getEventCount after a refused send.
     */
    private int dbCacheCount = 0;

    private static final int DEFAULT_HTTP_TIMEOUT = 30000;
    /**
     * Upper bound on the batches one worker message sends, since each successful batch starts the
     * next with the count lowered by one.
     */
    private static final int MAX_REPEAT_COUNT = 100;

    /**
     * Request headers copied onto every POST; they are also handed back to reqFailureCallback on a
     * non-200 reply.
     */
    private Map<String, String> header;
    private String distinctId = "";

    /**
     * HandlerThread that owns the send loop; messages go through the Handler set after start and
     * are dropped while that Handler is still null.
     */
    public static class Worker extends HandlerThread {

        private Handler handler;
        private final byte[] syncLock = new byte[0];

        public Worker(String name, int priority) {
            super(name, priority);
        }

        /**
         * Posts at the back of the worker's queue, so flushes run one after another on the worker
         * thread rather than concurrently.
         */
        public void runMessage(Message message) {
            synchronized (syncLock) {
                if (null != handler) {
                    handler.sendMessage(message);
                }
            }
        }

        /**
         * Same as runMessage, but delivered after delay milliseconds.
         */
        public void runMessageOnce(Message message, long delay) {
            synchronized (syncLock) {
                if (null != handler) {
                    handler.sendMessageDelayed(message, delay);
                }
            }
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }
    }

    public class WorkerTrackMessageHandler extends Handler {
        public WorkerTrackMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // FLUSH_QUEUE drains up to MAX_REPEAT_COUNT memory batches and then sends a single
            // database batch; FLUSH_ALL only works the database, for up to MAX_REPEAT_COUNT
            // batches. The HTTP requests for both are made on this worker thread.
            switch (msg.what) {
                case FLUSH_QUEUE:
                    flushMemCache(MAX_REPEAT_COUNT);
                    flushDatabaseCache(1);
                    break;
                case FLUSH_ALL:
                    flushDatabaseCache(MAX_REPEAT_COUNT);
                    break;
            }
        }
    }

    public PBFlushService(Context context, SEPBDbAdapter dbAdapter, CommonConfig config) {
        this.context = context;
        this.cacheSyncLock = new byte[0];
        this.commonConfig = config;
        this.dbAdapter = dbAdapter;

        normalTrackWorker = new Worker("com.example.telneria.normal.tracker", 1);

        // start must come before getLooper, because getLooper waits for the running thread to
        // create its Looper and returns null for a thread that was never started.
        normalTrackWorker.start();
        normalTrackWorker.setHandler(new WorkerTrackMessageHandler(normalTrackWorker.getLooper()));

        try {
            // Registering for activity callbacks is what turns an activity pause into a database
            // flush; if the cast or registration throws, it is only logged and explicit flush
            // calls still work.
            final Application app = (Application) context.getApplicationContext();
            if (null != app) {
                app.registerActivityLifecycleCallbacks(this);
            }
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }

    /**
     * 将批量的事件加入到缓存
     */
    private void cacheFailureEventList(List<byte[]> failureEventList) {
        // Holding cacheSyncLock keeps returned events from interleaving with a batch that
        // flushMemCache is draining; null entries are skipped.
        synchronized (cacheSyncLock) {
            for (int i = 0; i < failureEventList.size(); i++) {
                byte[] eventData = failureEventList.get(i);
                if (null == eventData) {
                    continue;
                }
                try {
                    cacheList.put(eventData);
                } catch (Exception e) {
                    SEPBLog.log(e);
                }
            }
        }
    }

    /**
     * Returns orig gzip-compressed, or an empty array if compression throws.
     */
    private byte[] encodeData(byte[] orig) {
        GZIPOutputStream gos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(orig.length);
            gos = new GZIPOutputStream(baos);
            gos.write(orig);
            // close, not just write, emits the gzip trailer; calling toByteArray before it would
            // give an incomplete stream.
            gos.close();
            byte[] ret = baos.toByteArray();
            baos.close();
            return ret;
        } catch (Exception e) {
            SEPBLog.log(e);
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new byte[0];
    }

    /**
     * Both guards report through callback.onFailure and return before any connection is opened;
     * the empty check also keeps flushToGw from reading getEvents(0) on an empty batch.
     */
    public void flush(List<byte[]> eventList, boolean deleteEvents, final HTTPCallback.stringCallback callback) {
        if (commonConfig.getServerURL().isEmpty()) {
            callback.onFailure(ResponseError.SERVER_URL_IS_NULL.getCode(), ResponseError.SERVER_URL_IS_NULL.getReason());
            return;
        }

        if (eventList.size() == 0) {
            callback.onFailure(ResponseError.EVENT_LIST_IS_EMPTY.getCode(), ResponseError.EVENT_LIST_IS_EMPTY.getReason());
            return;
        }

        try {
            flushToGw(eventList, deleteEvents, callback);
        } catch (Exception e) {
            SEPBLog.log(e);
        }
    }

    private void flushToGw(List<byte[]> eventList, boolean deleteEvents, final HTTPCallback.stringCallback callback) {
        HttpURLConnection connection = null;
        try {
            // The whole list goes out as one request, with its event count appended to the URL
            // after UrlConstants.getSIZE().
            final URL url = new URL(commonConfig.getServerURL() + "?"
                    + UrlConstants.getSIZE() + eventList.size());

            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                // A null connection is passed to onResponse, so the callback has to accept null
                // there.
                callback.onResponse(null, deleteEvents);
                return;
            }

            final AnalyticsApi.BatchReportEventsRequest.Builder builder = AnalyticsApi.BatchReportEventsRequest.newBuilder();
            for (int i = 0; i < eventList.size(); i++) {
                byte[] e = eventList.get(i);
                builder.addEvents(AnalyticsApi.Event.parseFrom(e));
            }

            // The app and OS version of the first event stand for the whole batch, with
            // DeviceConfig values used when that event has them empty.
            AnalyticsApi.Event e = builder.getEvents(0);
            String appVer = e.getAppVersion();
            String osVer = e.getOsVersion();
            String pid = (commonConfig.getProjectId() == null) ? "" : commonConfig.getProjectId();
            String appName = (commonConfig.getAppName() == null) ? "" : commonConfig.getAppName();
            final AnalyticsApi.SuperProperty.Builder spBuilder = AnalyticsApi.SuperProperty.newBuilder()
                    .setProjectId(pid)
                    .setAppName(appName)
                    .setAppVersion(TextUtils.isEmpty(appVer) ? DeviceConfig.getAppVersion() : appVer)
                    .setUserAgent(DeviceConfig.getUserAgent())
                    .setPlatform(AnalyticsApi.SuperProperty.PlatformType.ANDROID)
                    .setDeviceId(DeviceConfig.getDeviceId())
                    .setOsVersion(TextUtils.isEmpty(osVer) ? DeviceConfig.getOsVersion() : osVer)
                    .setLibVersion(TextUtils.isEmpty(commonConfig.getLibVersion()) ? DeviceConfig.getLibSubversion() :
                            commonConfig.getLibVersion())
                    .setLibSubversion(DeviceConfig.getLibSubversion())
                    .setManufacturer(DeviceConfig.getManufacturer())
                    .setBrand(DeviceConfig.getBrand())
                    .setModel(DeviceConfig.getModel())
                    .setScreenHeight(DeviceConfig.getScreenHeight())
                    .setScreenWidth(DeviceConfig.getScreenWidth())
                    .setNetworkType(DeviceConfig.getNetworkType(context))
                    .setIsWifi(DeviceConfig.getIsWifi())
                    .setTimezoneOffset(DeviceConfig.getTimezoneOffset())
                    .setCountryCode(DeviceConfig.getCountryCode());
            SEPBLog.log(TAG, "Network type: " + spBuilder.getNetworkType()
                    + " isWiFi: " + spBuilder.getIsWifi());

            if (this.distinctId != null) {
                spBuilder.setDistinctId(this.distinctId);
            }

            // The request is fully built and compressed first because setFixedLengthStreamingMode
            // below needs the exact byte count.
            final byte[] gzip = encodeData(builder.setSuperProperty(spBuilder.build()).build().toByteArray());

            // Redirects are not followed, so a 3xx reply reaches the callback as is.
            connection.setInstanceFollowRedirects(false);
            connection.setFixedLengthStreamingMode(gzip.length);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            Iterator iter = this.header.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.setConnectTimeout(DEFAULT_HTTP_TIMEOUT);
            connection.setReadTimeout(DEFAULT_HTTP_TIMEOUT);

            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(gzip);
            bos.flush();

            // onResponse runs while the connection is still open, so the callback has to read the
            // status and body before returning; the streams and connection are closed right after.
            callback.onResponse(connection, deleteEvents);

            if (null != os) {
                os.close();
            }
            bos.close();
            connection.disconnect();

        } catch (Exception e) {
            SEPBLog.log(e);
            if (connection != null) {
                connection.disconnect();
            }
            // Any exception from building the URL to writing the body, including a parse error on
            // a single event, fails the whole batch, with the exception's message appended to the
            // reason.
            callback.onFailure(ResponseError.HTTP_REQUEST_EXCEPTION.getCode(),
                    ResponseError.HTTP_REQUEST_EXCEPTION.getReason() + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * 立即上传事件
     */
    private void flushAllNow() {
        // Posts FLUSH_ALL at once, which only works the database cache.
        final Message msg = Message.obtain();
        msg.what = FLUSH_ALL;
        normalTrackWorker.runMessage(msg);
    }

    /**
     * 获取数据库缓存事件，批量上报
     */
    private void flushDatabaseCache(final int maxRepeatCount) {
        // Nothing is read unless repeats remain and dbCacheCount says events are pending.
        if (maxRepeatCount <= 0 || dbCacheCount <= 0) {
            return;
        }

        List<String> sendEvents = new ArrayList<>();
        // One-element array so the count set inside the lock can be read by the anonymous
        // callback, which needs an effectively final variable.
        final int[] sendCount = new int[1];
        final SEPBDataOperation.QueryResult res;
        synchronized (cacheSyncLock) {
            // Reads up to getSendDataSize rows from the events table and deletes their ids under
            // the same lock, so another read through this class cannot pick up the same rows;
            // until the send ends, the batch exists only in res.
            res = dbAdapter.generateDataString(
                    "events", commonConfig.getSendDataSize());
            if (null != res && null != res.result) {
                try {
                    sendCount[0] = res.result.size();
                    if (res.result.size() == 0) {
                        // Returning here also leaves the synchronized block.
                        return;
                    }
                    Set<String> ids = new HashSet<String>(res.ids);
                    // If cleanup throws, the exception is only logged and the batch is still sent
                    // below.
                    dbCacheCount = dbAdapter.cleanupEvents("events", ids);
                } catch (Exception e) {
                    SEPBLog.log(e);
                }
            } else {
                return;
            }
        }

        flush(res.result, new HTTPCallback.strResultCallback() {
            @Override
            public void onSuccess(int stateCode, String message) {
                SEPBLog.log(TAG, "上报事件个数："
                                + sendCount[0] + "， 返回码："
                                + stateCode + "，返回信息：" + message);
                // On success the next database batch is pulled with one fewer repeat; a repeat
                // count of 1 sends one batch even if three are pending, since the next call gets 0
                // and returns.
                flushDatabaseCache(maxRepeatCount - 1);
            }

            @Override
            public void onFailure(int resCode, String message) {
                SEPBLog.log(TAG, "返回码："
                                + resCode + "， 错误信息：" + message);
                // The refused batch is stored again for a later flush.
                for (byte[] event : res.result) {
                    dbAdapter.addEvent("events", event);
                }
                // dbCacheCount is reread from the table so the next flush sees the rows just added
                // back.
                dbCacheCount = dbAdapter.getEventCount("events");
            }

            @Override
            public void onRedirect(int status, String content, boolean flag) {
            }
        });
    }

    /**
     * 获取内存缓存事件，立即上报
     */
    private void flushMemCache(final int maxRepeatCount) {
        // Returns without a request while the queue is empty; this size check outside the lock is
        // only a fast path.
        if (maxRepeatCount <= 0 || cacheList.size() == 0) {
            return;
        }

        List<byte[]> eventList = new ArrayList<>();

        synchronized (cacheSyncLock) {
            // Takes at most getSendDataSize events per batch; for example, 250 queued with a size
            // of 100 gives batches of 100, 100 and 50 on successive successful calls.
            while (eventList.size() < commonConfig.getSendDataSize() && cacheList.size() > 0) {
                byte[] event = cacheList.poll();
                if (event == null) {
                    continue;
                }
                eventList.add(event);
            }
        }

        flush(eventList, new HTTPCallback.strResultCallback() {
            @Override
            public void onSuccess(int stateCode, String message) {
                SEPBLog.log(TAG, "上报事件个数："
                                + eventList.size() + "， 返回码："
                                + stateCode + "，返回信息：" + message);
                // The next batch is taken only after success. A failure puts the batch back and
                // leaves the rest of the queue for a later flush.
                flushMemCache(maxRepeatCount - 1);

            }

            @Override
            public void onFailure(int resCode, String message) {
                SEPBLog.log(TAG, "返回码："
                                + resCode + ", 错误信息：" + message);
                // The failed batch goes back to the queue for the next flush.
                cacheFailureEventList(eventList);
            }

            @Override
            public void onRedirect(int status, String content, boolean flag) {

            }
        });
    }

    public void flush() {
        flushDelay(0);
    }

    /**
     * delay is in milliseconds; each call obtains a new Message, so repeated calls queue repeated
     * flushes rather than merging into one.
     */
    public void flushDelay(long delay) {
        final Message msg = Message.obtain();
        msg.what = FLUSH_QUEUE;
        if (delay == 0) {
            normalTrackWorker.runMessage(msg);
        } else {
            normalTrackWorker.runMessageOnce(msg, delay);
        }
    }

    /**
     * 批量上报返回上报成功或者失败
     */
    public void flush(List<byte[]> eventList, final HTTPCallback.strResultCallback callback) {
        // This overload parses every event and leaves out any that fail to parse or have an empty
        // app version, which are neither sent nor put back. It then sends one request per distinct
        // app version. If no event survives, eventMap is empty, so the failure branch below
        // reports 0 failed events.
        if (commonConfig.getServerURL().isEmpty()) {
            callback.onFailure(ResponseError.SERVER_URL_IS_NULL.getCode(), ResponseError.SERVER_URL_IS_NULL.getReason());
            return;
        }

        if (eventList.size() == 0) {
            callback.onFailure(ResponseError.EVENT_LIST_IS_EMPTY.getCode(), ResponseError.EVENT_LIST_IS_EMPTY.getReason());
            return;
        }

        try {
            Map<String, List<AnalyticsApi.Event>> eventMap = new HashMap<>();
            Map<String, String> osMap = new HashMap<>();
            // 按App版本进行分组
            int size = eventList.size();
            List<AnalyticsApi.Event> validEvents = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                try {
                    AnalyticsApi.Event event = AnalyticsApi.Event.parseFrom(eventList.get(i));
                    if (!TextUtils.isEmpty(event.getAppVersion())) {
                        validEvents.add(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int validEventSize = validEvents.size();
            for (int i = 0; i < validEventSize; i++) {
                try {
                    AnalyticsApi.Event event = validEvents.get(i);
                    String ver = event.getAppVersion();
                    String os = event.getOsVersion();
                    if (!eventMap.containsKey(ver)) {
                        eventMap.put(ver, new ArrayList<AnalyticsApi.Event>());
                    }

                    ArrayList<AnalyticsApi.Event> list = (ArrayList<AnalyticsApi.Event>) eventMap.get(ver);
                    if (null != list) {
                        list.add(event);
                    }

                    // The OS version sent for a group is that of the last event seen with this app
                    // version, since each event overwrites the entry.
                    osMap.put(ver, os);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 上报事件
            int failureCount = 0;
            int failureEventCount = 0;
            List<byte[]> failureEvents = new ArrayList<>();
            Iterator iter = eventMap.keySet().iterator();
            while (iter.hasNext()) {
                String appVer = (String) iter.next();
                List<AnalyticsApi.Event> versionEvents = eventMap.get(appVer);
                // Groups are sent one after another and synchronously, in HashMap iteration order
                // rather than input order.
                boolean isSuccess = flushToGwSync(versionEvents, appVer, osMap.get(appVer));
                if (!isSuccess) {
                    failureCount++;
                    failureEventCount = failureEventCount + versionEvents.size();
                    for (AnalyticsApi.Event event : versionEvents) {
                        failureEvents.add(event.toByteArray());
                    }
                }
            }

            final Result result = new Result();
            // Failure is reported only when every app-version group failed. For example, 10 valid
            // events in 3 groups where one group of 4 fails gives code 200 with "6 succeeded, 4
            // failed", and the 4 go back to the memory queue to be sent again.
            if (failureCount == eventMap.size()) {
                result.code = ResponseError.EVENT_SEND_FAILED_ERROR.getCode();
                result.data = "上报失败事件个数：" + validEventSize;
            } else {
                // Failed groups go back to the memory queue only on partial failure; when every
                // group fails, nothing is queued here and putting the batch back is left to the
                // caller.
                cacheFailureEventList(failureEvents);
                result.code = 200;
                result.data = "上报成功事件个数：" + (validEventSize - failureEventCount) + "，上报失败事件个数：" + failureEventCount;
            }
            // deleteEvents is passed as false, and the Result goes to the callback's onResponse.
            callback.onResponse(result, false);
        } catch (Exception e) {
            // An exception at this level is only logged, and the callback is not reached for this
            // batch.
            SEPBLog.log(e);
        }
    }

    /**
     * 同步上报同一App版本的事件
     */
    private boolean flushToGwSync(List<AnalyticsApi.Event> eventList, String appVer, String osVer) {
        // Returns true only when the server answers 200; any other status or any exception gives
        // false, which counts the whole group as failed in flush.
        SEPBLog.log(TAG, "准备上报事件个数：" + eventList.size() + "，appVer：" + appVer + "，osVer：" + osVer);

        HttpURLConnection connection = null;
        try {
            final URL url = new URL(commonConfig.getServerURL() + "?" +
                    UrlConstants.getSIZE() + eventList.size());

            connection = (HttpURLConnection) url.openConnection();
            if (connection == null) {
                return false;
            }

            final AnalyticsApi.BatchReportEventsRequest.Builder builder = AnalyticsApi.BatchReportEventsRequest.newBuilder();
            for (int i = 0; i < eventList.size(); i++) {
                AnalyticsApi.Event e = eventList.get(i);
                builder.addEvents(e);
            }

            String pid = (commonConfig.getProjectId() == null) ? "" : commonConfig.getProjectId();
            String appName = (commonConfig.getAppName() == null) ? "" : commonConfig.getAppName();
            final AnalyticsApi.SuperProperty.Builder spBuilder = AnalyticsApi.SuperProperty.newBuilder()
                    .setProjectId(pid)
                    .setAppName(appName)
                    .setAppVersion(appVer)
                    .setUserAgent(DeviceConfig.getUserAgent())
                    .setPlatform(AnalyticsApi.SuperProperty.PlatformType.ANDROID)
                    .setDeviceId(DeviceConfig.getDeviceId())
                    .setOsVersion(osVer)
                    .setLibVersion(TextUtils.isEmpty(commonConfig.getLibVersion()) ? DeviceConfig.getLibSubversion() :
                            commonConfig.getLibVersion())
                    .setLibSubversion(DeviceConfig.getLibSubversion())
                    .setManufacturer(DeviceConfig.getManufacturer())
                    .setBrand(DeviceConfig.getBrand())
                    .setModel(DeviceConfig.getModel())
                    .setScreenHeight(DeviceConfig.getScreenHeight())
                    .setScreenWidth(DeviceConfig.getScreenWidth())
                    .setNetworkType(DeviceConfig.getNetworkType(context))
                    .setIsWifi(DeviceConfig.getIsWifi())
                    .setTimezoneOffset(DeviceConfig.getTimezoneOffset())
                    .setCountryCode(DeviceConfig.getCountryCode());
            SEPBLog.log(TAG, "Network type: " + spBuilder.getNetworkType()
                    + " isWiFi: " + spBuilder.getIsWifi());

            if (this.distinctId != null) {
                spBuilder.setDistinctId(this.distinctId);
            }

            final byte[] gzip = encodeData(builder.setSuperProperty(spBuilder.build()).build().toByteArray());
            connection.setInstanceFollowRedirects(false);
            connection.setFixedLengthStreamingMode(gzip.length);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            Iterator iter = this.header.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.setConnectTimeout(DEFAULT_HTTP_TIMEOUT);
            connection.setReadTimeout(DEFAULT_HTTP_TIMEOUT);

            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(gzip);
            bos.flush();

            if (null != os) {
                os.close();
            }
            bos.close();

            int res = connection.getResponseCode();
            if (res != 200) {
                // On a non-200 reply, an optional reqFailureCallback receives the status, the
                // response headers, the response message and the request headers.
                if (null != reqFailureCallback) {
                    reqFailureCallback.run(res,
                            connection.getHeaderFields(),
                            connection.getResponseMessage(),
                            getHeader()
                    );
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            SEPBLog.log(e);
            return false;
        } finally {
            // The connection is disconnected on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each activity pause posts FLUSH_ALL, sending pending database batches on the worker
        // thread.
        flushAllNow();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns the live queue itself, so events put into it are what flushMemCache later drains.
     */
    public LinkedBlockingQueue<byte[]> getCacheList() {
        return this.cacheList;
    }

    /**
     * Needs a positive count for any database flush to start.
     */
    public void setDbCacheCount(int count) {
        this.dbCacheCount = count;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * When did is null, the senders skip setDistinctId and the request carries no distinct id.
     */
    public void setDistinctId(String did) {
        this.distinctId = did;
    }

    /**
     * Optional; while it is null, a non-200 reply shows only in flushToGwSync's false return.
     */
    public void setReqFailureCallback(ReqFailureCallback cb) {
        this.reqFailureCallback = cb;
    }
}
