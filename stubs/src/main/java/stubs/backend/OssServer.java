package stubs.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Aliyun OSS, and the backend stand-in's front door: a raw-socket HTTP/1.1 listener on
 * the backend's port. A connection whose first request is an object-store call, as the OSS SDK sends
 * it to an IP endpoint (path style, /bucket/key), is answered here; any other connection is piped
 * unchanged to the JDK server behind it ({@link BackendServer}). It serves the SDK's PutObject and
 * the calls of its multipart and resumable uploads: InitiateMultipartUpload (POST ?uploads),
 * UploadPart (PUT ?partNumber=&uploadId=) and CompleteMultipartUpload (POST ?uploadId=, the XML list
 * of parts), answering in OSS's XML; the object (the parts joined in the listed order) goes to
 * {@link BackendState#putObject}. It is not the JDK server because the SDK reads the answer's headers
 * from a plain map by their exact names (Content-Type, ETag, x-oss-request-id), which the JDK server
 * rewrites as Content-type, Etag, X-oss-request-id.
 */
final class OssServer {
    private static final Pattern PART = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>(?:&quot;|\")?([0-9A-Fa-f]+)");
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final int backend;

    /** Listens on the loopback port (0 = a free one) and pipes other connections to backendPort. */
    OssServer(int port, int backendPort) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        backend = backendPort;
        daemon(() -> {
            while (!socket.isClosed()) {
                Socket client = socket.accept();
                daemon(() -> serve(client));
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    private void serve(Socket client) throws IOException {
        try (client) {
            client.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(client.getInputStream());
            in.mark(1 << 16);
            String[] line = line(in).split(" ");
            if (line.length == 3 && !isOssUpload(line[0], URI.create(line[1]))) {
                in.reset();
                pipe(client, in);
                return;
            }
            while (line.length == 3) {
                Map<String, String> headers = new HashMap<>();
                for (String h = line(in); !h.isEmpty(); h = line(in)) {
                    headers.put(h.substring(0, h.indexOf(':')).toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                answer(line[0], URI.create(line[1]), body, client.getOutputStream());
                line = line(in).split(" ");
            }
        }
    }

    /** The SDK's upload calls: a PUT outside /api/, a POST ?uploads or ?uploadId=. */
    private static boolean isOssUpload(String method, URI uri) {
        Map<String, String> query = query(uri);
        return "PUT".equals(method) && !uri.getPath().startsWith("/api/")
                || "POST".equals(method) && (query.containsKey("uploads") || query.containsKey("uploadId"));
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : (uri.getQuery() == null ? "" : uri.getQuery()).split("&")) {
            query.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        }
        return query;
    }

    private void answer(String method, URI uri, byte[] body, OutputStream out) throws IOException {
        String bucketAndKey = uri.getPath().substring(1);
        String bucket = bucketAndKey.substring(0, bucketAndKey.indexOf('/'));
        String key = bucketAndKey.substring(bucket.length() + 1);
        Map<String, String> query = query(uri);
        String uploadId = query.get("uploadId");
        Map<Integer, byte[]> parts = uploadId == null ? null : uploads.get(uploadId);
        if ("POST".equals(method) && query.containsKey("uploads")) {
            uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(uploadId, new ConcurrentHashMap<>());
            write(out, 200, null, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("PUT".equals(method) && uploadId == null) {
            write(out, 200, BackendServer.state().putObject(bucketAndKey, body), null);
        } else if (parts == null) {
            write(out, 404, null, "<Error><Code>NoSuchUpload</Code><Message>The specified upload does not exist.</Message></Error>");
        } else if ("PUT".equals(method) && query.containsKey("partNumber")) {
            parts.put(Integer.parseInt(query.get("partNumber")), body);
            write(out, 200, BackendServer.md5(body).toUpperCase(), null);
        } else if ("POST".equals(method)) {
            ByteArrayOutputStream object = new ByteArrayOutputStream();
            Matcher part = PART.matcher(new String(body, StandardCharsets.UTF_8));
            while (part.find()) {
                byte[] bytes = parts.get(Integer.parseInt(part.group(1)));
                if (bytes == null || !BackendServer.md5(bytes).equalsIgnoreCase(part.group(2))) {
                    write(out, 400, null, "<Error><Code>InvalidPart</Code><Message>One or more of the specified parts could not be found.</Message></Error>");
                    return;
                }
                object.write(bytes);
            }
            uploads.remove(uploadId);
            String etag = BackendServer.state().putObject(bucketAndKey, object.toByteArray());
            write(out, 200, null, "<CompleteMultipartUploadResult><Location>" + uri.getPath() + "</Location><Bucket>" + bucket
                    + "</Bucket><Key>" + key + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>");
        } else {
            write(out, 405, null, "<Error><Code>MethodNotAllowed</Code><Message>The specified method is not allowed.</Message></Error>");
        }
    }

    private static void write(OutputStream out, int status, String etag, String xml) throws IOException {
        byte[] body = xml == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "x-oss-request-id: " + Long.toHexString(System.nanoTime()) + "\r\n"
                + (etag == null ? "" : "ETag: \"" + etag + "\"\r\n")
                + (xml == null ? "" : "Content-Type: application/xml\r\n")
                + "Content-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Pipes the connection both ways to the JDK server until either side closes it. */
    private void pipe(Socket client, InputStream in) throws IOException {
        try (Socket back = new Socket(InetAddress.getLoopbackAddress(), backend)) {
            back.setTcpNoDelay(true);
            daemon(() -> {
                try (client) {
                    back.getInputStream().transferTo(client.getOutputStream());
                }
            });
            in.transferTo(back.getOutputStream());
        }
    }

    /** A request or header line without its CRLF; "" at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private interface IoRunnable {
        void run() throws IOException;
    }

    private static void daemon(IoRunnable body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (IOException closed) {
                // the peer or the server closed the socket
            }
        }, "oss-stand-in");
        t.setDaemon(true);
        t.start();
    }
}
