/*
 * Stand-in for the vendor framework's distributed cache (com.yqbsoft.laser), which no registry serves:
 * an in-memory cache with the members this project calls. A hash is kept as a JSON object under its key.
 */
package com.yqbsoft.laser.service.suppercore.cache.dis;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SupDisUtil {

	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();

	public static void set(String key, String value, int seconds) {
		CACHE.put(key, new Object[] { value, System.currentTimeMillis() + seconds * 1000L });
	}

	public static String getMap(String key, String field) {
		Object[] entry = CACHE.get(key);
		if (null == entry || (Long) entry[1] < System.currentTimeMillis()) {
			return null;
		}
		Map<String, Object> map = JsonUtil.buildNormalBinder().getJsonToMap((String) entry[0], String.class, Object.class);
		Object value = null == map ? null : map.get(field);
		return null == value ? null : value.toString();
	}
}
