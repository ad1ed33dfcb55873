/*
 * Tests HttpClientUtil's request helpers against a local echo server whose answer is one line:
 * method, Content-type, X-Token, URL-decoded body and request URI, separated by spaces. Each
 * assertion therefore compares the whole request as the helper sent it. The server starts once for
 * the class on a free port and stops after all tests; url points at its /echo path. Failures are
 * provoked with localhost port 1 and with a socket that never answers. The last test fills the
 * cache and reads settings by tenant.
 */
package cn.com.qj.bff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClientUtilTest {

    /**
     * Shared by every test; set before the first and stopped after the last.
     */
    private static HttpServer server;
    /**
     * Built from the port the server actually bound, since it asks for port 0.
     */
    private static String url;

    /** A server on this machine that answers the request's method, content type, X-Token header, body and URI. */
    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The "\A" delimiter makes the Scanner return the whole body as one token. An empty
            // body has no token and becomes "", which leaves two spaces before the URI in the GET
            // answer.
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            // A missing header prints as "null", which is why the expected strings contain "null".
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-type")
                    + " " + exchange.getRequestHeaders().getFirst("X-Token") + " " + URLDecoder.decode(body, "UTF-8")
                    + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/echo";
    }

    @AfterClass
    public static void stopEcho() {
        server.stop(0);
    }

    /**
     * LinkedHashMap keeps name before age, so the JSON and form bodies have a fixed order to
     * compare. The Chinese name checks that UTF-8 survives the round trip.
     */
    private static Map<String, Object> param() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("name", "张三");
        param.put("age", 3);
        return param;
    }

    @Test
    public void jsonPostsSendTheMapOrBodyAsJson() {
        String json = "POST application/json; charset=utf-8 null {\"name\":\"张三\",\"age\":3} /echo";
        assertEquals(json, HttpClientUtil.post(url, param()));
        assertEquals(json, HttpClientUtil.postinv(url, param()));
        assertEquals(json, HttpClientUtil.post(url, "{\"name\":\"张三\",\"age\":3}"));
        // A refused connection makes post answer null instead of throwing.
        assertNull(HttpClientUtil.post("http://localhost:1/none", param()));
    }

    @Test
    public void formPostsSendTheFieldsAsAForm() throws Exception {
        String form = "POST application/x-www-form-urlencoded; charset=UTF-8 null name=张三&age=3 /echo";
        assertEquals(form, HttpClientUtil.postFrom(url, param()));
        Map<String, Object> withNull = param();
        withNull.put("memo", null);
        // A null value is sent as a bare key with no "=", so the body ends "age=3&memo".
        assertEquals(form.replace("age=3", "age=3&memo"), HttpClientUtil.postFrom(url, withNull));
        try {
            // Unlike post, invokePost throws IOException here; fail() is reached only if it does
            // not.
            HttpClientUtil.invokePost("http://localhost:1/none", param());
            fail();
        } catch (IOException e) {
            // a failed form post is told from an empty answer
        }
        assertEquals(form, HttpClientUtil.postFormData(url, Arrays.asList(new BasicNameValuePair("name", "张三"),
                new BasicNameValuePair("age", "3"))));
        // This overload sends the header map as request headers, which the echo shows as t1.
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 t1 name=张三 /echo", HttpClientUtil.invokePost(url,
                Collections.singletonMap("X-Token", "t1"), Collections.singletonMap("name", "张三")));
        // A String body goes out as text/plain, and the query string is kept on the URI.
        assertEquals("POST text/plain; charset=UTF-8 t2 raw /echo?q=1", HttpClientUtil.invokePost(url + "?q=1",
                Collections.singletonMap("X-Token", "t2"), "raw"));
    }

    /**
     * The 60-second limit fails the test instead of letting it hang if post never gives up.
     */
    @Test(timeout = 60000)
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // The socket accepts connections but never reads or replies, so only a client timeout can
        // end the post.
        try (ServerSocket silent = new ServerSocket(0)) {
            assertNull(HttpClientUtil.post("http://localhost:" + silent.getLocalPort() + "/none", param()));
        }
    }

    @Test
    public void invokeGetSendsTheQuery() throws Exception {
        // There is no body and no Content-type or X-Token, giving "null null" and an empty body
        // before the URI.
        assertEquals("GET null null  /echo?a=1", HttpClientUtil.invokeGet(url + "?a=1"));
    }

    @Test
    public void ddFalgSettingReadsTheTenantTypeCodeFieldOfTheCache() {
        // Settings live in one JSON object under DdFalgSettingKey, keyed tenant-type-code and kept
        // for 60 seconds. A null tenant reads the entry with the 00000000 prefix, and an empty
        // type finds no key, so it gives null.
        SupDisUtil.set(HttpClientUtil.DdFalgSettingKey, "{\"00000000-gst-Authorization\":\"tok0\",\"T1-gst-Authorization\":\"tok1\"}", 60);
        assertEquals("tok0", HttpClientUtil.getDdFalgSetting(null, "gst", "Authorization"));
        assertEquals("tok1", HttpClientUtil.getDdFalgSetting("T1", "gst", "Authorization"));
        assertNull(HttpClientUtil.getDdFalgSetting("T1", "", "Authorization"));
    }
}
