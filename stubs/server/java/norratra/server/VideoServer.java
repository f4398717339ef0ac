// A small working replacement of the app's server for the host here (the Robolectric tests and a
// local run), not the real server. It answers the protocol read off the app's beans and callers
// (shared/DESIGN.md, section 5) from norratra-data.xml, keeps users, sessions, favourites, history,
// comments and feedback in memory, and serves placeholder files. The app reaches it through the
// JVM's proxy setting, so any host is accepted; requests are routed by path and PID.
package norratra.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class VideoServer {
	static final String LOST = "登录已失效，请重新登录", NO_EP = "剧集不存在", BAD = "参数错误";
	static final Charset GBK = Charset.forName("GBK");
	/** Parameters that the app URL-encodes in GBK; all others are UTF-8. */
	static final Set<String> GBK_KEYS = Set.of("Keyword", "Comment", "TrueName");
	/** Requests that need a valid SessionId. */
	static final Set<String> SESSION = Set.of("006", "007", "010", "012", "026", "027", "028", "030", "031", "008", "016");
	/** Plain lists: PID to the data element whose attributes make each item. */
	static final Map<String, String> LISTS = Map.of("001", "banner", "005", "keyword", "020", "area", "021", "age",
			"022", "version", "023", "category", "033", "preroll", "034", "pause", "035", "release", "037", "app");
	static final String[] EP = { "EpisodesID", "PicUrl", "Name", "Rate", "Count", "Description" };
	static final String[] PROFILE = { "UserName", "TrueName", "Sex", "Bday", "Bloodtype", "Provinceid", "Cityid" };

	// data, read once
	final Map<String, List<Map<String, String>>> data = new HashMap<>();
	final Map<String, Map<String, String>> eps = new LinkedHashMap<>(), vids = new HashMap<>();
	final Map<String, List<Map<String, String>>> epVids = new HashMap<>();

	// state, guarded by this
	final Map<String, Map<String, String>> users = new HashMap<>(); // name -> profile, Password, Email
	final Map<String, String> sessions = new HashMap<>(); // SessionId -> name
	final Map<String, Set<String>> favs = new HashMap<>(); // name -> EpisodesIDs
	final Map<String, LinkedHashMap<String, String[]>> hist = new HashMap<>(); // name -> EpisodesID -> {VideoID, Time}, oldest first
	final Map<String, List<Map<String, String>>> comments = new HashMap<>(); // EpisodesID -> newest first
	final List<Map<String, String>> feedback = new ArrayList<>();

	HttpServer server;
	ExecutorService pool;

	public VideoServer() {
		try (InputStream in = VideoServer.class.getResourceAsStream("/norratra-data.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			NodeList all = root.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				Map<String, String> m = new LinkedHashMap<>();
				NamedNodeMap at = e.getAttributes();
				for (int j = 0; j < at.getLength(); j++)
					m.put(at.item(j).getNodeName(), at.item(j).getNodeValue());
				String tag = e.getTagName();
				data.computeIfAbsent(tag, k -> new ArrayList<>()).add(m);
				if (tag.equals("episode")) {
					m.putIfAbsent("PicUrl", root.getAttribute("epPic").replace("{id}", m.get("EpisodesID")));
					eps.put(m.get("EpisodesID"), m);
				} else if (tag.equals("video")) {
					String id = m.get("VideoID"), ep = ((Element) e.getParentNode()).getAttribute("EpisodesID");
					m.putIfAbsent("VideoPic", root.getAttribute("videoPic").replace("{id}", id));
					m.putIfAbsent("VideoUrl", root.getAttribute("videoUrl").replace("{id}", id));
					epVids.computeIfAbsent(ep, k -> new ArrayList<>()).add(m);
					vids.put(id, m);
					m.put("_ep", ep); // internal: the video's episode
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load /norratra-data.xml", e);
		}
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
	public int start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "video-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public synchronized void reset() {
		users.clear();
		sessions.clear();
		favs.clear();
		hist.clear();
		comments.clear();
		feedback.clear();
	}

	public synchronized List<Map<String, String>> getFeedback() {
		return feedback.stream().map(LinkedHashMap::new).collect(Collectors.toList());
	}

	public static void main(String[] a) throws IOException {
		int port = new VideoServer().start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println("VideoServer listening on 127.0.0.1:" + port);
	}

	void handle(HttpExchange x) throws IOException {
		try (x) {
			URI uri = x.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath(), type = "text/xml; charset=UTF-8";
			byte[] body;
			if (path.equals("/mobile.php") || path.equals("/mobile_user_android/user.php")) {
				body = answer(path.startsWith("/mobile_user"), params(uri.getRawQuery())).getBytes(UTF_8);
			} else {
				String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				body = file(path, ext);
				type = ext.equals("apk") ? "application/vnd.android.package-archive" : ext.equals("doc") ? "application/msword"
						: ext.equals("html") ? "text/html; charset=UTF-8" : "image/" + (ext.equals("png") ? "png" : "jpeg");
			}
			if (body == null) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, body.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		}
	}

	// ---- protocol

	synchronized String answer(boolean userPhp, Map<String, String> p) {
		String pid = p.getOrDefault("PID", ""), err;
		StringBuilder b = new StringBuilder();
		String user = sessions.get(p.get("SessionId"));
		try {
			err = SESSION.contains(pid) && user == null ? LOST : userPhp ? userPid(pid, p, user, b) : mobilePid(pid, p, user, b);
		} catch (NumberFormatException e) {
			err = BAD;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><PID>" + esc(pid) + "</PID><IsOK>" + (err == null)
				+ "</IsOK><ErrorMessage>" + esc(err == null ? "" : err) + "</ErrorMessage>" + (err == null ? b : "") + "</root>";
	}

	/** mobile.php: returns null when done, else the refusal's message. */
	String mobilePid(String pid, Map<String, String> p, String user, StringBuilder b) {
		String id = p.get("EpisodesID");
		Map<String, String> ep = id == null ? null : eps.get(id);
		switch (pid) {
		case "002" -> {
			if (ep == null)
				return NO_EP;
			fields(b, ep, "EpisodesID", "Name", "PicUrl", "Rate", "Count", "Description", "Areaid", "Ageid", "Versionid", "Cid");
			items(b, epVids.get(id), "VideoID", "VideoPic", "VideoName");
		}
		case "003" -> {
			List<Map<String, String>> l = eps.values().stream()
					.filter(e -> has(e, "Areaid", p.get("area_id")) && has(e, "Ageid", p.get("age_id"))
							&& has(e, "Versionid", p.get("version_id")) && has(e, "Cid", p.get("cid")))
					.sorted(Comparator.comparingInt(e -> -Integer.parseInt(e.get("1".equals(p.get("order")) ? "Count" : "EpisodesID"))))
					.collect(Collectors.toList());
			items(b, page(l, p.get("page"), 12), EP);
		}
		case "004" -> {
			String k = p.getOrDefault("Keyword", "").trim();
			items(b, eps.values().stream().filter(e -> !k.isEmpty() && e.get("Name").contains(k)).collect(Collectors.toList()), EP);
		}
		case "006" -> hist.getOrDefault(user, new LinkedHashMap<>()).forEach((e, h) -> {
			Map<String, String> v = vids.getOrDefault(h[0], Map.of());
			b.append("<item>");
			fields(b, eps.get(e), "EpisodesID", "PicUrl", "Name");
			tag(b, "VideoID", h[0]).tag(b, "VideoName", v.getOrDefault("VideoName", "")).tag(b, "Time", h[1]);
			b.append("</item>");
		});
		case "007" -> items(b, favs.getOrDefault(user, Set.of()).stream().map(eps::get).collect(Collectors.toList()), EP);
		case "009" -> {
			if (!Set.of("1", "2", "3").contains(p.get("tid")))
				return "请选择反馈类型";
			if (p.getOrDefault("comment", "").trim().isEmpty())
				return "反馈内容不能为空";
			feedback.add(new LinkedHashMap<>(p));
		}
		case "010" -> {
			if (ep == null)
				return NO_EP;
			favs.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(id);
		}
		case "012" -> {
			String c = p.getOrDefault("Comment", "").trim(), rate = p.getOrDefault("Rate", "0");
			if (c.isEmpty())
				return "评论内容不能为空";
			if (ep == null)
				return NO_EP;
			Float.parseFloat(rate);
			comments.computeIfAbsent(id, k -> new ArrayList<>()).add(0, new LinkedHashMap<>(Map.of("Rate", rate,
					"Comment", c, "Username", user, "SubmitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))));
		}
		case "018" -> {
			Map<String, String> v = vids.get(p.get("VideoID"));
			if (v == null)
				return "视频不存在";
			List<Map<String, String>> l = epVids.get(v.get("_ep"));
			int i = l.indexOf(v);
			fields(b, v, "BeginTime", "EndTime", "VideoUrl");
			tag(b, "Videoname", v.get("VideoName")).tag(b, "NextVideo", i + 1 < l.size() ? l.get(i + 1).get("VideoID") : "");
		}
		case "019" -> items(b, eps.values().stream().sorted(Comparator.comparingInt(e -> -Integer.parseInt(e.get("Count"))))
				.limit(10).collect(Collectors.toList()), EP);
		case "026" -> favs.getOrDefault(user, new HashSet<>()).remove(id);
		case "027" -> hist.getOrDefault(user, new LinkedHashMap<>()).values().removeIf(h -> h[0].equals(p.get("VideoID")));
		case "028" -> {
			String[] h = hist.getOrDefault(user, new LinkedHashMap<>()).getOrDefault(id, new String[] { "-1", "-1" });
			tag(b, "VideoID", h[0]).tag(b, "Time", h[1]);
		}
		case "029" -> items(b, page(comments.getOrDefault(id, List.of()), p.get("page"), 10), "Rate", "Comment", "Username", "SubmitTime");
		case "030" -> {
			if (ep == null)
				return NO_EP;
			String v = p.getOrDefault("VideoID", "").trim(), t = String.valueOf(Integer.parseInt(p.getOrDefault("Time", "").trim()));
			if (v.isEmpty())
				return BAD;
			LinkedHashMap<String, String[]> h = hist.computeIfAbsent(user, k -> new LinkedHashMap<>());
			h.remove(id); // one entry per episode, moved to the newest
			h.put(id, new String[] { v, t });
		}
		case "031" -> tag(b, "ISLike", favs.getOrDefault(user, Set.of()).contains(id) ? "1" : "0")
				.tag(b, "ISHistroy", hist.getOrDefault(user, new LinkedHashMap<>()).containsKey(id) ? "1" : "0");
		case "032" -> fields(b, data.get("share").get(0), "Test");
		case "036" -> {
			Optional<Map<String, String>> ad = data.get("ad").stream().filter(a -> a.get("Position").equals(p.get("Position"))).findFirst();
			if (ad.isEmpty())
				return "该位置没有广告";
			item(b, ad.get(), "PicUrl", "EpisodesID", "Url");
		}
		default -> {
			if (!LISTS.containsKey(pid))
				return "未知的请求";
			items(b, data.get(LISTS.get(pid)));
		}
		}
		return null;
	}

	/** mobile_user_android/user.php: returns null when done, else the refusal's message. */
	String userPid(String pid, Map<String, String> p, String user, StringBuilder b) {
		switch (pid) {
		case "014" -> {
			String name = p.getOrDefault("UserName", "").trim(), pwd = p.getOrDefault("Password", "");
			if (name.isEmpty())
				return "用户名不能为空";
			if (users.containsKey(name))
				return "用户名已存在";
			if (pwd.isEmpty())
				return "密码不能为空";
			Map<String, String> u = new LinkedHashMap<>();
			String[] init = { name, "", "0", "0000-00-00", "-1", "0", "0" };
			for (int i = 0; i < PROFILE.length; i++)
				u.put(PROFILE[i], init[i]);
			u.put("Password", pwd);
			u.put("Email", p.getOrDefault("Email", ""));
			users.put(name, u);
		}
		case "017" -> {
			Map<String, String> u = users.get(p.getOrDefault("user", "").trim());
			if (u == null || !u.get("Password").equals(p.get("pwd")))
				return "用户名或密码错误";
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u.get("UserName"));
			tag(b, "SessionId", sid).tag(b, "UserName", u.get("UserName"));
		}
		case "008" -> fields(b, users.get(user), PROFILE);
		case "016" -> {
			Map<String, String> u = users.get(user), numbers = new HashMap<>();
			// a missing number keeps the old value; one that is not a number refuses the whole save
			for (String k : new String[] { "Sex", "Bloodtype", "Provinceid", "Cityid" })
				if (p.containsKey(k))
					numbers.put(k, String.valueOf(Integer.parseInt(p.get(k).trim())));
			if (p.containsKey("TrueName"))
				u.put("TrueName", p.get("TrueName").trim());
			if (!p.getOrDefault("Bday", "").trim().isEmpty())
				u.put("Bday", p.get("Bday").trim());
			u.putAll(numbers);
		}
		case "024" -> items(b, data.get("province"), "Provinceid", "Name");
		case "025" -> items(b, data.get("city").stream().filter(c -> c.get("Provinceid").equals(p.get("Provinceid")))
				.collect(Collectors.toList()), "Cityid", "Name");
		default -> {
			return "未知的请求";
		}
		}
		return null;
	}

	/** True when the filter is absent or one of the episode's comma-separated ids equals it. */
	static boolean has(Map<String, String> e, String key, String want) {
		return want == null || want.isEmpty() || Arrays.asList(e.get(key).split(",")).contains(want);
	}

	/** 1-based page of the list (a missing page is page 1). */
	static <T> List<T> page(List<T> l, String page, int size) {
		int from = Math.max(0, (page == null || page.isEmpty() ? 1 : Integer.parseInt(page.trim())) - 1) * size;
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	// ---- XML

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	VideoServer tag(StringBuilder b, String k, String v) {
		b.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
		return this;
	}

	/** The map's fields as tags: the keys given, or all of them (except internal ones) when none. */
	void fields(StringBuilder b, Map<String, String> m, String... keys) {
		for (String k : keys.length > 0 ? Arrays.asList(keys) : m.keySet())
			if (!k.startsWith("_"))
				tag(b, k, m.get(k));
	}

	void item(StringBuilder b, Map<String, String> m, String... keys) {
		b.append("<item>");
		fields(b, m, keys);
		b.append("</item>");
	}

	void items(StringBuilder b, List<Map<String, String>> l, String... keys) {
		for (Map<String, String> m : l)
			item(b, m, keys);
	}

	// ---- parameters

	/** Splits the raw query on &amp; (empty pieces skipped) and decodes each value. */
	static Map<String, String> params(String q) {
		Map<String, String> m = new LinkedHashMap<>();
		if (q != null)
			for (String s : q.split("&")) {
				if (s.isEmpty())
					continue;
				int i = s.indexOf('=');
				String k = decode(i < 0 ? s : s.substring(0, i), UTF_8);
				m.put(k, i < 0 ? "" : decode(s.substring(i + 1), GBK_KEYS.contains(k) ? GBK : UTF_8));
			}
		return m;
	}

	/** Percent-decoding that keeps a stray % as it is and reads + as a space. */
	static String decode(String s, Charset cs) {
		StringBuilder r = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1, lo = hi < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
			if (c == '%' && lo >= 0) {
				bytes.write(hi * 16 + lo);
				i += 2;
			} else {
				r.append(bytes.toString(cs)).append(c == '+' ? ' ' : c);
				bytes.reset();
			}
		}
		return r.append(bytes.toString(cs)).toString();
	}

	// ---- files

	/** A generated file for the path, or null (404). */
	byte[] file(String path, String ext) throws IOException {
		int hash = path.hashCode();
		switch (ext) {
		case "png", "jpg" -> {
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(hash & 0xffffff));
			g.fillRect(0, 0, 120, 80);
			g.dispose();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, ext, o);
			return o.toByteArray();
		}
		case "apk", "doc" -> { // an app's file has its AppSize in KB, any other (the release, a document) 64 KB
			int kb = data.get("app").stream().filter(a -> URI.create(a.get("AppUrl")).getPath().equals(path))
					.mapToInt(a -> Integer.parseInt(a.get("AppSize"))).findFirst().orElse(64);
			byte[] b = new byte[kb * 1024];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) (i * 31 + hash);
			return b;
		}
		case "html" -> {
			return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>video-portal</title></head><body><p>"
					+ esc(path) + "</p></body></html>").getBytes(UTF_8);
		}
		default -> {
			return null;
		}
		}
	}
}
