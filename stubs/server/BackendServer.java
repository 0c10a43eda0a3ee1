// Stand-in backend replacing the app's real backend for local runs and tests: starts the HealthApi service and the HTTP pages on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telralor.api1.tf.service.HealthApi;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend on this machine: the Thrift service HealthApi (plain socket, compact protocol) on
 * 127.0.0.1:10029 and, on 127.0.0.1:10028, the HTTP paths the app opens: the department lists
 * (/GetFstDepartments/{hospId}/...?hospdisid=), the hospital map page
 * (/HospWeixin/Map/ShowHospitalMap[?hospId=]) and the web sign-in of the registration records
 * (/HospitalWebApp/Account/SignIn?phoneNo=). Data: seed.json (system property backend.seed, else
 * the class path's server/seed.json, else stubs/server/seed.json), then what the calls change.
 */
public final class BackendServer {

	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 10028;
	public static final int THRIFT_PORT = 10029;

	private static BackendServer running;

	private final Backend backend;
	private final HttpServer http;
	private final TServer thrift;
	private final ExecutorService workers;
	private final Thread thriftThread;

	private BackendServer(Map<String, Object> seed) throws IOException {
		backend = new Backend(seed);
		backend.setHttpBase("http://" + HOST + ":" + HTTP_PORT);
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-worker");
			t.setDaemon(true);
			return t;
		});
		try {
			TServerSocket socket = new TServerSocket(new InetSocketAddress(HOST, THRIFT_PORT));
			thrift = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
					.processor(new HealthApi.Processor<HealthApi.Iface>(backend))
					.protocolFactory(new TCompactProtocol.Factory()).executorService(workers));
		} catch (TTransportException e) {
			workers.shutdownNow();
			throw new IOException("Thrift port " + THRIFT_PORT + ": " + e.getMessage(), e);
		}
		try {
			http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		} catch (IOException e) {
			thrift.stop();
			workers.shutdownNow();
			throw e;
		}
		http.setExecutor(workers);
		http.createContext("/", this::handle);
		thriftThread = new Thread(thrift::serve, "backend-thrift");
		thriftThread.setDaemon(true);
	}

	/** Starts the server in this process, once; later calls return the running one. */
	public static synchronized BackendServer start() throws IOException {
		if (null == running) {
			BackendServer s = new BackendServer(loadSeed());
			s.http.start();
			s.thriftThread.start();
			running = s;
		}
		return running;
	}

	/** Stops the running server; its data is gone, the next start begins from the seed again. */
	public static synchronized void stop() {
		if (null != running) {
			running.thrift.stop();
			running.http.stop(0);
			running.workers.shutdownNow();
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
		System.out.println("backend: HTTP http://" + HOST + ":" + HTTP_PORT + ", Thrift " + HOST + ":" + THRIFT_PORT
				+ " (Ctrl-C stops)");
		running.thriftThread.join();
	}

	// ---- test hooks: what no client call can do ----

	/** The last verification code sent to the phone (no SMS here), or null. */
	public String lastAuthCode(String phone) {
		return backend.lastAuthCode(phone);
	}

	/** What the payment channel would tell: the bill is paid. False if it does not wait for pay. */
	public boolean confirmPaid(long orderId) {
		return backend.confirmPaid(orderId);
	}

	/** A bill's state (the app's BillStatus id: 0 unpaid, 1 paying, 2 paid, 4 refunded, 5 cancelled, 11 closed, 13 booked without fee), -1 if none. */
	public int billStatus(long orderId) {
		return backend.billStatus(orderId);
	}

	static Map<String, Object> loadSeed() throws IOException {
		String text;
		String path = System.getProperty("backend.seed");
		InputStream in = null == path ? BackendServer.class.getResourceAsStream("/server/seed.json") : null;
		if (null != in) {
			try (InputStream i = in) {
				text = new String(i.readAllBytes(), StandardCharsets.UTF_8);
			}
		} else {
			File f = new File(null != path ? path : "stubs/server/seed.json");
			text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> seed = new Gson().fromJson(text, Map.class);
		return seed;
	}

	// ---- HTTP ----

	private static Map<String, String> form(String query) {
		Map<String, String> m = new HashMap<String, String>();
		if (null != query) {
			for (String kv : query.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) {
					m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static int toInt(String s, int dflt) {
		try {
			return null == s ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String esc(String s) {
		if (null == s) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (path.startsWith("/GetFstDepartments/")) {
				String[] parts = path.split("/");
				int hospId = parts.length > 2 ? toInt(parts[2], -1) : -1;
				if (null == backend.hospital(hospId)) {
					send(x, 404, "application/json", "{\"FstDepartments\":[],\"Memo\":\"医院不存在\"}");
				} else {
					send(x, 200, "application/json",
							new Gson().toJson(backend.fstDepartments(hospId, toInt(q.get("hospdisid"), 1))));
				}
			} else if (path.equals("/HospWeixin/Map/ShowHospitalMap")) {
				Backend.Hosp h = backend.hospital(toInt(q.get("hospId"), backend.firstHospId()));
				if (null == h) {
					send(x, 404, "text/html", page("医院导航", "<p>医院不存在</p>"));
				} else {
					send(x, 200, "text/html", page(h.name + " - 医院导航", mapBody(h)));
				}
			} else if (path.equals("/HospitalWebApp/Account/SignIn")) {
				if ("POST".equalsIgnoreCase(x.getRequestMethod())) {
					Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					List<String[]> rows = backend.webRecords(f.get("phoneNo"), f.get("pwd"));
					send(x, 200, "text/html", page("挂号记录", null == rows
							? signInForm(f.get("phoneNo"), "手机号或密码错误") : records(f.get("phoneNo"), rows)));
				} else {
					send(x, 200, "text/html", page("挂号记录 - 登录", signInForm(q.get("phoneNo"), null)));
				}
			} else {
				send(x, 404, "text/plain", "not found: " + path);
			}
		} catch (RuntimeException e) {
			send(x, 500, "text/plain", "error: " + e);
		}
	}

	private static void send(HttpExchange x, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body style=\"font-family:sans-serif;margin:12px\">" + body + "</body></html>";
	}

	/** A plan of the hospital's districts placed by their coordinates, with addresses and phone. */
	private static String mapBody(Backend.Hosp h) {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Backend.District d : h.districts) {
			minLat = Math.min(minLat, d.lat);
			maxLat = Math.max(maxLat, d.lat);
			minLng = Math.min(minLng, d.lng);
			maxLng = Math.max(maxLng, d.lng);
		}
		StringBuilder b = new StringBuilder("<h3>" + esc(h.name) + "</h3>");
		b.append("<svg width=\"320\" height=\"200\" viewBox=\"0 0 320 200\" style=\"background:#eef4ee\">");
		for (Backend.District d : h.districts) {
			double x = maxLng > minLng ? 40 + 240 * (d.lng - minLng) / (maxLng - minLng) : 160;
			double y = maxLat > minLat ? 160 - 120 * (d.lat - minLat) / (maxLat - minLat) : 100;
			b.append(String.format(Locale.ROOT, "<circle cx=\"%.0f\" cy=\"%.0f\" r=\"8\" fill=\"#2a8\"/>"
					+ "<text x=\"%.0f\" y=\"%.0f\" font-size=\"13\" text-anchor=\"middle\">%s</text>", x, y, x, y - 14,
					esc(d.name)));
		}
		b.append("</svg><ul>");
		for (Backend.District d : h.districts) {
			b.append(String.format(Locale.ROOT, "<li><b>%s</b>：%s（北纬%.4f，东经%.4f）</li>", esc(d.name), esc(d.address),
					d.lat, d.lng));
		}
		b.append("</ul><p>电话：").append(esc(h.phone)).append("</p>");
		return b.toString();
	}

	private static String signInForm(String phone, String error) {
		return "<h3>登录查询挂号记录</h3>" + (null == error ? "" : "<p style=\"color:#c00\">" + esc(error) + "</p>")
				+ "<p>手机号：" + esc(phone) + "</p>"
				+ "<form method=\"post\" action=\"/HospitalWebApp/Account/SignIn\">"
				+ "<input type=\"hidden\" name=\"phoneNo\" value=\"" + esc(phone) + "\">"
				+ "<p>密码：<input type=\"password\" name=\"pwd\"></p><p><button type=\"submit\">登录</button></p></form>";
	}

	private static String records(String phone, List<String[]> rows) {
		StringBuilder b = new StringBuilder("<h3>挂号记录（" + esc(phone) + "）</h3>");
		if (rows.isEmpty()) {
			return b.append("<p>暂无挂号记录</p>").toString();
		}
		b.append("<table border=\"1\" cellpadding=\"4\" style=\"border-collapse:collapse\">")
				.append("<tr><th>就诊时间</th><th>就诊人</th><th>医院</th><th>科室</th><th>医生</th><th>费用</th><th>状态</th></tr>");
		for (String[] r : rows) {
			b.append("<tr>");
			for (String c : r) {
				b.append("<td>").append(esc(c)).append("</td>");
			}
			b.append("</tr>");
		}
		return b.append("</table>").toString();
	}
}
