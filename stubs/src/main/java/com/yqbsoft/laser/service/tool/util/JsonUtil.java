/*
 * Stand-in for the vendor framework's JSON binder (com.yqbsoft.laser), which no registry serves:
 * hands the work on to Jackson. Unknown fields are ignored, dates are written as yyyy-MM-dd HH:mm:ss.
 */
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class JsonUtil {

	private final ObjectMapper mapper = new ObjectMapper();

	private JsonUtil(JsonInclude.Include include) {
		mapper.setSerializationInclusion(include);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		mapper.setTimeZone(TimeZone.getDefault());
	}

	public static JsonUtil buildNormalBinder() {
		return new JsonUtil(JsonInclude.Include.ALWAYS);
	}

	public static JsonUtil buildNonDefaultBinder() {
		return new JsonUtil(JsonInclude.Include.NON_DEFAULT);
	}

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public <T> T getJsonToObject(String json, Class<T> clazz) {
		return read(json, mapper.constructType(clazz));
	}

	public <T> List<T> getJsonToList(String json, Class<T> clazz) {
		return read(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
	}

	public List<Map<String, Object>> getJsonToListByMap(String json, Class<?> valueClass) {
		JavaType map = mapper.getTypeFactory().constructMapType(Map.class, String.class, valueClass);
		return read(json, mapper.getTypeFactory().constructCollectionType(List.class, map));
	}

	public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyClass, Class<V> valueClass) {
		return read(json, mapper.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
	}

	private <T> T read(String json, JavaType type) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
