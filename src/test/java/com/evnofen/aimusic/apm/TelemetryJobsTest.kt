/*
 * Drives the app's telemetry paths against the backend test server: APM request metrics and error
 * events, crash alerts gated by remote config, log-server stat uploads including resending after
 * an outage, config delivery to listeners, the APM token call and the developer menu's log share.
 * Several tests first accept the agreement on the login screen so the gated SDKs run, then poll
 * what the backend recorded. waitFor couples virtual main-looper time with real sleeps, because
 * uploads and fetches finish on other threads but post their results to the main looper; await and
 * tap build on it.
 */
package com.evnofen.aimusic.apm

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.homemusic.HomeMusicService
import app.network.ApiConfig
import com.dorratro.apm.ApmAndroidSdk
import com.dorratro.apm.transport.Transport
import com.dorratro.apm.transport.TransportManager
import com.dorratro.appinsight.crashlytics.v1alpha.Crashlytics
import com.dorratro.appinsight.perf.v1alpha.Perf
import com.dorratro.tcloud_auth.TCloudAuth
import com.evnofen.aimusic.CrashSDKHelper
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.CommonConfig
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.cms.ConfigStringListener
import com.evnofen.aimusic.features.login.PhoneLoginActivity
import com.evnofen.aimusic.logstat.BlueToothLogServerStat
import com.evnofen.aimusic.sdk.AgreementSdkInitializer
import com.evnofen.aimusic.setting.SettingActivity
import com.evnofen.aimusic.xlog.AppCyLogManager
import com.evnofen.aimusic.xlog.XLogOutputStrategy
import com.telneria.analytics.v1.AnalyticsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration
import java.util.zip.ZipFile

/** APM, crash reports, remote config and logs, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TelemetryJobsTest {

    @Before
    fun backend() {
        // Every test needs the backend up before the app sends anything;
        // logsThatFailTogetherWhileOfflineAreAllSentLater later stops and restarts it.
        BackendServer.start(0)
    }

    /** Runs the main looper (stepping [step] of virtual time) until [check] holds, up to about 10 s. */
    private fun waitFor(step: Duration = Duration.ofMillis(100), check: () -> Boolean): Boolean {
        // Each of the 100 rounds advances virtual time by step and sleeps 100 ms real time; with
        // the default step that is about 10 s on both clocks, with a 61 s step about 6100 s of
        // virtual time.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (check()) return true
            Thread.sleep(100)
        }
        return false
    }

    @Suppress("OPT_IN_USAGE")
    private fun <T> await(call: suspend () -> T): T {
        // The call runs on the IO dispatcher while waitFor keeps the main looper turning, so a
        // call that waits on main-thread work still finishes; getCompleted rethrows the call's
        // exception if it failed.
        val job = GlobalScope.async(Dispatchers.IO) { call() }
        assertTrue(waitFor { job.isCompleted })
        return job.getCompleted()
    }

    private fun tap(view: View) {
        // Advancing the main clock a full second first means a click throttled by an earlier tap
        // inside that window is still taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /** Ticks the agreement on the login screen: the agreement-gated SDKs start (once a process). */
    private fun agreeAtLogin() {
        tap(Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get().findViewById(R.id.btnAgree))
        // Both conditions must hold: the initializer reaching state 2 and the APM tracker
        // reporting started, as the later assertions rely on live reporting.
        assertTrue(waitFor { AgreementSdkInitializer.initState == 2 && ApmAndroidSdk.tracker?.hasStarted() == true })
    }

    /** The events of the APM batches the backend got; the tracker flushes every 60 s. */
    private fun <T> apmEvents(type: String, parse: (ByteArray) -> T, found: (T) -> Boolean) =
        waitFor(Duration.ofSeconds(61)) {
            // Each stored batch is parsed as a BatchReportEventsRequest; events are matched by the
            // suffix of their payload type URL, then the parsed payload is handed to found. With
            // the 61 s step every round passes one 60 s flush.
            BackendServer.state().apmBatches().flatMap { AnalyticsApi.BatchReportEventsRequest.parseFrom(it).eventsList }
                .filter { it.data.typeUrl.endsWith(type) }.any { found(parse(it.data.value.toByteArray())) }
        }

    private fun fetchConfig(key: String, value: String) {
        BackendServer.state().putRemoteConfig(key, value)
        // The fetch completes asynchronously; waiting until the facade returns the value confirms
        // it replaced any default.
        AgcConfigManager.refreshConfig()
        assertTrue(waitFor { ConfigFacade.getConfigValue(key) == value })
    }

    @Test
    fun agreeingStartsApmReportingOfRequests() {
        agreeAtLogin()
        // The request is awaited first so its APM metric exists; the metric is then matched on the
        // exact URL the app builds for that endpoint.
        await { HomeMusicService.fetchHomePlaylist() }
        val url = ApiConfig.HOME_MUSIC_LIST()
        assertTrue(apmEvents("MetricInfo", { Perf.MetricInfo.parseFrom(it) }) { it.networkRequest.url == url })
    }

    @Test
    fun customEventWithNoOutcomeIsNotSentAsFailed() {
        val sent = mutableListOf<Perf.MetricInfo>()
        // The real transport is kept and put back after reporting, so later tests send over it
        // again.
        val previous = TransportManager.transport
        TransportManager.transport = object : Transport() {
            override fun send(typeUrl: String, apmMetricInfo: Perf.MetricInfo) { sent += apmMetricInfo }
            override fun sendErrorEvent(typeUrl: String, errorEvent: Crashlytics.ErrorEvent) {}
        }
        ApmAndroidSdk.enableTrack = true
        ApmReporter.report("plain_custom_event", mapOf("song" to "ms_2"))
        // The transport is restored right after report returns, so the event counts only if report
        // calls send before returning.
        TransportManager.transport = previous
        // single fails if no event or more than one event carries this name.
        assertEquals(Perf.CustomTraceStatus.CUSTOM_TRACE_STATUS_UNKNOWN,
            sent.single { it.customTrace.name == "plain_custom_event" }.customTrace.customTraceStatus)
    }

    @Test
    fun bleConnectResultGoesToTheLogServer() {
        agreeAtLogin()
        // The assertion finds the text anywhere in the event's JSON, so a unique marker per test
        // keeps the match unambiguous.
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "gatt-133")
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.toString().contains("gatt-133") } })
        // The start stat (ih_sys 1012, posted with no params once the agreement starts the SDKs) goes there too.
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.get("ev_ac")?.asString == "1012" } })
    }

    @Test
    fun foregroundLogsCarryTheUsageDuration() {
        agreeAtLogin()
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "dur-1")
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.toString().contains("dur-1") } })
        // The second report goes out only after the first reached the server; the check then
        // accepts any event carrying a use_dur field.
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "dur-2")
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.get("use_dur") != null } })
    }

    @Test
    fun logsThatFailTogetherWhileOfflineAreAllSentLater() {
        agreeAtLogin()
        // Waiting for the start stat keeps that upload from being the one lost when the server
        // goes down.
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.get("ev_ac")?.asString == "1012" } })
        BackendServer.stop()
        // Both uploads fail before their failure callbacks run on the main looper.
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "offline-1")
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "offline-2")
        // The first sleep gives both failing uploads time to finish, idle then runs their queued
        // failure callbacks, and the second sleep lets work they start off the main thread settle
        // before the backend returns.
        Thread.sleep(2000)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1000)
        BackendServer.start(0)
        // A new report after the restart gives the log uploader something to send; the two offline
        // markers must show up alongside it.
        BlueToothLogServerStat.ih_buetooth_connect_result.report(3, "online-3")
        assertTrue(waitFor { BackendServer.state().logEvents().any { it.toString().contains("online-3") } })
        // The whole event list is turned into one string so both markers are looked up at once.
        val sent = BackendServer.state().logEvents().toString()
        assertTrue(sent.contains("offline-1") && sent.contains("offline-2"))
    }

    @Test
    fun apmTokenIsSignedWithAnEmptySecret() {
        val gateway = ApiConfig.getBaseUrl() + "/apm/token"
        val tokens = mutableListOf<String>()
        runBlocking {
            TCloudAuth.getToken("demoapp", "demoapp-apm", "", "", gateway, null) { tokens += it }
            // The second call reads tokens[0], so the first call's callback must have run before
            // getToken returned; the assertion checks only the token from the second call.
            TCloudAuth.getToken("demoapp", "demoapp-apm", "", "", gateway, tokens[0]) { tokens += it }
        }
        assertTrue(tokens[1].startsWith("apm-token-"))
    }

    @Test
    fun javaCrashGoesToApmAndAlertWebhook() {
        fetchConfig("crash_alarm_config", """{"enableReporting":1,"allVersion":0,"versionCode":[702]}""")
        agreeAtLogin()
        // The crash callback is called directly with a made-up Java crash; its stack text is what
        // the alert must carry.
        CrashSDKHelper.CrashCallback().onCrashHandleStart(0, "IllegalStateException", "boom-1", "at Crash.first(Crash.kt:1)")
        assertTrue(waitFor { BackendServer.state().alerts().any { "Crash.first" in it } })
        assertTrue(apmEvents("ErrorEvent", { Crashlytics.ErrorEvent.parseFrom(it) }) { it.name == "app_crash_event" && it.reason == "boom-1" })
    }

    @Test
    fun crashAlarmOnlyForListedVersions() {
        // Unlike javaCrashGoesToApmAndAlertWebhook, 702 is given here as a string and 701 as a
        // number; with this list no alert may reach the backend.
        fetchConfig("crash_alarm_config", """{"enableReporting":1,"allVersion":0,"versionCode":["702",701]}""")
        CrashSDKHelper.CrashCallback().onCrashHandleStart(0, "IllegalStateException", "boom-2", "at Crash.second(Crash.kt:2)")
        // An absent alert can't be waited for, so the check follows a fixed one-second pause.
        Thread.sleep(1000)
        assertFalse(BackendServer.state().alerts().any { "Crash.second" in it })
    }

    @Test
    fun fetchedConfigReachesListenersOverTheDefaults() {
        val heard = mutableListOf<String>()
        val listener = object : ConfigStringListener() {
            override fun onConfigChanged(resCode: String, value: String, flag: Boolean) {
                heard += value
            }
        }
        // The listener is registered before the fetch so it hears the change from the default to
        // the fetched value.
        ConfigFacade.addListener("server_log_host", listener)
        fetchConfig("server_log_host", "logs.example")
        assertTrue(waitFor { "logs.example" in heard })
        // A key the server does not send keeps its default from agc_config_defaults.
        assertEquals(20, ConfigFacade.getConfigData("cms_common_config", CommonConfig::class.java)!!.batteryLow)
    }

    @Test
    fun developerMenuSharesTodaysLog() {
        // The start (BaseSdkInitializer) adds the xlog output once a process; this test's
        // Application has its own files directory.
        Logger.addStrategy(XLogOutputStrategy.builder().setLoggable(true).build())
        Logger.info("TelemetryJobsTest", "log-marker-1")
        val menu = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tap(menu.findViewById(R.id.uploadLogTv))
        // peekNextStartedActivity leaves the intent queued, so the next line still gets it.
        assertTrue(waitFor { shadowOf(menu).peekNextStartedActivity() != null })
        val chooser = shadowOf(menu).nextStartedActivity
        // The started intent is a chooser; the share intent sits in its EXTRA_INTENT, and the log
        // file's Uri in that intent's EXTRA_STREAM.
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            .getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared file is read through the content resolver, as the receiving app would read
        // it.
        val text = menu.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        assertTrue(text.contains("log-marker-1"))

        // The log export zips the recent log files.
        val zip = await { AppCyLogManager.grepCyLog() }!!
        // use closes the zip file after its entries are scanned for an .xlog file.
        assertTrue(ZipFile(zip).use { z -> z.entries().toList().any { it.name.endsWith(".xlog") } })
    }
}
