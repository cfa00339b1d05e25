// 后台替身 (stubs/server)：代替无法获得的微靓真实后台 http://api.example/，见 README。
package com.quarelix.weiliang.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 后台替身的数据：启动时从 seed.json (类路径资源) 读入各表，之后在内存中随请求变化 (用户、订单、收藏、优惠券……)。
 * 每行是一个 JsonObject，所有值都是字符串。调用方持有本对象的锁。
 */
final class Store {

	private final Map<String, List<JsonObject>> tables = new HashMap<>();

	Store() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IOException("seed.json not found beside " + Store.class.getName());
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : root.entrySet()) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
				tables.put(e.getKey(), rows);
			}
		}
	}

	/** 整张表 (不存在则新建空表) */
	List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** 表中满足条件的行，保持原顺序 */
	List<JsonObject> where(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : table(name)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** 第一个 key 等于 value 的行，没有则 null ("" 永远找不到) */
	JsonObject find(String name, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject row : table(name)) {
			if (value.equals(get(row, key))) {
				return row;
			}
		}
		return null;
	}

	JsonObject byId(String name, String id) {
		return find(name, "id", id);
	}

	/** 新行：id = 表中最大 id + 1 */
	JsonObject insert(String name, JsonObject row) {
		int max = 0;
		for (JsonObject r : table(name)) {
			max = Math.max(max, Integer.parseInt(get(r, "id")));
		}
		row.addProperty("id", String.valueOf(max + 1));
		table(name).add(row);
		return row;
	}

	/** 字段的字符串值，缺失或 null 时为 "" */
	static String get(JsonObject row, String key) {
		JsonElement v = row == null ? null : row.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}
}
