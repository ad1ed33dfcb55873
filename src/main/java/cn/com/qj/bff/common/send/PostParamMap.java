/*
 * Request parameters for the gateway, kept as a HashMap together with the fixed interface code
 * they are sent to.
 */
package cn.com.qj.bff.common.send;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.HashMap;

/**
 * 发往网关的参数，带接口编码
 */
public class PostParamMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final String apiCode;

    public PostParamMap(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void putParam(K key, V value) {
        put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void putParamToJson(K key, Object value) {
        // Stores the value as JSON text through an unchecked cast, so V must accept a String.
        put(key, (V) JsonUtil.buildNormalBinder().toJson(value));
    }
}
