// 后台替身 (stubs/server)：代替无法获得的微靓真实后台 http://api.example/，见 README。
package com.quarelix.weiliang.server;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 微靓后台的替身 (stand-in)：替代 App 真正的后台 http://api.example/ (WebService/*.ashx 接口、Update/Android_version.txt、
 * Upload/ 图片)，那个后台在这里无法获得。
 * 一个只用 JDK (com.sun.net.httpserver) 和 Gson 的小程序，监听 127.0.0.1；数据来自同目录的 seed.json，在内存中随请求变化。
 * 接口契约见项目的 README；实现在 {@link Api}，数据在 {@link Store}，加密在 {@link Crypto}。
 *
 * 独立运行：java -cp &lt;classes&gt;:gson.jar com.quarelix.weiliang.server.WeiliangServer [port]
 * (或 -Dweiliang.port=PORT；缺省 8080，0 = 任一空闲端口)。
 */
public final class WeiliangServer {

	/** 图片占位的颜色：按图片路径取一种，编号相连的图片（同一列表里相邻的）颜色不同 */
	private static final int[] IMAGE_COLOURS = { 0x8FB8DE, 0x9CCB86, 0xE8B86D, 0xB39DDB, 0x80CBC4, 0xBCAAA4 };
	private static final String VERSION = "{\"versionCode\":\"1\"}";
	private static final String JSON = "application/json; charset=utf-8";

	private final Api api;
	private final HttpServer http;
	private final ExecutorService pool;

	private WeiliangServer(int port) throws IOException {
		api = new Api(new Store());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "weiliang-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** 启动于 127.0.0.1:port (0 = 任一空闲端口) */
	public static WeiliangServer start(int port) throws IOException {
		return new WeiliangServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("weiliang.port", 8080);
		WeiliangServer server = start(port);
		System.out.println("Weiliang backend stand-in: http://127.0.0.1:" + server.getPort() + "/");
	}

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			int code = 200;
			String type = JSON;
			byte[] body;
			try {
				if (path.startsWith("/WebService/")) {
					Map<String, String> p = params(ex);
					body = api.answer(path.substring("/WebService/".length()), p.get("action"), p).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/Update/Android_version.txt")) {
					body = VERSION.getBytes(StandardCharsets.UTF_8);
				} else if (path.startsWith("/Upload/") || path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)")) {
					type = "image/png";
					body = placeholder(path);
				} else {
					code = 404;
					type = "text/plain; charset=utf-8";
					body = "Not Found".getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = 500;
				type = JSON;
				body = "{\"result\":\"0\",\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** 图片占位：320x160 的纯色 PNG（首页轮播图的大小与比例，其余图片按 centerCrop 铺满） */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(),
				IMAGE_COLOURS[Math.floorMod(path.hashCode(), IMAGE_COLOURS.length)]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** 表单 POST 正文与查询串的参数合并 (查询串优先，action 总在查询串里) */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
				decode(body.toString(StandardCharsets.UTF_8), p);
			}
		}
		decode(ex.getRequestURI().getRawQuery(), p);
		return p;
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}
}
