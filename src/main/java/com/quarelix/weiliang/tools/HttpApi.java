/*
 * Sends form-encoded HTTP requests on a shared thread pool and hands the response body back on the
 * main thread. generalRequest encodes the parameter lists into one string at call time, picks GET
 * or POST, and posts the listener call through a main-looper Handler. request returns the body of
 * a 2xx reply and an empty string for any other status or any exception, so a listener cannot tell
 * a failure from an empty reply.
 */
package com.quarelix.weiliang.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.quarelix.weiliang.vo.BaseParam;

/**
 * 网络请求：后台线程发请求，主线程回调结果（失败回调 ""）
 */
public class HttpApi {

	public interface HttpRequestListener<T> {
		void requestListener(T result);
	}

	/**
	 * Milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * A cached pool starts a new thread whenever none is idle, so concurrent requests are neither
	 * queued nor capped.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * @param url        接口地址
	 * @param listener   回调（主线程）
	 * @param paramNames 参数名
	 * @param values     参数值
	 * @param addHost    true: BaseParam.URL_HOST + url；false: url 为完整地址
	 * @param isGet      true: GET；false: POST 表单
	 * @param encrypted  返回数据是否加密（由调用方解密）
	 */
	public static <T> void generalRequest(final String url, final HttpRequestListener<T> listener,
			ArrayList<String> paramNames, ArrayList<String> values, final boolean addHost,
			final boolean isGet, boolean encrypted) {
		// The form is built before the task is queued, so callers may clear or refill their lists
		// right after this call without changing what is sent.
		final String form = buildForm(paramNames, values);
		final String fullUrl = addHost ? BaseParam.URL_HOST + url : url;
		// Handler on the main looper, so the listener may touch views.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String body = request(fullUrl, form, isGet);
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (listener != null) {
							// body is always the response String, so listeners declare T as
							// String.
							listener.requestListener((T) body);
						}
					}
				});
			}
		});
	}

	/** name=value&... （UTF-8 编码） */
	private static String buildForm(ArrayList<String> names, ArrayList<String> values) {
		StringBuilder sb = new StringBuilder();
		// A null name list gives an empty form; a null name, or a value that is missing or null,
		// is sent as an empty string. Names userid and type with values 7 and 0 give
		// userid=7&type=0, and a space is encoded as +.
		if (names == null) {
			return "";
		}
		try {
			for (int i = 0; i < names.size(); i++) {
				String v = (values != null && i < values.size()) ? values.get(i) : null;
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(names.get(i) == null ? "" : names.get(i), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 执行请求，返回响应正文；任何失败返回 "" */
	private static String request(String address, String form, boolean get) {
		HttpURLConnection conn = null;
		try {
			// For GET the form goes into the query, joined with & when the address already has a
			// ?, so list?a=1 plus b=2 becomes list?a=1&b=2.
			if (get && form.length() > 0) {
				address = address + (address.indexOf('?') >= 0 ? "&" : "?") + form;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (get) {
				conn.setRequestMethod("GET");
			} else {
				byte[] data = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode takes the UTF-8 byte count, which differs from the string
				// length when values contain multibyte characters.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200-299 yields an empty string without reading the error body.
			if (code < 200 || code >= 300) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			String body = new String(bos.toByteArray(), "UTF-8");
			// 去掉 UTF-8 BOM
			if (body.length() > 0 && body.charAt(0) == '\uFEFF') {
				// A leading byte order mark is dropped so the returned text starts with the real
				// content.
				body = body.substring(1);
			}
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// The finally block disconnects on both the success path and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
