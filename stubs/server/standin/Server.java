// Stands in for the app's backend: one HTTP(S) server on 127.0.0.1:80/443 that routes by path for every host in stubs/hosts.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
	public interface Handler {
		Res handle(Req r) throws Exception;
	}

	public static class Part {
		public String name, filename, url;
		public byte[] data;
	}

	public static class Req {
		public String method, host, path, rest = "";
		public Headers headers;
		public byte[] body;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, Part> files = new LinkedHashMap<>();

		public String p(String k) {
			return params.get(k);
		}

		public JSONObject json() {
			return JSON.parseObject(new String(body, StandardCharsets.UTF_8));
		}
	}

	public static class Res {
		public int status = 200;
		public String type = "application/json; charset=utf-8";
		public byte[] body;
		public final Map<String, String> headers = new HashMap<>();

		public static Res json(int status, Object o) {
			Res r = new Res();
			r.status = status;
			r.body = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Res json(Object o) {
			return json(200, o);
		}

		public static Res status(int status) {
			Res r = new Res();
			r.status = status;
			return r;
		}

		public Res header(String k, String v) {
			headers.put(k, v);
			return this;
		}

		public static Res bytes(String type, byte[] b) {
			Res r = new Res();
			r.type = type;
			r.body = b;
			return r;
		}
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static final String KEYSTORE = "target/standin.jks", HOSTS = "stubs/hosts", HOLDER = "standin-holder";
	private static Server running;
	private final Map<String, Handler> exact = new HashMap<>(), prefix = new HashMap<>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	private Thread holder;

	public static synchronized void start() {
		if (running != null) return;
		for (Thread t : Thread.getAllStackTraces().keySet()) if (HOLDER.equals(t.getName())) {
			t.interrupt();
			try {
				t.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			Server s = new Server();
			AccountApi.register(s);
			PracticeApi.register(s);
			ResultsApi.register(s);
			SquareApi.register(s);
			TeacherApi.register(s);
			PushApi.register(s);
			s.listen();
			s.holder = new Thread(() -> {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					stop();
				}
			}, HOLDER);
			s.holder.setDaemon(true);
			s.holder.start();
			running = s;
		} catch (Exception e) {
			throw new IllegalStateException("standin: cannot start", e);
		}
	}

	public static synchronized void stop() {
		if (running == null) return;
		running.http.stop(0);
		running.https.stop(0);
		running.pool.shutdownNow();
		running.holder.interrupt();
		running = null;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("standin: serving on 127.0.0.1:80 and :443 (Ctrl-C stops)");
		Thread.currentThread().join();
	}

	/** A path registered twice runs the later handler first; when it returns null or a 404 the earlier one answers. */
	public void on(String path, Handler h) {
		Map<String, Handler> m = path.endsWith("*") ? prefix : exact;
		String key = path.endsWith("*") ? path.substring(0, path.length() - 1) : path;
		Handler earlier = m.get(key);
		m.put(key, earlier == null ? h : r -> {
			Res res = h.handle(r);
			return res != null && res.status != 404 ? res : earlier.handle(r);
		});
	}

	private void listen() throws Exception {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer hs : new HttpServer[] { http, https }) {
			hs.createContext("/", this::exchange);
			hs.setExecutor(pool);
			hs.start();
		}
	}

	private static SSLContext tls() throws Exception {
		File ks = new File(KEYSTORE);
		if (!ks.exists()) {
			ks.getParentFile().mkdirs();
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			String san = Files.readAllLines(Paths.get(HOSTS)).stream().filter(l -> l.startsWith("127."))
					.map(l -> "dns:" + l.split("\\s+")[1]).collect(Collectors.joining(","));
			run(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "standin", "-keystore", KEYSTORE, "-storepass", "changeit",
					"-keypass", "changeit", "-dname", "CN=standin", "-ext", "SAN=" + san, "-validity", "3650");
			File cacerts = new File(System.getProperty("java.home") + "/lib/security/cacerts");
			if (cacerts.exists()) run(keytool, "-importkeystore", "-noprompt", "-srckeystore", cacerts.getPath(), "-srcstorepass", "changeit",
					"-destkeystore", KEYSTORE, "-deststorepass", "changeit");
		}
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS tables initialise once per JVM; done under Robolectric's Conscrypt they fail on its EC parameters.
		java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
		if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
		try {
			ctx.createSSLEngine();
		} finally {
			if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
		}
		return ctx;
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) System.out.println("standin: " + String.join(" ", cmd) + " failed: " + out);
	}

	private void exchange(HttpExchange ex) {
		Res res;
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.headers = ex.getRequestHeaders();
			r.host = r.headers.getFirst("Host");
			r.path = ex.getRequestURI().getPath();
			r.body = ex.getRequestBody().readAllBytes();
			form(r, ex.getRequestURI().getRawQuery());
			String ct = r.headers.getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(r, new String(r.body, StandardCharsets.UTF_8));
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(r, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			synchronized (Server.class) {
				res = dispatch(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = Res.json(500, obj("error", String.valueOf(e)));
		}
		System.out.println("standin: " + r.method + " " + r.host + ex.getRequestURI() + " -> " + res.status);
		try {
			ex.getResponseHeaders().set("Content-Type", res.type);
			res.headers.forEach(ex.getResponseHeaders()::set);
			boolean none = res.body == null || res.status == 204 || "HEAD".equals(r.method);
			ex.sendResponseHeaders(res.status, none ? -1 : res.body.length);
			if (!none) try (OutputStream out = ex.getResponseBody()) {
				out.write(res.body);
			}
		} catch (Exception e) {
			System.out.println("standin: reply failed: " + e);
		}
		ex.close();
	}

	private Res dispatch(Req r) throws Exception {
		Handler h = exact.get(r.path);
		if (h == null) {
			String best = null;
			for (String p : prefix.keySet()) if (r.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
			if (best != null) {
				h = prefix.get(best);
				r.rest = r.path.substring(best.length());
			}
		}
		Res res = h == null ? null : h.handle(r);
		if (res != null) return res;
		State st = State.get();
		switch (r.method) {
		case "PUT":
			return st.putObject(r.path, r.body);
		case "DELETE":
			// Deleting a key that was never stored answers 404 in this stub, unlike OSS, whose
			// DeleteObject answers 204 whether or not the object existed.
			return Res.status(st.objects.remove(r.path) != null ? 204 : 404);
		case "GET":
		case "HEAD":
			byte[] b = st.object(r.path);
			if (b != null) return Res.bytes(State.type(r.path), b);
		}
		return Res.json(404, obj("error", "not found", "path", r.path));
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			r.params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, String boundary) {
		byte[] b = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, sep, 0);
		while (i >= 0) {
			int start = i + sep.length + 2, next = indexOf(b, sep, start), head = indexOf(b, "\r\n\r\n".getBytes(), start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
			String name = attr(h, "name"), file = attr(h, "filename");
			if (file == null) r.params.put(name, new String(data, StandardCharsets.UTF_8));
			else {
				Part p = new Part();
				p.name = name;
				p.filename = file;
				p.data = data;
				p.url = State.get().storeUpload(file, data);
				r.files.put(name, p);
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}
}
