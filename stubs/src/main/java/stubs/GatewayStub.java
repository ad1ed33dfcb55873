/*
 * Stand-in for the platform's back-end API gateway (the vendor's many services, not rebuilt here).
 * One small HTTP server on the port of gateway.url that keeps in-memory tables and answers every API code
 * (POST <gateway.url>/<sys.service.method>, the parameters as a JSON object) by the verb of its method name.
 * mvn jetty:run starts it through stubs/jetty-override-web.xml; tests call start() themselves.
 */
package stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class GatewayStub implements ServletContextListener {

	private static final Pattern METHOD = Pattern.compile("^(save|get|update|delete|query)(.*?)(ByList|State\\w*|By\\w+|Page|Next)?$");
	/** the back end's cache reloads and flow init: acknowledged */
	private static final Set<String> ACKNOWLEDGED = new HashSet<String>(Arrays.asList("oc.cflow.queryCflowCache",
			"oc.cflowPservice.queryCflowPserviceCache", "oc.contractCtrl.loadContractCtrlProcess",
			"oc.contractEngine.queryPprocessLoadDb", "oc.recflow.queryRecflowCache",
			"oc.recflowPservice.queryRecflowPserviceCache", "oc.refundCtrl.loadRefundCtrlProcess",
			"oc.refundEngine.queryPprocessLoadDb", "oc.recflow.saveRecflowInit"));

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
	private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();
	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	private static HttpServer server;
	private static File fileDir;

	/** Starts the gateway on the port (0: any free one) and answers the port it listens on. */
	public static synchronized int start(int port, File dir) throws IOException {
		if (null == server) {
			fileDir = dir;
			server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			server.createContext("/", GatewayStub::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try {
			String url = System.getProperty("gateway.url");
			if (null == url) {
				Properties properties = new Properties();
				try (InputStream in = GatewayStub.class.getClassLoader().getResourceAsStream("bff.properties")) {
					properties.load(in);
				}
				url = properties.getProperty("gateway.url");
			}
			start(new URL(url).getPort(), new File(event.getServletContext().getInitParameter("gateway.fileDir")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] answer;
		int status = 200;
		try {
			Map<String, Object> params = MAPPER.readValue(exchange.getRequestBody(), Map.class);
			answer = MAPPER.writeValueAsBytes(call(path.substring(path.lastIndexOf('/') + 1), params));
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	static Object call(String apiCode, Map<String, Object> sent) throws IOException {
		String[] parts = apiCode.split("\\.");
		String method = parts[2];
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : sent.entrySet()) {
			params.put(entry.getKey(), parse(entry.getValue()));
		}
		if (ACKNOWLEDGED.contains(apiCode)) {
			return ok(null);
		}
		if (method.startsWith("saveFile")) {
			return saveFile(params);
		}
		if ("sendContractNext".equals(method)) {
			Map<String, Object> key = key("contractBillcode", params.get("contractBillcode"));
			key.put("tenantCode", params.get("tenantCode"));
			List<Map<String, Object>> rows = find("contract", key);
			if (rows.isEmpty()) {
				return error("no contract " + params.get("contractBillcode"));
			}
			rows.get(0).put("dataState", number(rows.get(0).get("dataState")) + 1);
			return ok(params.get("contractBillcode"));
		}
		if ("updateContractBatch".equals(method)) {
			for (Map<String, Object> item : (List<Map<String, Object>>) first(params, List.class)) {
				Map<String, Object> key = new HashMap<String, Object>();
				key.put("contractBillcode", item.get("contractBillcode"));
				for (Map<String, Object> row : find("contract", key)) {
					merge(row, item);
				}
			}
			return ok(null);
		}
		Matcher matcher = METHOD.matcher(method);
		if (!matcher.matches()) {
			return error("unknown api " + apiCode);
		}
		String verb = matcher.group(1);
		String suffix = null == matcher.group(3) ? "" : matcher.group(3);
		String entity = matcher.group(2).replaceFirst("^Simple", "").replaceFirst("Model$", "");
		String table = "saveRecflowByList".equals(method) ? "recflowNode"
				: Character.toLowerCase(entity.charAt(0)) + entity.substring(1);
		String idKey = table + "Id";
		if ("save".equals(verb)) {
			if ("ByList".equals(suffix)) {
				for (Map<String, Object> item : (List<Map<String, Object>>) first(params, List.class)) {
					save(table, item);
				}
				return ok(null);
			}
			Map<String, Object> domain = (Map<String, Object>) first(params, Map.class);
			return ok(save(table, null == domain ? params : domain));
		}
		if ("get".equals(verb)) {
			List<Map<String, Object>> rows = suffix.isEmpty() ? findById(table, params.get(idKey)) : find(table, flat(params));
			return rows.isEmpty() ? null : rows.get(0);
		}
		if ("delete".equals(verb)) {
			return rows(table).removeAll(findById(table, params.get(idKey))) ? ok(null) : error("not found");
		}
		if ("update".equals(verb) && suffix.isEmpty()) {
			Map<String, Object> domain = (Map<String, Object>) first(params, Map.class);
			List<Map<String, Object>> rows = findById(table, domain.get(idKey));
			for (Map<String, Object> row : rows) {
				merge(row, domain);
			}
			return rows.isEmpty() ? error("not found") : ok(null);
		}
		if ("update".equals(verb)) {
			Map<String, Object> keys = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (!(entry.getValue() instanceof Map) && !"dataState".equals(entry.getKey())
						&& !"oldDataState".equals(entry.getKey())) {
					keys.put(entry.getKey(), entry.getValue());
				}
			}
			Object oldDataState = params.get("oldDataState");
			int updated = 0;
			for (Map<String, Object> row : find(table, keys)) {
				if (null == oldDataState || String.valueOf(oldDataState).equals(String.valueOf(row.get("dataState")))) {
					row.put("dataState", params.get("dataState"));
					merge(row, (Map<String, Object>) first(params, Map.class));
					updated++;
				}
			}
			return updated > 0 ? ok(null) : error("no row in state " + oldDataState);
		}
		Map<String, Object> filter = flat(params);
		List<Map<String, Object>> rows = find(table, filter);
		if ("Next".equals(suffix)) {
			return rows;
		}
		if (Boolean.parseBoolean(String.valueOf(filter.get("groupByDate")))) {
			Map<String, BigDecimal> sums = new TreeMap<String, BigDecimal>();
			for (Map<String, Object> row : rows) {
				BigDecimal num = new BigDecimal(String.valueOf(row.get("opsumListNum")));
				sums.merge(String.valueOf(row.get("opsumDate")), num, BigDecimal::add);
			}
			rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
				Map<String, Object> row = key("opsumDate", sum.getKey());
				row.put("opsumListNum", sum.getValue());
				rows.add(row);
			}
		}
		int total = rows.size();
		int startRow = null == filter.get("startRow") ? 0 : number(filter.get("startRow"));
		int pageRows = null == filter.get("rows") ? 0 : number(filter.get("rows"));
		if (pageRows > 0) {
			rows = rows.subList(Math.min(startRow, total), Math.min(startRow + pageRows, total));
		}
		Map<String, Object> result = key("list", rows);
		result.put("total", total);
		result.put("pageTools", key("recordCount", total));
		return result;
	}

	private static Object save(String table, Map<String, Object> domain) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		merge(row, domain);
		int id = IDS.containsKey(table) ? IDS.get(table) + 1 : 1;
		IDS.put(table, id);
		row.putIfAbsent(table + "Id", id);
		row.putIfAbsent(table + "Code", table + id);
		row.putIfAbsent("dataState", 0);
		row.putIfAbsent("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		rows(table).add(row);
		return row.get(table + "Code");
	}

	/** fm.file.saveFile / saveFileStr: writes each sent file under the folder of the setting, answers its fileUrl. */
	private static Object saveFile(Map<String, Object> params) throws IOException {
		Map<String, Object> domain = new LinkedHashMap<String, Object>((Map<String, Object>) first(params, Map.class));
		domain.remove("fileContext");
		for (Map<String, Object> fileBean : (List<Map<String, Object>>) first(params, List.class)) {
			String fileUrl = domain.get("rootPath") + String.valueOf(fileBean.get("originalFilename")) + "."
					+ fileBean.get("fileType");
			File file = new File(fileDir, fileUrl);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getDecoder().decode(Base64.getDecoder().decode((String) fileBean.get("bytes"))));
			domain.put("fileUrl", fileUrl);
		}
		return domain;
	}

	/** The row with the id, as a back end finds it: none for a missing id. */
	private static List<Map<String, Object>> findById(String table, Object id) {
		return null == id ? new ArrayList<Map<String, Object>>() : find(table, key(table + "Id", id));
	}

	/** Rows of the table that match every key the table's rows carry; a comma list matches any part; startDate/endDate bound gmtCreate by day. */
	private static List<Map<String, Object>> find(String table, Map<String, Object> keys) {
		Set<String> columns = new HashSet<String>();
		for (Map<String, Object> row : rows(table)) {
			columns.addAll(row.keySet());
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(table)) {
			boolean match = true;
			String day = String.valueOf(row.get("gmtCreate"));
			for (Map.Entry<String, Object> key : keys.entrySet()) {
				String value = null == key.getValue() ? null : String.valueOf(key.getValue());
				if (null == value) {
					continue;
				} else if ("startDate".equals(key.getKey())) {
					match &= day.compareTo(value.substring(0, 10)) >= 0;
				} else if ("endDate".equals(key.getKey())) {
					match &= day.substring(0, 10).compareTo(value.substring(0, 10)) <= 0;
				} else if (columns.contains(key.getKey())) {
					match &= Arrays.asList(value.split(",")).contains(String.valueOf(row.get(key.getKey())));
				}
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	private static List<Map<String, Object>> rows(String table) {
		return TABLES.computeIfAbsent(table, name -> new ArrayList<Map<String, Object>>());
	}

	private static Object parse(Object value) throws IOException {
		if (value instanceof String && ((String) value).matches("(?s)^(\\{|\\[|null$).*")) {
			return MAPPER.readValue((String) value, Object.class);
		}
		return value;
	}

	/** the scalar parameters with the entries of the sent maps */
	private static Map<String, Object> flat(Map<String, Object> params) {
		Map<String, Object> flat = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() instanceof Map) {
				flat.putAll((Map<String, Object>) entry.getValue());
			} else if (!(entry.getValue() instanceof List)) {
				flat.put(entry.getKey(), entry.getValue());
			}
		}
		return flat;
	}

	private static Object first(Map<String, Object> params, Class<?> type) {
		for (Object value : params.values()) {
			if (type.isInstance(value)) {
				return value;
			}
		}
		return null;
	}

	private static void merge(Map<String, Object> row, Map<String, Object> values) {
		if (null != values) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				if (null != entry.getValue()) {
					row.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	private static Map<String, Object> key(String name, Object value) {
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		key.put(name, value);
		return key;
	}

	private static int number(Object value) {
		return Integer.parseInt(String.valueOf(value));
	}

	private static Map<String, Object> ok(Object dataObj) {
		Map<String, Object> bean = key("success", true);
		bean.put("dataObj", dataObj);
		return bean;
	}

	private static Map<String, Object> error(String msg) {
		Map<String, Object> bean = key("success", false);
		bean.put("errorCode", "error");
		bean.put("msg", msg);
		return bean;
	}
}
