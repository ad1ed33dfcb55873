/*
 * Base class for controller tests. Its static block starts GatewayStub with port 0 and FILES,
 * builds the gateway URL from the port it returns, and publishes that URL as the gateway.url
 * system property. The class must initialize before the runner builds the Spring context, so the
 * block runs first. Before each test a new MockMvc is built and a session is created under a new
 * tenant code. Helpers either drive controllers with form parameters and read their JSON answers,
 * or post to the gateway directly to seed and inspect rows. waitUntil and finishedUsermfile poll
 * for work done on background threads.
 */
package cn.com.qj.bff;

import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.util.HttpClientUtil;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.GatewayStub;

/**
 * The program's own Spring config and controllers, with the gateway stand-in started here; each test signs in
 * under a tenant of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/springmvc-servlet.xml")
public abstract class BffTestBase {

    /**
     * Directory handed to the gateway at start; tests open exported workbooks under it by the
     * usermfileUrl the gateway records.
     */
    protected static final File FILES = new File("target/test-gateway-files");
    protected static final String GATEWAY;
    protected static final JsonUtil JSON = JsonUtil.buildNormalBinder();
    /**
     * Counter behind the per-test tenant codes T1, T2 and so on. It is static, so every test class
     * in the JVM shares it and no two tests get the same tenant, which keeps rows from earlier
     * tests out of each query.
     */
    private static final AtomicInteger TENANTS = new AtomicInteger();

    static {
        try {
            GATEWAY = "http://localhost:" + GatewayStub.start(0, FILES) + "/api";
        } catch (IOException e) {
            // A failed start aborts class initialization, so no test of the class can run.
            throw new IllegalStateException(e);
        }
        System.setProperty("gateway.url", GATEWAY);
    }

    @Autowired
    protected WebApplicationContext wac;
    protected MockMvc mvc;
    protected MockHttpSession session;
    protected String tenantCode;

    @Before
    public void signIn() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        // Each test takes the next tenant code; for example, the third test run in the JVM gets T3
        // and, through signIn, the user code UT3.
        tenantCode = "T" + TENANTS.incrementAndGet();
        session = signIn("M1", null);
    }

    /**
     * Builds a new session holding a UserSession for the current tenant. A test that assigns the
     * result to session switches identity for its later calls, for example signIn("M2",
     * "supplier") to act as a supplier.
     */
    protected MockHttpSession signIn(String userPcode, String userinfoQuality) {
        UserSession userSession = new UserSession();
        userSession.setUserCode("U" + tenantCode);
        userSession.setUserName("Alice");
        userSession.setTenantCode(tenantCode);
        userSession.setUserPcode(userPcode);
        userSession.setUserinfoQuality(userinfoQuality);
        MockHttpSession mockSession = new MockHttpSession();
        mockSession.setAttribute("userSession", userSession);
        return mockSession;
    }

    protected String text(MockHttpServletRequestBuilder request) throws Exception {
        // Sends the request with whatever session the field holds at that moment, fails the test
        // on any non-200 status, and decodes the body as UTF-8.
        return mvc.perform(request.session(session)).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
    }

    /** A request with its parameters as name, value pairs; the JSON answer as a map (null when empty). */
    protected Map<String, Object> call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url);
        // Parameters are read in name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException when it reaches the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return JSON.getJsonToMap(text(request), String.class, Object.class);
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> list(Map<String, Object> result) {
        // Page answers carry their rows under the key list; this returns null when that key is
        // absent.
        return (List<Map<String, Object>>) result.get("list");
    }

    protected static Map<String, Object> map(Object... keyValues) {
        // LinkedHashMap keeps the pairs in the order given; a key that is not a String throws
        // ClassCastException.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Puts a row straight into the gateway with its save call; answers the row's code. */
    protected static Object save(String apiCode, Object... keyValues) {
        // Wraps the fields as the domain parameter, which is how the gateway's save calls take a
        // row, and returns the dataObj of the answer.
        return gateway(apiCode, map("domain", map(keyValues))).get("dataObj");
    }

    /** The gateway's rows for a query...Page call, filtered by the given keys. */
    protected static List<Map<String, Object>> rows(String apiCode, Object... keyValues) {
        return list(gateway(apiCode, map("map", map(keyValues))));
    }

    protected static Map<String, Object> gateway(String apiCode, Map<String, Object> params) {
        // Posts straight to the gateway URL plus the api code, bypassing the controllers and the
        // session, so the caller must pass tenantCode itself wherever the row should belong to the
        // test's tenant.
        return JSON.getJsonToMap(HttpClientUtil.post(GATEWAY + "/" + apiCode, params), String.class, Object.class);
    }

    /** Waits for the export and import threads: until the condition holds, at most 20 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 200 polls at 100 ms intervals give the 20 s ceiling; the condition is checked before
        // each sleep, so one that already holds returns at once.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    /** The user's file record of an export or import, once its thread has finished (state 2). */
    protected Map<String, Object> finishedUsermfile() throws Exception {
        final Map<String, Object> found = new HashMap<>();
        // found is a map filled inside the lambda because a local variable can't be reassigned
        // there. Every finished row of the tenant is merged into it, so if several files have
        // finished, keys of later rows overwrite those of earlier ones.
        waitUntil(() -> {
            for (Map<String, Object> row : rows("fm.file.queryUsermfilePage", "tenantCode", tenantCode)) {
                if (Integer.valueOf(2).equals(row.get("dataState"))) {
                    found.putAll(row);
                }
            }
            return !found.isEmpty();
        });
        return found;
    }
}
