/*
 * start() binds plain HTTP and HTTPS listeners once per JVM, both routed to handle() on daemon
 * threads, and keeps them until stop(). A non-POST request gets the file at DATA/files/<Host
 * header without port><path>, or a 404. POST bodies are read as URL-encoded forms and routed by
 * host plus path. URL checks and study resources answer only when an MD5 of the form fields
 * matches the form's sign or hashcode. Sign-in compares user and password with lines of
 * accounts.txt. Any exception is sent back as a 500 carrying its text.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the app names (update check, study resources, URL check, parent
 * sign-in, file downloads). It listens on 127.0.0.1:80, and with HTTPS on 127.0.0.1:443;
 * stubs/hosts maps the app's host names to this machine. Its answers come from the files under stubs/data.
 */
public class StubServer {
	// The secret that the browser signs its URL checks with.
	static final String CHECK_URL_SECRET = "YOUR_CHECK_URL_SECRET";
	static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
	private static HttpServer server;
	private static HttpsServer tls;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		} catch (BindException e) {
			return; // already serving in this JVM
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (HttpServer s : new HttpServer[] { server, tls }) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	/** The servers go away, as unreachable ones; start() brings them back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tls.stop(0);
			server = null;
		}
	}

	/** HTTPS with the key that the build makes (target/stub-tls.p12), the one that the tests' JVM trusts. */
	static SSLContext tlsContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				File file = new File(new File(DATA, "files/" + host), path);
				if (!file.isFile()) {
					send(ex, 404, "text/plain", "not found");
				} else {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Map<String, String> form = parseForm(read(ex.getRequestBody()));
			String route = host + path;
			if (route.equals("www.update.example/interface/version")) {
				send(ex, 200, "application/json", text("version.json"));
			} else if (route.startsWith("www.studyres.example/interface/")) {
				studyResource(ex, path.substring("/interface/".length()), form);
			} else if (route.equals("www.urlcheck.example/interface/checkurl")) {
				send(ex, 200, "text/plain", checkUrl(form));
			} else if (route.equals("www.account.example/interface/login")) {
				send(ex, 200, "application/json", login(form));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static String checkUrl(Map<String, String> form) throws Exception {
		String url = form.getOrDefault("url", "");
		if (!md5(url + CHECK_URL_SECRET).equals(form.get("sign"))) {
			return "sign error";
		}
		// Host names are case-insensitive.
		String host = URLDecoder.decode(url, "UTF-8").replaceFirst("^[A-Za-z]+://", "").split("[/?#]")[0].toLowerCase(Locale.ROOT);
		for (String blocked : lines("blocked.txt")) {
			blocked = blocked.trim().toLowerCase(Locale.ROOT);
			if (!blocked.isEmpty() && (host.equals(blocked) || host.endsWith("." + blocked))) {
				return "1";
			}
		}
		return "0";
	}

	static String login(Map<String, String> form) throws Exception {
		for (String line : lines("accounts.txt")) {
			String[] account = line.trim().split("\\s+");
			if (account.length == 3 && account[0].equals(form.get("user")) && account[1].equals(form.get("password"))) {
				return new JSONObject().put("code", 0).put("phone", account[2]).toString();
			}
		}
		return "{\"code\":1,\"msg\":\"用户名或密码错误\"}";
	}

	static void studyResource(HttpExchange ex, String name, Map<String, String> form) throws Exception {
		JSONObject data = new JSONObject(text("studyres.json"));
		String uid = form.getOrDefault("uid", ""), tid = form.get("tid"), p = form.get("p");
		String time = form.getOrDefault("timestamp", "");
		String expected = name.equals("getrestype") ? md5(uid + time)
				: name.equals("getrestypedis") ? md5(uid + tid + time) : md5(uid + tid + p + time);
		if (!expected.equals(form.get("hashcode"))) {
			send(ex, 403, "text/plain", "hashcode error");
			return;
		}
		JSONArray types = data.getJSONArray("types");
		Object result;
		if (name.equals("getrestype")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				list.put(new JSONObject().put("id", t.getInt("id")).put("title", t.getString("title")));
			}
			result = new JSONObject().put("data", list);
		} else if (name.equals("getrestypedis")) {
			JSONObject pics = new JSONObject();
			for (int i = 0; i < types.length(); i++) {
				if (String.valueOf(types.getJSONObject(i).getInt("id")).equals(tid)) {
					JSONArray list = types.getJSONObject(i).getJSONArray("pics");
					for (int j = 0; j < list.length() && j < 10; j++) {
						pics.put("pic" + (j + 1), list.getString(j));
					}
				}
			}
			result = new JSONObject().put("data", pics);
		} else if (name.equals("getresources")) {
			JSONArray all = data.getJSONArray("resources"), page = new JSONArray();
			int size = data.getInt("pagesize"), first = (Integer.parseInt(p) - 1) * size, count = 0;
			for (int i = 0; i < all.length(); i++) {
				if (String.valueOf(all.getJSONObject(i).getInt("tid")).equals(tid)) {
					if (count >= first && count < first + size) {
						page.put(all.getJSONObject(i));
					}
					count++;
				}
			}
			result = new JSONObject().put("data", page).put("next", count > first + size ? "1" : "0");
		} else {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		send(ex, 200, "application/json", new JSONObject().put("result", result).toString());
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	static List<String> lines(String name) throws IOException {
		File file = new File(DATA, name);
		return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : java.util.Collections.<String>emptyList();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
