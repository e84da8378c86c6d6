package stubs.backend;

import com.elrinix.library.codec.NativeCodecStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's backend: a small HTTP server on this machine (localhost only) that speaks
 * the app's wire format. A request's sign (SignInterceptor: X-R-* header values, sorted query
 * values, md5 of the body, ts) is checked; its body is decoded as the app writes it (x-decrypt
 * AES layer, then X-R-Encoding/Encryption/Compression); the answer is the envelope
 * {code, msg, data, sign} that AppDataGsonResponseCallback reads, data encrypted as
 * CryptoUtils.encryptText writes it and the whole answer encoded as the request's X-R-Accept-*
 * headers ask. The endpoints and their state are in {@link BackendState}. Telemetry (APM token,
 * sampling, gzip event batches; alert webhook; remote config) is plain JSON, see
 * {@link BackendState#telemetry}. The port's listener is {@link OssServer}, the OSS stand-in, which
 * pipes every connection but the OSS SDK's uploads to this JDK server.
 * <p>
 * Start: {@link #start(int)} (0 = a free port; sets the evnofen.backend property that ApiConfig
 * reads), or {@code java stubs.backend.BackendServer [port]} (default {@value #DEFAULT_PORT}).
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18700;
    public static final String BACKEND_PROPERTY = "evnofen.backend";

    /** Envelope codes. */
    public static final int OK = 0;
    public static final int BAD_SIGN = 400001;
    public static final int NOT_LOGGED_IN = 400003;
    public static final int BAD_REQUEST = 400010;
    public static final int NOT_FOUND = 404000;

    private static HttpServer server;
    private static OssServer front;
    private static BackendState state;

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return front.port();
        }
        state = new BackendState();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        // The port's listener is the OSS stand-in, which pipes all but the object uploads to this server.
        front = new OssServer(port, server.getAddress().getPort());
        int bound = front.port();
        System.setProperty(BACKEND_PROPERTY, "http://127.0.0.1:" + bound);
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
            server.stop(0);
            server = null;
        }
    }

    /** The stand-in's base URL (http://127.0.0.1:port), as set in evnofen.backend. */
    static String baseUrl() {
        return System.getProperty(BACKEND_PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT);
    }

    public static BackendState state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/update/check".equals(path)) {
                // The app-update check of the update SDK stand-in: plain JSON, no sign.
                byte[] body = state.appUpdate().toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
                return;
            }
            if (path.startsWith("/midi/")) {
                // A preset's MIDI resource, as /preset/listPresetMidi names it.
                byte[] midi = state.midi(path.substring(6));
                if (midi == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "audio/midi");
                ex.sendResponseHeaders(200, midi.length);
                ex.getResponseBody().write(midi);
                return;
            }
            if ("/update/apk".equals(path) && state.appFile() != null) {
                // The published release's file, which the update SDK stand-in downloads.
                byte[] file = state.appFile();
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
            if (path.startsWith("/terms/")) {
                byte[] page = ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                return;
            }
            if (path.startsWith("/apm/") || path.startsWith("/alert/") || "/remote-config".equals(path)) {
                byte[] answer = state.telemetry(path, readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                return;
            }
            if (!path.startsWith("/api/")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            if ("/api/log/upload".equals(path)) {
                // The log server (LogServer): unsigned, answers {"ret":2000} when it took the items.
                byte[] answer = ("{\"ret\":" + state.logUpload(decodeBody(ex, raw)) + "}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                return;
            }
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject reqJson;
            BackendState.Result result;
            String sign = first(query, "sign");
            if (sign == null) {
                reqJson = new JsonObject();
                result = BackendState.Result.error(BAD_SIGN, "sign missing");
            } else if (sign != null && !sign.equalsIgnoreCase(computeSign(ex, query, raw))) {
                reqJson = new JsonObject();
                result = BackendState.Result.error(BAD_SIGN, "sign invalid");
            } else {
                reqJson = decodeBody(ex, raw);
                String ticket = ticket(first(query, "service_ticket"));
                result = state.handle(path.substring(4), reqJson, ticket);
            }
            writeAnswer(ex, reqJson, result);
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    /** The same digest SignInterceptor.computeSign makes on the app's side. */
    static String computeSign(HttpExchange ex, Map<String, List<String>> query, byte[] body) throws Exception {
        StringBuilder raw = new StringBuilder();
        TreeMap<String, String> xr = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase();
            if (name.startsWith("x-r-") && !h.getValue().isEmpty() && !h.getValue().get(0).isEmpty()) {
                xr.put(name, h.getValue().get(0));
            }
        }
        for (String v : xr.values()) {
            raw.append(v);
        }
        List<String> names = new ArrayList<>(query.keySet());
        Collections.sort(names);
        for (String name : names) {
            if ("ts".equalsIgnoreCase(name) || "sign".equalsIgnoreCase(name)) {
                continue;
            }
            List<String> values = new ArrayList<>(query.get(name));
            Collections.sort(values);
            for (String v : values) {
                raw.append(v);
            }
        }
        if (body.length > 0) {
            raw.append(md5(body));
        }
        raw.append(first(query, "ts"));
        return md5(raw.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject decodeBody(HttpExchange ex, byte[] body) throws IOException {
        if ("true".equalsIgnoreCase(ex.getRequestHeaders().getFirst("x-decrypt"))) {
            body = NativeCodecStandIn.nDecode(body);
        }
        if (body == null || body.length == 0) {
            return new JsonObject();
        }
        if ("base64".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-R-Encoding"))) {
            body = Base64.getMimeDecoder().decode(body);
        }
        if ("wsg".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-R-Encryption"))) {
            body = NativeCodecStandIn.nDecode(body);
        }
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-R-Compression"))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static void writeAnswer(HttpExchange ex, JsonObject req, BackendState.Result result) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", result.code);
        // The STS token answer is read by its HTTP-like status (200) instead of the code.
        envelope.addProperty("status", result.code == OK ? 200 : result.code);
        envelope.addProperty("msg", result.msg);
        if (result.data != null) {
            envelope.addProperty("data", encryptText(result.data.toString()));
        }
        if (req.has("sign") && req.get("sign").isJsonPrimitive()) {
            envelope.addProperty("sign", md5(req.get("sign").getAsString().getBytes(StandardCharsets.UTF_8)));
        }
        byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        String acceptEnc = ex.getRequestHeaders().getFirst("X-R-Accept-Encryption");
        if (acceptEnc != null && acceptEnc.contains("wsg")) {
            out = Base64.getEncoder().encode(NativeCodecStandIn.nEncode(gzip(out)));
            ex.getResponseHeaders().set("X-R-Compression", "gzip");
            ex.getResponseHeaders().set("X-R-Encryption", "wsg");
            ex.getResponseHeaders().set("X-R-Encoding", "base64");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** As CryptoUtils.encryptText(text, true): gzip, the codec's AES, Base64 without line breaks. */
    public static String encryptText(String text) throws IOException {
        return Base64.getEncoder().encodeToString(NativeCodecStandIn.nEncode(gzip(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The app sends its ticket encrypted (encryptText, with or without gzip) or plain. */
    private static String ticket(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            byte[] plain = NativeCodecStandIn.nDecode(Base64.getMimeDecoder().decode(value));
            if (plain != null) {
                try {
                    return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(plain))), StandardCharsets.UTF_8);
                } catch (IOException notGzip) {
                    return new String(plain, StandardCharsets.UTF_8);
                }
            }
        } catch (IllegalArgumentException notBase64) {
            // plain ticket
        }
        return value;
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) throws IOException {
        Map<String, List<String>> map = new TreeMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(bytes);
        }
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
