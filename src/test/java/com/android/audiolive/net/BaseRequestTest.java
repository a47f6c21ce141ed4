/*
 * Runs ApiRequest against a real HTTP server on the loopback address and checks both what reaches
 * the wire and what comes back parsed. setUp starts the server and sets the shared values every
 * test relies on. The handler stores each request's method and decoded fields in lastMethod and
 * lastFields, then replies with whatever JSON the test put in answer beforehand. So each test sets
 * answer first, makes one blocking request, then asserts on the captured fields or on the returned
 * ResultInfo.
 */
package com.android.audiolive.net;

import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The transport rules of BaseRequest (through ApiRequest) against a local server.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /** A small data bean as the screens' beans are read: Gson fields named like the JSON keys. */
    static class Item {
        String name;
        String count;
    }

    private HttpServer server;
    private String baseUrl;
    /** The form or query fields of the last request, and its method. */
    private volatile Map<String, String> lastFields;
    private volatile String lastMethod;
    /**
     * Volatile because the handler reads answer and writes the captured fields on the server's
     * dispatcher thread while the test thread uses them; answer must be set before the request, or
     * getBytes throws on null inside the handler.
     */
    private volatile String answer;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for baseUrl; a backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastMethod = exchange.getRequestMethod();
                // A POST carries its fields in the form body and a GET in the query string, so
                // both end in the same map and the tests can compare them alike.
                String raw = "POST".equals(lastMethod) ? read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery();
                lastFields = parse(raw);
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // The length announced here must equal the bytes written next, since the response
                // is sent with a fixed length.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        // These two values are what both request tests expect beside their own params; the space
        // in the device id checks that it survives form and query encoding and comes back decoded.
        Map<String, String> common = new HashMap<>();
        common.put("syscode", "S1");
        common.put("device_id", "dev 9");
        com.kk.securityhttp.net.a.a.l(common);
    }

    @After
    public void tearDown() {
        com.kk.securityhttp.net.a.a.l(null);
        server.stop(0);
    }

    /**
     * The anonymous subclass keeps the full generic type ResultInfo<Item> at run time, so Gson can
     * fill data as an Item rather than a generic map.
     */
    private static Type itemType() {
        return new TypeToken<ResultInfo<Item>>() {
        }.getType();
    }

    @Test
    public void postCarriesTheParamsPlusTheCommonParams() {
        answer = "{\"code\":\"1\",\"msg\":\"ok\",\"data\":{}}";
        Map<String, String> params = new HashMap<>();
        params.put("userid", "42");
        params.put("course_id", "7");
        // toBlocking().single() waits for the one result, so the handler has already run and the
        // captured fields are set before the asserts.
        ApiRequest.create().requestObject(baseUrl, itemType(), params, null, false, false, false)
                .toBlocking().single();
        assertEquals("POST", lastMethod);
        assertEquals("42", lastFields.get("userid"));
        assertEquals("7", lastFields.get("course_id"));
        assertEquals("S1", lastFields.get("syscode"));
        assertEquals("dev 9", lastFields.get("device_id"));
    }

    @Test
    public void getCarriesTheParamsPlusTheCommonParamsInTheQuery() {
        answer = "{\"code\":\"1\",\"msg\":\"ok\",\"data\":{}}";
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        // The four-argument overload is the one the GET assertions below cover.
        ApiRequest.create().requestObject(baseUrl, itemType(), params, false).toBlocking().single();
        assertEquals("GET", lastMethod);
        assertEquals("2", lastFields.get("page"));
        assertEquals("S1", lastFields.get("syscode"));
        assertEquals("dev 9", lastFields.get("device_id"));
    }

    @Test
    public void codeOneGivesTheData() {
        answer = "{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"name\":\"钢琴\",\"count\":\"3\"}}";
        ResultInfo<Item> result = (ResultInfo<Item>) ApiRequest.create()
                .requestObject(baseUrl, itemType(), new HashMap<String, String>(), null, false, false, false)
                .toBlocking().single();
        assertEquals("1", result.getCode());
        assertEquals("钢琴", result.getData().name);
        assertEquals("3", result.getData().count);
    }

    @Test
    public void anotherCodeGivesTheMessage() {
        // The answer has no data key, so the parsed data stays null while code and msg are kept.
        answer = "{\"code\":\"9019\",\"msg\":\"钻石不足\"}";
        ResultInfo<Item> result = (ResultInfo<Item>) ApiRequest.create()
                .requestObject(baseUrl, itemType(), new HashMap<String, String>(), null, false, false, false)
                .toBlocking().single();
        assertEquals("9019", result.getCode());
        assertEquals("钻石不足", result.getMsg());
        assertNull(result.getData());
    }

    /**
     * Copies the whole body in 4096-byte chunks until read returns -1, then decodes it as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Splits on & and decodes each side with URLDecoder, which also turns + into a space; a pair
     * without = maps its key to an empty string, and a repeated key keeps its last value. Example:
     * "page=2&device_id=dev+9&x" gives page=2, device_id="dev 9", x="". Null or empty input, such
     * as a GET with no query, gives an empty map.
     */
    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(key, value);
        }
        return fields;
    }
}
