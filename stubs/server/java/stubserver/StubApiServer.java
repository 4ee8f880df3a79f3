/*
 * The stand-in for the app's API server (the real one cannot be had). It serves every call of the
 * app's APIClient as shared/API.md describes, on the JDK's own HTTP server, bound to the loopback
 * address only: the calls under api/, answered by StubState from its in-memory state, and the
 * images (photo placeholders and uploads) at their addresses on the server's root. Tests and the
 * start command run it in-process with start(0); on its own it runs with a port from the command
 * line. This class does the HTTP side: paths, form and multipart bodies, and writing the answer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubApiServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final String root;
    private final StubState state;

    private StubApiServer(HttpServer http, ExecutorService executor, String root) {
        this.http = http;
        this.executor = executor;
        this.root = root;
        this.state = new StubState(root);
    }

    /** Starts on port (0 picks a free one) of the loopback address, with the seed state. */
    public static StubApiServer start(int port) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Daemon threads, so a test run that never calls stop() can still end.
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "stub-api-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        String host = loopback instanceof Inet6Address
                ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        final StubApiServer server = new StubApiServer(http, executor,
                "http://" + host + ":" + http.getAddress().getPort() + "/");
        http.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.api(exchange);
            }
        });
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.image(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The app's api.base.url setting. */
    public String baseUrl() {
        return root + "api/";
    }

    /** The app's complaint.image.url setting: complaint paths are relative to it. */
    public String imageUrl() {
        return root;
    }

    /** Back to the seed state; tests share one server across a run. */
    public synchronized void reset() {
        state.reset();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs on the port given as the first argument until killed, and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        StubApiServer server = start(Integer.parseInt(args[0]));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            StubState.Request request = new StubState.Request();
            request.method = exchange.getRequestMethod();
            // Segments are split before they are decoded, as a token may hold an encoded "/".
            String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
            request.segments = path.split("/", -1);
            for (int i = 0; i < request.segments.length; i++) {
                request.segments[i] = decode(request.segments[i]);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(body, StandardCharsets.UTF_8), request);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type, request);
            } else {
                request.body = new String(body, StandardCharsets.UTF_8);
            }
            StubState.Answer answer = state.handle(request);
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8",
                        "{\"status_code\":404,\"message\":\"Tidak ditemukan\",\"data\":null}");
            } else {
                send(exchange, answer.http, "application/json; charset=utf-8", answer.json);
            }
        } catch (RuntimeException e) {
            // A slip of the stand-in itself: shown here and answered, so the app does not hang.
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    "{\"status_code\":500,\"message\":\"Kesalahan server\",\"data\":null}");
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = decode(exchange.getRequestURI().getRawPath().substring(1));
        byte[] bytes = state.image(path);
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Tidak ditemukan");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded: name=value pairs joined by "&". */
    private static void readForm(String body, StubState.Request request) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.fields.put(formDecode(name), formDecode(value));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /**
     * multipart/form-data: parts between "--boundary" lines, each with its headers, a blank line
     * and its bytes. The body is read as ISO-8859-1, which maps every byte to one char and back,
     * so the file parts keep their bytes; text parts are then read as UTF-8.
     */
    private static void readMultipart(byte[] body, String type, StubState.Request request) {
        Matcher m = BOUNDARY.matcher(type);
        if (!m.find()) return;
        String delimiter = "--" + m.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            // "--boundary--" closes the body.
            if (all.startsWith("--", start)) break;
            int end = all.indexOf("\r\n" + delimiter, start);
            if (end < 0) break;
            String part = all.substring(start + 2, end);
            int blank = part.indexOf("\r\n\r\n");
            if (blank >= 0) {
                String headers = part.substring(0, blank);
                byte[] content = part.substring(blank + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = param(headers, "name");
                String filename = param(headers, "filename");
                if (filename != null) {
                    request.files.put(name, new StubState.Upload(filename, content));
                } else if (name != null) {
                    request.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    /** A quoted parameter of the Content-Disposition header; "name" does not match "filename". */
    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A path segment: "+" stays a plus there, unlike in a form. */
    private static String decode(String segment) {
        return formDecode(segment.replace("+", "%2B"));
    }

    private static String formDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
