/*
 * Collects timing, count and size figures for an OkHttp call and prints them as a flat string map
 * when the call ends or fails. Each phase start callback stamps its field, and the matching end
 * callback adds the elapsed time to info and resets the field to 0. Repeated phases, such as
 * retried connects, therefore accumulate. callStart fills host, path and method, and callEnd or
 * callFailed stamps the end time and hands buildReport's map to MapPrinter. Nothing resets info,
 * so its figures build up over the instance's life.
 */
package app.http;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CallMetricsListener extends EventListener {
    /**
     * Filled by the callbacks below and read by buildReport; it is created once with the listener.
     */
    public CallInfo info = new CallInfo();

    // start timestamps of the phases in progress, 0 when no phase is running
    public long dnsStartTime = 0L;
    public long connectStartTime = 0L;
    public long secureStartTime = 0L;
    public long requestHeadersStartTime = 0L;
    public long requestBodyStartTime = 0L;
    public long responseHeadersStartTime = 0L;
    public long responseBodyStartTime = 0L;


    @Override
    public void callEnd(Call call) {
        // Uses elapsedRealtime like callStart, so callElapsed is not affected by wall-clock
        // changes; ts in the report is wall-clock time instead.
        info.endTime = SystemClock.elapsedRealtime();
        Map<String, String> report = buildReport(info);
        MapPrinter.print(report);
    }

    /**
     * Turns every CallInfo field into a string, with durations in milliseconds; host, api and
     * method go in as they are and are null if callStart never ran.
     */
    public static Map<String, String> buildReport(CallInfo entry) {
        Map<String, String> params = new HashMap<>();
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("host", entry.host);
        params.put("api", entry.api);
        params.put("method", entry.method);

        // Lists are rendered like "[a, b]", or "[]" when empty.
        params.put("connectAddresses", Arrays.toString(entry.connectAddresses.toArray()));
        params.put("failedConnectAddress", Arrays.toString(entry.failedConnectAddresses.toArray()));

        params.put("dnsElapsed", String.valueOf(entry.dnsElapsed));
        params.put("connectElapsed", String.valueOf(entry.connectElapsed));
        params.put("secureElapsed", String.valueOf(entry.secureElapsed));
        params.put("txHdElapsed", String.valueOf(entry.txHeadersElapsed));
        params.put("txBodyElapsed", String.valueOf(entry.txBodyElapsed));
        params.put("rxHdElapsed", String.valueOf(entry.rxHeadersElapsed));
        params.put("rxBodyElapsed", String.valueOf(entry.rxBodyElapsed));
        // Without a callStart, startTime is 0 and this gives the raw device uptime.
        params.put("callElapsed", String.valueOf(entry.endTime - entry.startTime));

        if (entry.exception != null) {
            params.put("exception", entry.exception);
        } else {
            params.put("exception", "");
        }

        if (entry.cause != null) {
            params.put("cause", entry.cause);
        } else {
            params.put("cause", "");
        }

        // Both network fields are read from NetworkMonitor at report time, not when the call
        // started.
        params.put("netType", NetworkMonitor.getInstance().resolveNetworkType());
        params.put("simOperationName", NetworkMonitor.getInstance().getNetworkType());
        params.put("rxHdCounts", String.valueOf(entry.rxHeadersCount));
        params.put("responseCode", String.valueOf(entry.responseCode));
        params.put("txBodyByteCount", String.valueOf(entry.txBodyByteCount));
        params.put("rxBodyByteCount", String.valueOf(entry.rxBodyByteCount));

        params.put("connectCount", String.valueOf(entry.connectCount));
        return params;
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        // Both end paths build the same report; only this one sets exception (the exception's
        // simple class name) and cause (its message, which may be null and then becomes "" in the
        // report).
        info.endTime = SystemClock.elapsedRealtime();
        if (ioe != null) {
            info.exception = ioe.getClass().getSimpleName();
            info.cause = ioe.getMessage();
        }

        Map<String, String> report = buildReport(info);
        MapPrinter.print(report);
    }

    @Override
    public void callStart(Call call) {
        info.startTime = SystemClock.elapsedRealtime();
        // api is the encoded path only; the query string is not recorded.
        info.host = call.request().url().host();
        info.api = call.request().url().encodedPath();
        info.method = call.request().method();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Time counts only if a start was seen, and the field is reset so the next attempt is
        // timed from its own start.
        if (connectStartTime > 0L) {
            info.connectElapsed += SystemClock.elapsedRealtime() - connectStartTime;
            connectStartTime = 0L;
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed attempt still adds its time to connectElapsed, and its address appears in both
        // failedConnectAddresses and connectAddresses.
        if (connectStartTime > 0L) {
            info.connectElapsed += SystemClock.elapsedRealtime() - connectStartTime;
            connectStartTime = 0L;
        }
        info.failedConnectAddresses.add(inetSocketAddress.toString());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Counts every attempt; e.g. one failed route and one successful route give connectCount 2
        // with both addresses listed.
        info.connectCount += 1;
        // If a start is already pending, the earlier timestamp is kept.
        if (connectStartTime == 0L) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
        info.connectAddresses.add(inetSocketAddress.toString());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (dnsStartTime > 0L) {
            info.dnsElapsed += SystemClock.elapsedRealtime() - dnsStartTime;
            dnsStartTime = 0L;
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (dnsStartTime == 0L) {
            dnsStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (requestBodyStartTime > 0L) {
            info.txBodyElapsed += SystemClock.elapsedRealtime() - requestBodyStartTime;
            requestBodyStartTime = 0L;
        }
        // A zero byte count leaves any earlier value in place; a later body replaces the count
        // instead of adding to it.
        if (byteCount > 0) {
            info.txBodyByteCount = byteCount;
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        if (requestBodyStartTime == 0L) {
            requestBodyStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (requestHeadersStartTime > 0L) {
            info.txHeadersElapsed += SystemClock.elapsedRealtime() - requestHeadersStartTime;
            requestHeadersStartTime = 0L;
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (requestHeadersStartTime == 0L) {
            requestHeadersStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (responseBodyStartTime > 0L) {
            info.rxBodyElapsed += SystemClock.elapsedRealtime() - responseBodyStartTime;
            responseBodyStartTime = 0L;
        }
        // Same rule as the request side: a non-zero count replaces the stored one.
        if (byteCount > 0) {
            info.rxBodyByteCount = byteCount;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        if (responseBodyStartTime == 0L) {
            responseBodyStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (responseHeadersStartTime > 0L) {
            info.rxHeadersElapsed += SystemClock.elapsedRealtime() - responseHeadersStartTime;
            responseHeadersStartTime = 0L;
        }
        if (response != null) {
            // Each headers event overwrites the code, so the report holds the code of the last
            // response read.
            info.responseCode = response.code();
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        // Counted before the timing check, so rxHdCounts shows how many times response headers
        // were read in the call.
        info.rxHeadersCount++;
        if (responseHeadersStartTime == 0L) {
            responseHeadersStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (secureStartTime > 0L) {
            info.secureElapsed += SystemClock.elapsedRealtime() - secureStartTime;
            secureStartTime = 0L;
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (secureStartTime == 0L) {
            secureStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Mutable record of the call's figures; the elapsed fields are sums in milliseconds, and
     * startTime and endTime are elapsedRealtime stamps.
     */
    public static class CallInfo {
        public String host;
        public String api;
        public String method;
        public String exception;
        public String cause;

        /**
         * Address of every connect attempt, failed ones included.
         */
        public List<String> connectAddresses;
        public List<String> failedConnectAddresses;

        public long startTime;
        public long dnsElapsed;
        public long connectElapsed;
        public long secureElapsed;
        public long txHeadersElapsed;
        public long txBodyElapsed;
        public long rxHeadersElapsed;
        public long rxBodyElapsed;
        public long endTime;

        public int responseCode;
        public int rxHeadersCount;

        public long txBodyByteCount;
        public long rxBodyByteCount;
        public int connectCount;

        /**
         * The zeros match Java's defaults; what matters is that both lists are non-null, since
         * buildReport calls toArray on them.
         */
        public CallInfo() {
            this.connectAddresses = new ArrayList();
            this.failedConnectAddresses = new ArrayList<>();

            this.startTime = 0L;
            this.dnsElapsed = 0L;
            this.connectElapsed = 0L;
            this.secureElapsed = 0L;
            this.txHeadersElapsed = 0L;
            this.txBodyElapsed = 0L;
            this.rxHeadersElapsed = 0L;
            this.rxBodyElapsed = 0L;
            this.endTime = 0L;

            this.rxHeadersCount = 0;
            this.responseCode = 0;

            this.txBodyByteCount = 0L;
            this.rxBodyByteCount = 0L;
            this.connectCount = 0;
        }
    }
}
