/*
 * Drives the APM SDK end to end against the local backend server. Each test sends events through
 * the tracker, the error handler or the flush service, then polls the server's recorded APM
 * batches, or a replaced transport, until its event appears. The server's state is shared by every
 * test that starts it, so checks look for their own event id or type across all batches rather
 * than counting batches. Failure paths point the collector URL at a path the server does not serve
 * and use ReqFailureCallback to learn of the failure or to switch the URL back.
 */
package com.dorratro.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorratro.apm.crashlytics.ErrorEventHandler;
import com.dorratro.apm.metrics.CustomTrace;
import com.dorratro.apm.transport.Transport;
import com.dorratro.apm.transport.TransportManager;
import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics;
import com.dorratro.appinsight.perf.v1alpha.Perf;
import com.google.protobuf.Any;
import com.telneria.analytics.v1.AnalyticsApi;
import com.telneria.apm.PBTrackerApi;
import com.telneria.apm.cache.SEPBDbAdapter;
import com.telneria.apm.config.CommonConfig;
import com.telneria.apm.network.PBFlushService;
import com.telneria.apm.network.ReqFailureCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmSdkTelemetryTest {

    /** A custom event goes through the tracker to the APM endpoint of the backend stand-in. */
    @Test
    public void customEventReachesBackend() throws Exception {
        // The base URL is read back from BACKEND_PROPERTY rather than built from the argument
        // passed here.
        BackendServer.start(0);
        String base = System.getProperty(BackendServer.BACKEND_PROPERTY);
        // Report, token and sampling URLs are all built from the same base, so every request of
        // the SDK goes to the local server.
        ApmAndroidSdk.Companion.init(RuntimeEnvironment.getApplication(), "aimusic", "aimusic-android", null, null,
                base + "/apm/clientreport", 60, 200, 200, "demoapp-apm", "ak", "sk",
                base + "/apm/token", base + "/apm/sampling/hit", false, false, "dev-1", null, 1.0);
        CustomTrace trace = new CustomTrace("song_play_event");
        trace.start();
        trace.putCustomAttribute("song", "ms_1");
        trace.stop();

        // The backend is shared by the tests of this run: find this event among the batches.
        Perf.MetricInfo info = null;
        // Up to 100 rounds. Each round moves the main looper's clock 61 s ahead so delayed work
        // posted there runs, then sleeps 100 ms of real time for the upload, so the wait lasts at
        // most about 10 s.
        for (int i = 0; i < 100 && info == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Thread.sleep(100);
            for (byte[] batch : BackendServer.state().apmBatches()) {
                // Each batch body is parsed as a BatchReportEventsRequest. Only events whose
                // payload type ends in MetricInfo and whose trace is song_play_event are taken,
                // which skips the events of other tests.
                for (AnalyticsApi.Event event : AnalyticsApi.BatchReportEventsRequest.parseFrom(batch).getEventsList()) {
                    if (event.getData().getTypeUrl().endsWith("MetricInfo")
                            && Perf.MetricInfo.parseFrom(event.getData().getValue()).getCustomTrace().getName().equals("song_play_event")) {
                        info = Perf.MetricInfo.parseFrom(event.getData().getValue());
                    }
                }
            }
        }
        // Null here means no matching event arrived within the 100 rounds.
        assertNotNull(info);
        assertEquals("song_play_event", info.getCustomTrace().getName());
        assertEquals("ms_1", info.getCustomAttributesMap().get("song"));
        assertEquals("aimusic-android", info.getApplicationInfo().getAppId());
    }

    /** Error events carry their client time in microseconds, as traces do. */
    @Test
    public void errorEventTimeIsMicroseconds() {
        Crashlytics.ErrorEvent[] sent = new Crashlytics.ErrorEvent[1];
        // The global transport is swapped for one that captures the error event. It is restored
        // before the assertions, so a failing check does not leave it in place for later tests.
        Transport previous = TransportManager.Companion.getTransport();
        TransportManager.Companion.setTransport(new Transport() {
            @Override
            public void send(String typeUrl, Perf.MetricInfo apmMetricInfo) {
            }

            @Override
            public void sendErrorEvent(String typeUrl, Crashlytics.ErrorEvent errorEvent) {
                sent[0] = errorEvent;
            }
        });
        ApmAndroidSdk.Companion.setEnableTrack(true);
        // Milliseconds times 1000 gives a lower bound in microseconds; for example, 5,000 ms
        // becomes 5,000,000 µs. A time stamped in milliseconds would be about 1000 times smaller
        // and fail the check at the end.
        long before = System.currentTimeMillis() * 1000;
        ErrorEventHandler handler = new ErrorEventHandler("ble_error");
        handler.record("timeout");
        handler.send();
        TransportManager.Companion.setTransport(previous);
        assertTrue(sent[0].getClientTimeUs() >= before);
        assertEquals(Crashlytics.ErrorType.NON_FATAL, sent[0].getErrorType());
    }

    /** A batch the server refuses stays queued for the next flush instead of being dropped. */
    @Test
    public void failedBatchIsKeptForNextFlush() throws Exception {
        BackendServer.start(0);
        CommonConfig config = new CommonConfig();
        config.setProjectId("fail");
        // A path the collector does not serve, so the upload fails and the failure callback fires.
        config.setServerURL(System.getProperty(BackendServer.BACKEND_PROPERTY) + "/no-such-collector");
        PBFlushService service = new PBFlushService(RuntimeEnvironment.getApplication(),
                new SEPBDbAdapter(RuntimeEnvironment.getApplication(), "fail"), config);
        CountDownLatch refused = new CountDownLatch(1);
        service.setReqFailureCallback(new ReqFailureCallback() {
            @Override
            public void run(int code, Map<String, List<String>> responseHeaders, String reason, Map<String, String> authHeaders) {
                refused.countDown();
            }
        });
        service.setHeader(Collections.emptyMap());
        // Put straight into the service's cache list, so the flush has exactly one event to send.
        service.getCacheList().put(AnalyticsApi.Event.newBuilder().setEventId("e1").setAppVersion("7.0.2").build().toByteArray());
        service.flush();
        // Waits up to 10 s for the failure to be reported.
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        // The cache can be empty while the batch is out. This loop waits up to 2 s (20 × 100 ms)
        // for the event to be put back before counting.
        for (int i = 0; i < 20 && service.getCacheList().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one: the refused event is kept once, neither dropped nor duplicated.
        assertEquals(1, service.getCacheList().size());
    }

    /** In a batch of two app versions, the event of the version whose upload fails is sent again. */
    @Test
    public void failedVersionOfAPartlySentBatchIsSentAgain() throws Exception {
        BackendServer.start(0);
        String base = System.getProperty(BackendServer.BACKEND_PROPERTY);
        CommonConfig config = new CommonConfig();
        config.setProjectId("partly");
        // The flush starts against a path that fails; the callback below then switches the same
        // config object to the collector.
        config.setServerURL(base + "/no-such-collector");
        PBFlushService service = new PBFlushService(RuntimeEnvironment.getApplication(),
                new SEPBDbAdapter(RuntimeEnvironment.getApplication(), "partly"), config);
        // The first version's upload is refused; the collector takes the uploads after it.
        service.setReqFailureCallback(new ReqFailureCallback() {
            @Override
            public void run(int code, Map<String, List<String>> responseHeaders, String reason, Map<String, String> authHeaders) {
                // The service was built with this config instance, so changing its URL here
                // affects the uploads that follow.
                config.setServerURL(base + "/apm/clientreport");
            }
        });
        service.setHeader(Collections.emptyMap());
        // Two events with different app versions, so the flush has more than one upload to make.
        service.getCacheList().put(AnalyticsApi.Event.newBuilder().setEventId("partly-1").setAppVersion("7.0.1").build().toByteArray());
        service.getCacheList().put(AnalyticsApi.Event.newBuilder().setEventId("partly-2").setAppVersion("7.0.2").build().toByteArray());
        service.flush();
        // Both are polled for. The refused one arrives only if it is sent again after the URL
        // switch.
        assertTrue(backendGets(event -> event.getEventId().equals("partly-1")));
        assertTrue(backendGets(event -> event.getEventId().equals("partly-2")));
    }

    /** Events tracked more often than the flush interval still go out once the interval has passed. */
    @Test
    public void steadilyTrackedEventsAreFlushedOnTheInterval() throws Exception {
        BackendServer.start(0);
        CommonConfig config = new CommonConfig();
        config.setProjectId("steady");
        config.setServerURL(System.getProperty(BackendServer.BACKEND_PROPERTY) + "/apm/clientreport");
        config.setFlushInterval(10);
        PBTrackerApi tracker = new PBTrackerApi(RuntimeEnvironment.getApplication(), config);
        tracker.start(Collections.emptyMap());
        // One event every 5 s for 30 s; the last one is not yet 10 s old.
        for (int i = 0; i < 6; i++) {
            // Only the type URL is set; the check below finds the event by its steady.Tick suffix.
            tracker.track(Any.newBuilder().setTypeUrl("type.googleapis.com/steady.Tick").build());
            // Moves the main looper's clock 5 s ahead. Six rounds make 30 s, three flush
            // intervals, even though a new event arrives every 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // Any one matching event passes; the check does not require all six.
        assertTrue(backendGets(event -> event.getData().getTypeUrl().endsWith("steady.Tick")));
    }

    /** Events stored by an earlier run that the server refuses stay stored and go out on a later flush. */
    @Test
    public void refusedStoredEventsAreSentLater() throws Exception {
        BackendServer.start(0);
        String base = System.getProperty(BackendServer.BACKEND_PROPERTY);
        // Written to the store named stored before the tracker exists, the same name as the
        // project id below, as an earlier run would leave it.
        new SEPBDbAdapter(RuntimeEnvironment.getApplication(), "stored").addEvent("events",
                AnalyticsApi.Event.newBuilder().setEventId("stored-1").setAppVersion("7.0.2").build().toByteArray());
        CommonConfig config = new CommonConfig();
        config.setProjectId("stored");
        config.setServerURL(base + "/no-such-collector");
        PBTrackerApi tracker = new PBTrackerApi(RuntimeEnvironment.getApplication(), config);
        CountDownLatch refused = new CountDownLatch(1);
        tracker.registerReqFailureCallback(new ReqFailureCallback() {
            @Override
            public void run(int code, Map<String, List<String>> responseHeaders, String reason, Map<String, String> authHeaders) {
                refused.countDown();
            }
        });
        // Starting the tracker makes it try to send the stored event to the failing URL.
        tracker.start(Collections.emptyMap());
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        // Gives the failed upload time to finish before the URL is changed.
        Thread.sleep(500);

        // Now the collector; the explicit flush below must still find the stored event.
        config.setServerURL(base + "/apm/clientreport");
        tracker.flush();
        assertTrue(backendGets(event -> event.getEventId().equals("stored-1")));
    }

    /** Whether an event that matches reaches the backend stand-in's APM batches within about 5 s. */
    private static boolean backendGets(Predicate<AnalyticsApi.Event> found) throws Exception {
        // 50 rounds of 100 ms, about 5 s in all. It sleeps before the first look, and each round
        // scans every batch the server has recorded, from all tests.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            for (byte[] batch : BackendServer.state().apmBatches()) {
                for (AnalyticsApi.Event event : AnalyticsApi.BatchReportEventsRequest.parseFrom(batch).getEventsList()) {
                    if (found.test(event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
