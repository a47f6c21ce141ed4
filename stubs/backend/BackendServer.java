/*
 * Stands in for the app's own HTTP backend (the server behind config.ApiUrls), which can't be had
 * here. A small working replacement that runs on 127.0.0.1: one handler per endpoint path that
 * ApiUrls gives, answering the {code, msg, data} envelope with code "1" for success, plus the web
 * pages the app opens in its WebView, a file store for uploads and a way to read the SMS code.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code new BackendServer().start()}, point the app at {@link #getBaseUrl()} through
 * ApiConfig.getInstance().setBaseUrl(...), read the SMS code the way a user reads the message with
 * {@link #lastSmsCode(String)} (or GET /sms/inbox?phone=...), and stop with {@link #stop()}.
 */
public class BackendServer {

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Pages pages = new Pages(store);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    /** Starts on 127.0.0.1 on a free port. */
    public synchronized BackendServer start() throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        for (final String path : api.paths()) {
            server.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serveApi(exchange, path);
                }
            });
        }
        for (final String path : Pages.PATHS) {
            server.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Request request = Request.read(exchange);
                    if (!path.equals(request.path)) {
                        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    send(exchange, 200, "text/html; charset=utf-8", pages.page(path, request).getBytes(StandardCharsets.UTF_8));
                }
            });
        }
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = Request.read(exchange);
                Object result;
                try {
                    result = envelope("1", "上传成功", api.upload(request));
                } catch (ApiException e) {
                    result = envelope(e.code, e.getMessage(), null);
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getPath().substring("/files/".length());
                Store.StoredFile file = store.file(key);
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.bytes);
                }
            }
        });
        server.createContext("/sms/inbox", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Request request = Request.read(exchange);
                String code = store.lastSmsCode(request.get("phone"));
                String text = code == null ? "" : "【AudioLive】您的验证码是" + code + "，5分钟内有效。";
                send(exchange, code == null ? 404 : 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** The address to give ApiConfig.setBaseUrl, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String getBaseUrl() {
        return store.getBaseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The newest SMS code sent to this phone, as its owner would read it from the message; null if none. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /**
     * What the payment provider's notification does: marks the order paid and credits its coins.
     * Only tests call it; no HTTP route settles an order. Returns false for an unknown or already paid order.
     */
    public boolean payOrder(String orderSn) {
        return store.payOrder(orderSn);
    }

    /**
     * What the platform does when it hands out course vouchers (课程券): gives the user of this phone
     * num vouchers for courses of the type ("1" main, "2" practice), for one teacher (teacherUserId)
     * or any (0), lasting days. Returns false when no user has this phone.
     */
    public boolean grantVoucher(String phone, String type, long teacherUserId, int num, int days) {
        synchronized (store) {
            Store.User u = phone == null ? null : store.userByPhone(phone);
            if (u == null) {
                return false;
            }
            store.grantVoucher(u, type, teacherUserId, num, days);
            return true;
        }
    }

    /** What the platform's review does: shows the uploaded micro videos still under review. Returns how many. */
    public int approvePendingVClasses() {
        return store.approvePendingVClasses();
    }

    private void serveApi(HttpExchange exchange, String path) throws IOException {
        Request request = Request.read(exchange);
        Object result;
        try {
            Object data;
            synchronized (store) {
                data = api.handle(path, request);
            }
            String msg = "success";
            if (data instanceof Api.Reply) {
                msg = ((Api.Reply) data).msg;
                data = ((Api.Reply) data).data;
            }
            result = envelope("1", msg, data);
        } catch (ApiException e) {
            result = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            result = envelope("500", "服务器错误: " + e, null);
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("message", msg);
        map.put("data", data);
        return map;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
            exchange.close();
        }
    }

    /** Starts a server and prints its address; it runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start();
        System.out.println(server.getBaseUrl());
    }

    /** An error answer: a code other than "1" and the message the app shows. */
    static class ApiException extends Exception {
        final String code;

        ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One HTTP request: GET query and POST form params merged, cookies, and the raw body. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final String contentType;
        final byte[] body;

        private Request(String method, String path, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), buffer.toByteArray());
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        request.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
            return request;
        }

        /** The param's value, "" when it was not sent (the app's HTTP library drops empty values). */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }
    }
}
