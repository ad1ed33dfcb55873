/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns each response body as a
 * string, and also reads per-tenant flag settings from a shared cache map. A static initializer
 * builds an SSL socket factory, reads connection-pool limits from a classpath properties file,
 * applies them to one pooling connection manager, and builds an HTTP client and an HTTPS client on
 * that same pool. The public post wrappers turn a map or string into a JSON or form request, log
 * it, and return null on any exception. The invokePost overloads and invokeGet throw instead, and
 * most of them end in sendRequest, which picks a client by URL prefix. postFormData is the
 * exception: it opens its own short-lived client outside the pool.
 */
package cn.com.qj.bff.util;

import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members; the static initializer runs once, on first use of the class, before any
 * request method can run.
 */
public class HttpClientUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * Name of the cache map that getDdFalgSetting reads fields from.
     */
    public static final String DdFalgSettingKey = "DdFalgSetting-key";

    /**
     * Tenant code that getDdFalgSetting uses when the caller passes a blank one.
     */
    public static final String TENANT_CODE = "00000000";

    /**
     * 连接管理类
     */
    private static PoolingHttpClientConnectionManager httpClientConnectionManager = new PoolingHttpClientConnectionManager();
    /**
     * 公用的HTTP协议的客户端
     */
    private static CloseableHttpClient httpClient = null;
    /**
     * 公用的HTTPS协议的客户端
     */
    private static CloseableHttpClient httpsClient = null;

    /**
     * Filled by loadConf during static initialization, so it is non-null by the time the pool
     * limits are read from it.
     */
    private static HttpConfig httpConfig = null;
    /**
     * 支持SSL的连接工厂
     */
    private static SSLConnectionSocketFactory sslsf = null;

    // 读取http配置文件名
    private static final String HTTP_CONF_FILE_NAME = "fenxiao-httpconf.properties";
    /** 最大连接数 */
    private static final int MAX_TOTAL_CONNECTION = 800;
    /** 每个路由最大连接数 */
    private static final int MAX_PER_ROUTE = 150;
    /** 建立链接超时时间 */
    private static final int CONN_TIMEOUT = 10000;
    /** 读取数据超时时间 */
    private static final int READ_TIMEOUT = 30000;
    /** 请求配置：连接与读取超时 */
    private static final RequestConfig REQUEST_CONFIG = buildRequestConfig(CONN_TIMEOUT, READ_TIMEOUT);
    /** 编码 */
    private static String UTF_8 = "UTF-8";

    /**
     * 初始化连接池与客户端
     */
    static {
        // 初始化https支持
        initHttps();

        // 加载配置文件
        loadConf();

        // 设置最大连接数
        httpClientConnectionManager.setMaxTotal(httpConfig.getMaxTotalConnection());
        // 设置每个路由最大的连接数
        httpClientConnectionManager.setDefaultMaxPerRoute(httpConfig.getMaxPerRoute());

        // Order matters here: initHttps must run before this so that sslsf is set, and loadConf
        // before the setMax calls so that httpConfig exists. Both clients share one connection
        // manager, so the limits (800 total and 150 per route unless the file overrides them)
        // cover HTTP and HTTPS traffic together. REQUEST_CONFIG gives each request a 10 s connect
        // timeout and a 30 s read timeout.
        httpClient = HttpClients.custom().setConnectionManager(httpClientConnectionManager)
                .setDefaultRequestConfig(REQUEST_CONFIG).build();

        // If initHttps failed, sslsf is still null when this client is built.
        httpsClient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(httpClientConnectionManager)
                .setDefaultRequestConfig(REQUEST_CONFIG).build();

        LOGGER.info("HttpClient initialization");
    }

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private HttpClientUtil() {

    }

    /**
     * 加载配置文件
     *
     */
    private static void loadConf() {
        // Defaults are in place before the file is read, so a missing or malformed file leaves the
        // limits at 800 and 150.
        if (httpConfig == null) {
            httpConfig = new HttpConfig();
        }
        // 读取配置文件
        Properties properties = new Properties();
        try (InputStream inputStream = HttpClientUtil.class.getClassLoader()
                    .getResourceAsStream(HTTP_CONF_FILE_NAME)) {
            // A missing resource is only logged; the defaults stay in effect.
            if (inputStream == null) {
                LOGGER.warn("httpConfig file={} does not exist", HTTP_CONF_FILE_NAME);
                return;
            }
            properties.load(inputStream);
            // getProperty returns null for an absent key, and parseInt then throws a
            // NumberFormatException, which the catch below handles.
            int maxTotalConnection = Integer.parseInt(properties.getProperty("max_total_connection"));
            int maxPerRoute = Integer.parseInt(properties.getProperty("max_per_route"));
            LOGGER.info("max_total_connection={}, max_per_route={}", maxTotalConnection, maxPerRoute);
            // Both values are stored only after both parse. For example, a file with
            // max_total_connection=500 and no max_per_route fails on the line above, so both
            // limits stay at their defaults of 800 and 150.
            httpConfig.setMaxTotalConnection(maxTotalConnection);
            httpConfig.setMaxPerRoute(maxPerRoute);

        } catch (IOException e) {
            // Every failure is only logged, so class initialization continues with the default
            // limits.
            LOGGER.warn("read httpConfig from file={} failed", HTTP_CONF_FILE_NAME, e);
        } catch (NumberFormatException e) {
            LOGGER.warn("read httpConfig from file={} failed", HTTP_CONF_FILE_NAME, e);
        } catch (Exception e) {
            LOGGER.warn("read httpConfig from file={} failed", HTTP_CONF_FILE_NAME, e);
        }
    }

    /**
     * 初始化https支持
     */
    private static void initHttps() {
        try {
            // Passing an empty key-manager array means no client certificate is sent. A null
            // trust-manager array makes the context use the JVM's default trust store. If either
            // step throws, the error is logged and sslsf stays null.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(new KeyManager[0], null, new SecureRandom());
            // 使用默认的主机名校验
            sslsf = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("初始化https支持失败", e);
        } catch (KeyManagementException e) {
            LOGGER.error("初始化https支持失败", e);
        }

    }

    /**
     * Holds the two pool limits. They start at the class constants, and loadConf may overwrite
     * them.
     */
    static class HttpConfig {
        /** 最大连接数 */
        private int maxTotalConnection = MAX_TOTAL_CONNECTION;
        /** 每个路由最大连接数 */
        private int maxPerRoute = MAX_PER_ROUTE;

        public int getMaxTotalConnection() {
            return maxTotalConnection;
        }

        public void setMaxTotalConnection(int maxTotalConnection) {
            this.maxTotalConnection = maxTotalConnection;
        }

        public int getMaxPerRoute() {
            return maxPerRoute;
        }

        public void setMaxPerRoute(int maxPerRoute) {
            this.maxPerRoute = maxPerRoute;
        }

    }

    interface AcceptType {
        /** json请求格式类型 **/
        String ACCEPT_JSON = "application/json";

        /** 请求请求任意格式 **/
        String ACCEPT_ANY = "*/*";
    }

    /**
     *
     * ContentType
     *
     */
    interface ContentType {

        /** 普通表单 **/
        String FORM_URLENCODED = "application/x-www-form-urlencoded";

        /** json请求格式类型 **/
        String JSON = "application/json; charset=utf-8";
    }

    /**
     * 发送POST请求
     *
     * @param url  请求的URL
     * @param param  请求参数
     *
     * */
    public static String post(String url, Map<String, Object> param) {
        // Serializes the map to JSON and posts it with a JSON content type. A null return means an
        // exception was caught; a response without a body comes back as "" from sendRequest.
        try {
            JsonUtil jsonUtil = JsonUtil.buildNormalBinder();
            String body = jsonUtil.toJson(param);
            LOGGER.info("HttpClient 请求参数, url:{}, body:{}", url, body);
            String responseStr = invokePost(url, body, ContentType.JSON);
            LOGGER.info("HttpClient 响应结果, url:{}, responseStr:{}", url, responseStr);
            return responseStr;
        } catch (Exception e) {
            LOGGER.error("请求失败, url:{}, e:{} ", url, e);
        }
        return null;
    }

    /**
     * 发送POST请求
     *
     * @param url  请求的URL
     * @param body  请求参数
     *
     * */
    public static String post(String url, String body) {
        // The body is expected to be JSON text already and is sent unchanged.
        try {
            LOGGER.info("HttpClient 请求参数, url:{}, body:{}", url, body);
            String responseStr = invokePost(url, body, ContentType.JSON);
            LOGGER.info("HttpClient 响应结果, url:{}, responseStr:{}", url, responseStr);
            return responseStr;
        } catch (Exception e) {
            LOGGER.error("请求失败, url:{}, e:{} ", url, e);
        }
        return null;
    }

    /**
     * 发送POST请求
     *
     * @param url  请求的URL
     * @param param  请求参数
     *
     * */
    public static String postFrom(String url, Map<String, Object> param) {
        // The map is logged as JSON but sent as a URL-encoded form through postFormData, so this
        // call bypasses the shared pool.
        try {
            JsonUtil jsonUtil = JsonUtil.buildNormalBinder();
            LOGGER.info("HttpClient 请求参数, url:{}, body:{}", url, jsonUtil.toJson(param));
            String responseStr = invokePost(url, param);
            LOGGER.info("HttpClient 响应结果, url:{}, responseStr:{}", url, responseStr);
            return responseStr;
        } catch (Exception e) {
            LOGGER.error("请求失败, url:{}, e:{} ", url, e);
        }
        return null;
    }

    /**
     * 发送POST请求
     *
     * @param url  请求的URL
     * @param param  请求参数
     *
     * */
    public static String postinv(String url, Map<String, Object> param) {
        // Follows the same path as post(String, Map): JSON serialization, JSON content type, and
        // null on any exception.
        try {
            JsonUtil jsonUtil = JsonUtil.buildNormalBinder();
            String body = jsonUtil.toJson(param);
            LOGGER.info("HttpClient 请求参数, url:{}, body:{}", url, body);
            String responseStr = invokePost(url, body, ContentType.JSON);
            LOGGER.info("HttpClient 响应结果, url:{}, responseStr:{}", url, responseStr);
            return responseStr;
        } catch (Exception e) {
            LOGGER.error("请求失败, url:{}, e:{} ", url, e);
        }
        return null;
    }

    /**
     * Headers are added in map iteration order. Params are encoded as a UTF-8 form. When params is
     * null or empty, no entity is attached.
     */
    public static String invokePost(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
        HttpPost httpPost = new HttpPost(url);

        // 设置请求头
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                httpPost.addHeader(param.getKey(), param.getValue());
            }
        }

        // 设置参数
        if (params != null && params.size() > 0) {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, String> param : params.entrySet()) {
                pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, UTF_8));
        }

        return sendRequest(url, httpPost);
    }

    public static String invokePost(String url, Map<String, String> headers, String body) throws Exception {
        // The URL is split at its first '?' so that the query string is kept as written rather
        // than re-encoded. No Content-type header is added unless the caller supplies one.
        URIBuilder builder = new URIBuilder();
        valueForUriBuilder(url, builder);
        HttpPost httpPost = new HttpPost(builder.build());

        // 设置请求头
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                httpPost.addHeader(param.getKey(), param.getValue());
            }
        }
        // 设置参数
        if (body != null) {
            httpPost.setEntity(new StringEntity(body, Charset.forName(UTF_8)));
        }

        return sendRequest(url, httpPost);
    }

    public static String invokePost(String url, String body, String contentType) throws Exception {
        HttpPost httpPost = new HttpPost(url);

        httpPost.addHeader("Content-type", contentType);
        // 设置参数
        httpPost.setEntity(new StringEntity(body, Charset.forName(UTF_8)));
        return sendRequest(url, httpPost);
    }

    /**
     * Each value becomes a string through Objects.toString with a null default. For example,
     * {"a":1,"b":null} yields the pairs a="1" and b=null, and UrlEncodedFormEntity writes a null
     * value as the bare name, giving "a=1&b".
     */
    public static String invokePost(String url, Map<String, Object> body) throws Exception {
        List<NameValuePair> formParams = new ArrayList();
        String[] keys = body.keySet().toArray(new String[0]);

        for(int i = 0; i < keys.length; ++i) {
            String key = keys[i];
            // 封装form表单对象
            formParams.add(new BasicNameValuePair(key, Objects.toString(body.get(key), null)));
        }
        return postFormData(url, formParams);
    }

    public static String postFormData(String url, List<NameValuePair> params) throws IOException {
        // A fresh default client is created for each call and closed by try-with-resources. It
        // does not use the shared pool or the shared clients, so the timeouts are applied per
        // request on the next line. The method returns null when the response has no entity, and
        // an IOException is printed and rethrown.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();) {
            // 创建httpPost实例
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(REQUEST_CONFIG);
            // 封装请求参数
            httpPost.setEntity(new UrlEncodedFormEntity(params, UTF_8));
            // 执行post请求
            try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    return EntityUtils.toString(entity, UTF_8);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * Reads the "Authorization" setting of type "gst" for the tenant through getDdFalgSetting.
     */
    private static String getAuthorization(String tenantCode) {
        return getDdFalgSetting(tenantCode, "gst", "Authorization");
    }
    /**
     * 发送Get请求
     *
     * @param url  请求的URL
     *
     * */
    public static String invokeGet(String url) throws Exception {
        // Sends a plain GET with no extra headers; the query string stays in the URL.
        HttpGet httpGet = new HttpGet(url);
        return sendRequest(url, httpGet);
    }

    /**
     * 发送请求
     *
     * @param url  请求的URL
     * @param request  请求
     *
     * */
    private static String sendRequest(String url, HttpRequestBase request) throws Exception {
        CloseableHttpClient httpClient;
        if (url.startsWith("https")) {
            // 调用执行支持https请求
            httpClient = httpsClient;
        } else {
            // 调用普通的执行
            httpClient = HttpClientUtil.httpClient;
        }

        String responseStr;
        long st = System.currentTimeMillis();
        int status = 0;
        try {
            // The status code is only logged. A non-2xx response is not treated as an error, so,
            // for example, a 500 error page is returned as the result.
            CloseableHttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            status = response.getStatusLine().getStatusCode();
            if (entity != null) {
                responseStr = EntityUtils.toString(entity, UTF_8);
                response.close();
            } else {
                // A response without an entity yields an empty string, not null.
                responseStr = "";
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and ClientProtocolException are subclasses of IOException, so
            // all three catches do the same thing: log the URI with the elapsed milliseconds and
            // rethrow.
            LOGGER.error("HttpClient.sendRequest, url:{}, use_time:{} ms", request.getURI(), (System.currentTimeMillis() - st), e);
            throw e;
        } catch (ClientProtocolException e) {
            LOGGER.error("HttpClient.sendRequest, url:{}, use_time:{} ms", request.getURI(), (System.currentTimeMillis() - st), e);
            throw e;
        } catch (IOException e) {
            LOGGER.error("HttpClient.sendRequest, url:{}, use_time:{} ms", request.getURI(), (System.currentTimeMillis() - st), e);
            throw e;
        } finally {
            // The finally block returns the connection to the shared pool whether the request
            // succeeded or failed.
            request.releaseConnection();
        }
        LOGGER.info("HttpClient Success, status:{}, url:{}, use_time:{} ms", status, request.getURI(), (System.currentTimeMillis() - st));
        return responseStr;
    }

    /**
     * 构造basic请求配置
     *
     * @param connTimeout 建立链接超时时间
     * @param readTimeout 读取数据超时时间
     * @return RequestConfig
     */
    private static RequestConfig buildRequestConfig(Integer connTimeout, Integer readTimeout) {
        // A null argument leaves the builder's default for that timeout. The class calls this
        // once, with 10000 and 30000 ms.
        RequestConfig.Builder customReqConf = RequestConfig.custom();
        if (connTimeout != null) {
            customReqConf.setConnectTimeout(connTimeout);
        }
        if (readTimeout != null) {
            customReqConf.setSocketTimeout(readTimeout);
        }
        return customReqConf.build();
    }

    /**
     * 将url的参数 加入到httpGet的execute中
     *
     * @param url
     * @param uriBuilder
     */
    private static void valueForUriBuilder(String url, URIBuilder uriBuilder) {
        int apartIndex = url.indexOf("?");
        if (apartIndex == -1) {
            uriBuilder.setPath(url);
        } else {
            uriBuilder.setPath(url.substring(0, apartIndex));// 拼接域名

            uriBuilder.setCustomQuery(url.substring(apartIndex + 1, url.length())); // 拼接参数
        }
    }

    /**
     * Returns null when the type or code is blank, and substitutes "00000000" for a blank tenant.
     * For example, tenant "T1", type "gst" and code "Authorization" build the field
     * "T1-gst-Authorization", which is then looked up in the map stored under DdFalgSettingKey.
     */
    public static String getDdFalgSetting(String tenantCode, String flagSettingType, String flagSettingCode) {
        if (StringUtils.isBlank(flagSettingType) || StringUtils.isBlank(flagSettingCode)) {
            return null;
        }
        if (StringUtils.isBlank(tenantCode)) {
            tenantCode = TENANT_CODE;
        }
        String field = tenantCode.concat("-").concat(flagSettingType).concat("-").concat(flagSettingCode);
        return SupDisUtil.getMap(DdFalgSettingKey, field);
    }

}
