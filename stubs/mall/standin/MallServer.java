/*
 * A stand-in for the servers the app talks to that can't be had here: the "micro mall" web shop's
 * JSON API, its hot-spot (Wi-Fi) captive portal and the AP server that maps an access point's MAC to
 * the owning shop's phone. Used by the tests (surefire registers it as a run listener) and the start
 * command. Answers are computed from the data file (-Dmall.data) and from the requests; users,
 * sessions, verification codes and the portal state live in memory. The mall answers on port 80 and,
 * over TLS with the key that the build makes (-Dmall.keystore), on port 443; GET /stand-in/plain,
 * made by tests only, lists the parameter names that each plain HTTP request carried.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MallServer extends RunListener {
	public static final int AP_PORT = 8001;
	public static final String NO_SHOP_PHONE = "11111111111";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Object OUTBOX_LOCK = new Object();

	private static final Map<String, String> passwords = new ConcurrentHashMap<>();
	private static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<>();
	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** The names of the parameters that each request over plain HTTP carried, a line each. */
	private static final Queue<String> plain = new ConcurrentLinkedQueue<>();
	/**
	 * One flag serves the whole JVM, so a single portal login opens the way for every client and a
	 * logout closes it for all. A captive portal instead admits each device on its own.
	 */
	private static volatile boolean portalPassed;
	private static boolean started;
	private static int port;
	private static JsonObject data;

	@Override
	public void testRunStarted(Description description) {
		start();
	}

	/** Starts the servers once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		port = Integer.getInteger("mall.port", 80);
		String file = System.getProperty("mall.data", "stubs/mall-data.json");
		try (Reader in = Files.newBufferedReader(Path.of(file), UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			System.out.println("MallServer: cannot read " + file + " (" + e + "), not started");
			return;
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			passwords.put(str(user, "mobile"), str(user, "pwd"));
			profiles.put(str(user, "mobile"), user);
		}
		// threads inherit the daemon flag: binding from a daemon thread makes the server's own
		// dispatcher thread a daemon too, so the JVM can exit
		Thread binder = daemon(MallServer::bind);
		binder.start();
		try {
			binder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void bind() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			http.setExecutor(Executors.newCachedThreadPool(MallServer::daemon));
			http.createContext("/", MallServer::handle);
			http.start();
		} catch (IOException e) {
			System.out.println("MallServer: HTTP port " + port + " not available (" + e.getMessage() + "), going on");
		}
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("mall.keystore", "target/mall.p12")))) {
			char[] password = "mallpass".toCharArray(); // the build's keytool calls set it
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			tls.createSSLEngine(); // the JDK's TLS tables are built now, before Robolectric adds its provider
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.setExecutor(Executors.newCachedThreadPool(MallServer::daemon));
			https.createContext("/", MallServer::handle);
			https.start();
		} catch (IOException | GeneralSecurityException e) {
			System.out.println("MallServer: HTTPS not available (" + e.getMessage() + "), going on");
		}
		try {
			ServerSocket ap = new ServerSocket(AP_PORT, 50, InetAddress.getByName("127.0.0.1"));
			daemon(() -> acceptAp(ap)).start();
		} catch (IOException e) {
			System.out.println("MallServer: AP port " + AP_PORT + " not available (" + e.getMessage() + "), going on");
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "mall-stand-in");
		t.setDaemon(true);
		return t;
	}

	// ---- HTTP: dispatch on Host (www.baidu.com) and path

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (!(ex instanceof HttpsExchange))
				plain.add(String.join(" ", new TreeSet<>(p.keySet())));
			if (path.equals("/stand-in/plain"))
				send(ex, 200, HTML, String.join("\n", plain));
			else if (host.equals("www.baidu.com"))
				baidu(ex);
			else if (path.startsWith("/portal/"))
				portal(ex, path, p);
			else if (path.startsWith("/micro_mall/pic/") && path.endsWith(".png"))
				picture(ex, path.substring(path.lastIndexOf('/') + 1));
			else if (path.equals("/micro_mall/index.php"))
				mall(ex, p);
			else
				send(ex, 404, HTML, page("Not found", "<p>Not found</p>"));
		} catch (RuntimeException e) {
			send(ex, 500, HTML, page("Error", "<p>" + e + "</p>"));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type == null || type.contains("x-www-form-urlencoded"))
			form(new String(body, UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			p.put(URLDecoder.decode(key, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	// ---- the mall's API

	private static void mall(HttpExchange ex, Map<String, String> p) throws IOException {
		String mobile = p.getOrDefault("mobile", ""), pwd = p.getOrDefault("pwd", ""), code = p.get("validate");
		switch (p.getOrDefault("do", "")) {
		case "login" -> {
			if (passwordOk(mobile, pwd)) {
				byte[] id = new byte[16];
				RANDOM.nextBytes(id);
				String session = HexFormat.of().formatHex(id);
				sessions.put(session, mobile);
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
				send(ex, 200, HTML, page("登录", "<p>登录成功</p>"));
			} else
				send(ex, 200, HTML, page("登录", "<p>用户名或密码错误</p>"));
		}
		case "regedit" -> {
			if (p.containsKey("getVerifyCode"))
				json(ex, 200, sendCode(p.get("getVerifyCode")));
			else if (passwords.containsKey(mobile))
				json(ex, 200, obj("is_success", "false", "value", "请输入手机号！"));
			else if (!codeOk(mobile, code))
				json(ex, 200, obj("is_success", "false", "value", "验证码错误"));
			else {
				profiles.put(mobile, obj("gold", "0", "credit", "0", "createtime", String.valueOf(System.currentTimeMillis() / 1000)));
				passwords.put(mobile, pwd);
				json(ex, 200, obj("is_success", "true", "value", "注册成功"));
			}
		}
		case "reset_passwd" -> {
			boolean known = passwords.containsKey(mobile), ok = known && codeOk(mobile, code);
			if (ok)
				passwords.put(mobile, pwd);
			json(ex, 200, obj("result", !known ? "-2" : ok ? "0" : "-1"));
		}
		case "fansindex" -> {
			String who = sessions.get(cookie(ex, "PHPSESSID"));
			if (who == null)
				json(ex, 401, Map.of("data", JsonNull.INSTANCE));
			else {
				JsonObject u = profiles.get(who);
				json(ex, 200, Map.of("data", obj("gold", str(u, "gold"), "credit", str(u, "credit"), "mobile", who,
						"createtime", str(u, "createtime"))));
			}
		}
		case "tuijian_image" -> {
			JsonArray a = new JsonArray();
			int i = 0;
			for (JsonElement e : data.getAsJsonArray("ads")) {
				JsonObject shop = shop(str(e.getAsJsonObject(), "shop"));
				a.add(obj("shopname", str(shop, "shopname"), "thumb", pic("ad" + ++i), "link", shopUrl(shop)));
			}
			json(ex, 200, a);
		}
		case "hot_recommend", "total_buy", "time_buy" -> json(ex, 200, offers(p.get("do"), p.get("total")));
		case "search_shop" -> {
			String q = p.getOrDefault("query", "");
			json(ex, 200, summaries(shops().filter(s -> str(s, "shopname").contains(q)).toList()));
		}
		case "nearest_shoplist" -> {
			double lat = number(p.get("latitude")), lon = number(p.get("longitude"));
			List<JsonObject> found = shops()
					.filter(s -> str(s, "firstCategory").equals(p.get("firstCategory"))
							&& str(s, "secondCategory").equals(p.get("secondCategory")))
					.sorted(Comparator.comparingDouble(s -> distance(lat, lon, s)))
					.toList();
			json(ex, 200, Map.of("list", summaries(found)));
		}
		case "version" -> {
			JsonObject v = new JsonObject();
			data.getAsJsonObject("version").entrySet().forEach(f -> v.addProperty(f.getKey(), f.getValue().getAsString()));
			json(ex, 200, v);
		}
		default -> send(ex, 404, HTML, page("Not found", "<p>Unknown do</p>"));
		}
	}

	private static JsonObject sendCode(String tel) throws IOException {
		if (tel.isBlank())
			return obj("is_success", "false", "value", "请输入手机号！");
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		// The code stays in memory and is appended, with the number, to the outbox file. No text
		// message goes to the phone, as it would from a real verification service, even though the
		// answer says the code was sent.
		codes.put(tel, code);
		Path outbox = Path.of(System.getProperty("mall.outbox", "target/sms-outbox.txt")).toAbsolutePath();
		synchronized (OUTBOX_LOCK) {
			Files.createDirectories(outbox.getParent());
			Files.writeString(outbox, tel + " " + code + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return obj("is_success", "true", "value", "验证码已发送");
	}

	private static boolean passwordOk(String mobile, String pwd) {
		return !mobile.isEmpty() && pwd.equals(passwords.get(mobile));
	}

	/** Whether the code is the last one sent to that phone. */
	private static boolean codeOk(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";"))
				if (c.trim().startsWith(name + "="))
					return c.trim().substring(name.length() + 1);
		return "";
	}

	private static JsonArray offers(String list, String total) {
		JsonArray out = new JsonArray();
		int i = 0, limit = total != null && total.matches("\\d{1,9}") ? Integer.parseInt(total) : Integer.MAX_VALUE;
		for (JsonElement e : data.getAsJsonObject("offers").getAsJsonArray(list)) {
			if (i == limit)
				break;
			JsonObject item = e.getAsJsonObject(), shop = shop(str(item, "shop"));
			JsonObject o = obj("shopname", str(shop, "shopname"), "shopaddr", shopUrl(shop), "thumb", pic(list + ++i));
			item.entrySet().stream().filter(f -> !f.getKey().equals("shop"))
					.forEach(f -> o.addProperty(f.getKey(), f.getValue().getAsString()));
			out.add(o);
		}
		return out;
	}

	private static JsonArray summaries(List<JsonObject> shops) {
		JsonArray a = new JsonArray();
		for (JsonObject s : shops) {
			String logo = s.has("logo") ? str(s, "logo") : pic("shop" + str(s, "id"));
			a.add(obj("shopname", str(s, "shopname"), "shopaddr", shopUrl(s), "logo", logo));
		}
		return a;
	}

	private static Stream<JsonObject> shops() {
		return data.getAsJsonArray("shops").asList().stream().map(JsonElement::getAsJsonObject);
	}

	private static JsonObject shop(String id) {
		return shops().filter(s -> str(s, "id").equals(id)).findFirst().orElse(null);
	}

	private static String shopUrl(JsonObject shop) {
		return base("www.mall.example") + "/micro_mall/index.php?mod=mobile&name=shopwap&do=shop&id=" + str(shop, "id");
	}

	private static String pic(String name) {
		return base("www.mall.example") + "/micro_mall/pic/" + name + ".png";
	}

	private static String base(String host) {
		return "http://" + host + (port == 80 ? "" : ":" + port);
	}

	/** Great-circle angle between the position and the shop. */
	private static double distance(double lat, double lon, JsonObject shop) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(number(str(shop, "latitude")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(number(str(shop, "longitude")) - lon);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.asin(Math.sqrt(h));
	}

	private static double number(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d*)?") ? Double.parseDouble(s) : 0;
	}

	// ---- the captive portal

	private static void baidu(HttpExchange ex) throws IOException {
		if (portalPassed)
			send(ex, 200, HTML, page("百度一下，你就知道", "<p>百度一下，你就知道</p><a href=\"http://www.baidu.com/more/\">更多产品</a>"));
		else
			send(ex, 200, HTML, page("Portal", "<p>Redirect to login page</p><a href=\"" + base("portal.example")
					+ "/portal/login?gw=mall&amp;ssid=shop\">Login</a>"));
	}

	private static void portal(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		if (path.equals("/portal/logout")) {
			portalPassed = false;
			send(ex, 200, HTML, page("Portal", "<p>Logged out</p>"));
		} else if (!path.equals("/portal/login"))
			send(ex, 404, HTML, page("Not found", "<p>Not found</p>"));
		else if (!ex.getRequestMethod().equals("POST"))
			send(ex, 200, HTML, loginPage(""));
		else if (passwordOk(p.getOrDefault("username", ""), p.getOrDefault("password", ""))) {
			portalPassed = true;
			send(ex, 200, HTML, page("Portal", "<p>Login OK, you are online.</p>"));
		} else
			send(ex, 200, HTML, loginPage("<p>Wrong user name or password.</p>"));
	}

	private static String loginPage(String note) {
		return page("Ecosphere Wi-Fi", "<h1>Ecosphere Wi-Fi</h1>" + note
				+ "<form method=\"post\" action=\"/portal/login?gw=mall&amp;ssid=shop\">"
				+ "<input type=\"hidden\" name=\"authenticator\" value=\"apDefaultAuthenticator\">"
				+ "<input name=\"username\"><input type=\"password\" name=\"password\"><button>Login</button></form>");
	}

	// ---- the AP server: MAC in, owner's phone out

	private static void acceptAp(ServerSocket server) {
		while (true) {
			try {
				Socket s = server.accept();
				daemon(() -> answerAp(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void answerAp(Socket socket) {
		try (socket) {
			socket.setSoTimeout(1000);
			InputStream in = socket.getInputStream();
			StringBuilder mac = new StringBuilder();
			try {
				for (int c; mac.length() < 17 && (c = in.read()) != -1 && c != '\n';)
					mac.append((char) c);
			} catch (SocketTimeoutException silence) {
				// the client keeps its output open: a second of silence ends the MAC
			}
			String wanted = mac.toString().trim();
			String phone = shops()
					.filter(s -> s.getAsJsonArray("macs").asList().stream().anyMatch(m -> m.getAsString().equalsIgnoreCase(wanted)))
					.map(s -> str(s, "phone")).findFirst().orElse(NO_SHOP_PHONE);
			socket.getOutputStream().write(phone.getBytes(UTF_8));
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	// ---- small helpers

	private static void picture(HttpExchange ex, String name) throws IOException {
		int[] pixels = new int[120 * 90];
		Arrays.fill(pixels, 0x404040 | new Random(name.hashCode()).nextInt() & 0xBFBFBF);
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 120, 90, pixels, 0, 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
	}

	private static JsonObject obj(String... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static void json(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, JSON, GSON.toJson(body));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
