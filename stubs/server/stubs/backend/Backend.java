/*
 * Stand-in for the company's server, which can't be had. It answers the app's calls (ads, ad
 * detail, agencies, places, forms, news, push manager) from the data files in stubs/server/data,
 * on port 80 of the address that the hosts file handed to the JVM (-Djdk.net.hosts.file, e.g.
 * stubs/hosts) gives the app's host names; 127.0.0.1 without one. Form requests are appended to
 * <store>/<form>.txt, one per line.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A local HTTP server that answers the app's calls from tab-separated data files. It holds one
 * instance per JVM through start. The constructor reads all data once. Each request's form body
 * and query are decoded into one parameter map and routed by path. Form posts are appended as
 * lines to files in the store folder, which requests reads back.
 */
public class Backend {
	/**
	 * Returned as depurl in each ad detail reply.
	 */
	private static final String DPE_URL = "http://www.images.example/public/YOUR_API_KEY/dpe/dpe.png";
	/**
	 * Prefixed to each news image file name. Its path matches IMAGE, so
	 * "/public/KEY/news/photo.jpg" yields "photo.jpg", which is served from data/images if
	 * present.
	 */
	private static final String NEWS_IMAGE_BASE = "http://www.media.example/public/YOUR_ACCOUNT_KEY/news/";
	/** Radius of the "near a point" searches, in km. */
	private static final double NEAR_KM = 30;
	/**
	 * Indexed by an ad's type cell. Indexes 0 and 1 have no label, because type 1 in a search
	 * means Appartement or Maison (see matches). A type cell outside 0–7 throws, and the request
	 * gets a 500 reply.
	 */
	private static final String[] TYPES = {"", "", "Appartement", "Maison", "Terrain", "Local professionnel", "Parking", "Autre bien"};
	/**
	 * Maps each form path to the name of the store file it is appended to, for example
	 * /apps/alert.php to alert.txt.
	 */
	private static final Map<String, String> FORMS = Map.of("/apps/alert.php", "alert",
			"/apps/estimation.php", "estimation", "/apps/estimation-p1.php", "estimation-p1",
			"/cgibin/creer-agence-trt.php", "franchise", "/cgibin/gestiontrt.php", "management",
			"/cgibin/defisctrt.php", "taxes");
	private static final Pattern IMAGE = Pattern.compile("/public/[^/]+/[^/]+/([\\w.-]+)");
	/**
	 * Splits "Lyon (69001)" into the name "Lyon" and the postal code "69001"; spaces around the
	 * parentheses are allowed.
	 */
	private static final Pattern PLACE = Pattern.compile("(.*?)\\s*\\((\\w+)\\)\\s*");

	/**
	 * Guarded by the Backend.class lock, which both the static synchronized start and stop use.
	 */
	private static Backend running;

	private final File data;
	private final File store;
	private final HttpServer server;
	/**
	 * Each row maps header names to cells, in file order.
	 */
	private final List<Map<String, String>> places, agencies, ads, news;

	private Backend(File pData, File pStore) throws IOException {
		data = pData;
		store = pStore;
		store.mkdirs();
		places = read("places.tsv");
		agencies = read("agencies.tsv");
		ads = read("ads.tsv");
		news = read("news.tsv");
		// With a hosts file given to the JVM, the server binds to the address that file gives the
		// app's host name; otherwise it binds to loopback.
		String address = System.getProperty("jdk.net.hosts.file") == null ? "127.0.0.1"
				: InetAddress.getByName("www.realty.example").getHostAddress();
		server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", this::handle);
		// The threads are daemons, so a test JVM can exit while the server is running. main keeps
		// itself alive by joining its own thread.
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Starts the stand-in storing in -Dbackend.store (the pom sets it under the build folder). */
	public static Backend start() {
		return start(new File(System.getProperty("backend.store", "target/store")));
	}

	/** Starts the stand-in (see above for the address) with the data of stubs/server/data (or -Dbackend.data). */
	public static Backend start(File storeDir) {
		return start(new File(System.getProperty("backend.data", "stubs/server/data")), storeDir);
	}

	/**
	 * Only the first call creates a server. Later calls return the running one and ignore their
	 * folder arguments until stop is called.
	 */
	public static synchronized Backend start(File dataDir, File storeDir) {
		if (running == null) {
			try {
				running = new Backend(dataDir, storeDir);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (Backend.class) {
			server.stop(0);
			running = null;
		}
	}

	/** The stored requests of a form (alert, estimation, estimation-p1, franchise, management, taxes, mpns), oldest first. */
	public synchronized List<Map<String, String>> requests(String form) {
		// Uses the same instance lock as store and device, so reads and appends of a form's file
		// take turns. A form with no file yet gives an empty list.
		List<Map<String, String>> result = new ArrayList<>();
		File f = new File(store, form + ".txt");
		try {
			if (f.exists()) {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					result.add(decode(line, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	public static void main(String[] args) throws Exception {
		// Default store is backend-store in the temporary folder.
		File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		File storeDir = args.length > 1 ? new File(args[1]) : new File(System.getProperty("java.io.tmpdir"), "backend-store");
		start(dataDir, storeDir);
		System.out.println("Backend on " + running.server.getAddress() + ", data " + dataDir + ", store " + storeDir);
		// Joining the current thread blocks forever, keeping the daemon server threads alive.
		Thread.currentThread().join();
	}

	private List<Map<String, String>> read(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] header = null;
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			// Blank and # lines are skipped, and the first remaining line is the header.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The -1 limit keeps trailing empty cells. Rows shorter than the header are padded
			// with "", and cells beyond it are dropped. For example, header "id\tname" with line
			// "3" gives {id=3, name=""}.
			String[] cells = line.split("\t", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < cells.length ? cells[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// Body and query are both decoded as ISO-8859-1. The query is added last, so its
			// values win over body values with the same name.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> p = decode(body, StandardCharsets.ISO_8859_1);
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				p.putAll(decode(query, StandardCharsets.ISO_8859_1));
			}
			Matcher image = IMAGE.matcher(path);
			if (FORMS.containsKey(path)) {
				store(FORMS.get(path), p);
				reply(ex, 200, "text/plain", "OK");
			} else if (path.equals("/apps/ads.php")) {
				reply(ex, 200, "application/json", ads(p));
			} else if (path.equals("/apps/ad.php")) {
				reply(ex, 200, "application/json", ad(p.get("id")));
			} else if (path.equals("/apps/agencies.php")) {
				reply(ex, 200, "application/json", agencies(p));
			} else if (path.equals("/apps/localisations.php")) {
				reply(ex, 200, "application/json", places(p));
			} else if (path.equals("/apps/news.xml")) {
				reply(ex, 200, "text/xml", newsXml());
			} else if (path.equals("/apps/news.html")) {
				reply(ex, 200, "text/html", newsHtml());
			} else if (path.equals("/apps/mpns.php")) {
				reply(ex, 200, "application/json", "{\"data\":{\"device_id\":" + device(p) + "}}");
			} else if (image.matches() && new File(data, "images/" + image.group(1)).isFile()) {
				byte[] bytes = Files.readAllBytes(new File(data, "images/" + image.group(1)).toPath());
				ex.getResponseHeaders().set("Content-Type", image.group(1).endsWith(".png") ? "image/png" : "image/jpeg");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
			} else {
				reply(ex, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", "Error " + e);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		// The newline is added before measuring, so the declared length matches the bytes written.
		byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static Map<String, String> decode(String form, java.nio.charset.Charset cs) {
		Map<String, String> map = new LinkedHashMap<>();
		// Empty pairs are skipped, and a pair without '=' maps to "". With a repeated name, the
		// later value wins.
		for (String pair : form.trim().split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		}
		return map;
	}

	private synchronized void store(String form, Map<String, String> p) throws IOException {
		// Stored lines are re-encoded as UTF-8 form pairs, one request per line, which requests
		// decodes as UTF-8.
		String line = p.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
		Files.write(new File(store, form + ".txt").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** One device per token: its id is its rank among the tokens stored so far, from 1. */
	private synchronized int device(Map<String, String> p) throws IOException {
		String token = p.getOrDefault("token", "");
		// The request is stored before ranking, so the token is always in the list. For stored
		// tokens A, B, A, C, the distinct list is [A, B, C] and C gets 3. A missing token counts
		// as "".
		store("mpns", p);
		return 1 + requests("mpns").stream().map(r -> r.getOrDefault("token", "")).distinct()
				.collect(Collectors.toList()).indexOf(token);
	}

	// ---- ads

	private String ads(Map<String, String> p) {
		String s = p.getOrDefault("s", "0");
		List<Map<String, String>> found = new ArrayList<>();
		long page = 1, size = Long.MAX_VALUE;
		// s=1 lists one agency's ads and s=2 a ";" list of ids; any other value runs the search
		// through matches. The selection branch keeps page 1 and an unbounded size, so it is never
		// paged.
		if (s.equals("1")) {
			// An agency's ads, sale and rent alike, so the list matches the agency's count.
			for (Map<String, String> ad : ads) {
				if (ad.get("agency").equals(p.get("id"))) {
					found.add(ad);
				}
			}
			page = Math.max(1, num(p.get("page")));
			// A page below 1 becomes 1, and a missing or non-positive pageSize becomes 30.
			size = num(p.get("pageSize")) > 0 ? num(p.get("pageSize")) : 30;
		} else if (s.equals("2")) {
			List<String> ids = Arrays.asList(p.getOrDefault("selection", "").split(";"));
			for (Map<String, String> ad : ads) {
				if (ids.contains(ad.get("id"))) {
					found.add(ad);
				}
			}
		} else {
			for (Map<String, String> ad : ads) {
				if (matches(ad, p)) {
					found.add(ad);
				}
			}
			page = Math.max(1, num(p.get("page")));
			size = num(p.get("pageSize")) > 0 ? num(p.get("pageSize")) : 30;
		}
		// sort=1 orders by price and sort=2 by surface. Anything else compares the date cells as
		// strings. Ties fall back to the numeric id, and sortOrder=1 reverses the whole order,
		// tie-break included.
		String key = p.getOrDefault("sort", "0").equals("1") ? "price" : p.getOrDefault("sort", "0").equals("2") ? "surface" : null;
		Comparator<Map<String, String>> order = key == null ? Comparator.comparing(ad -> ad.get("date"))
				: Comparator.comparingLong(ad -> num(ad.get(key)));
		order = order.thenComparingLong(ad -> num(ad.get("id")));
		found.sort("1".equals(p.get("sortOrder")) ? order.reversed() : order);
		// count is the total of matching ads, not the number on this page.
		StringBuilder json = new StringBuilder("{\"data\":{\"count\":" + found.size() + ",\"ads\":[");
		// For page 2 of size 30, ads 30 to 59 are written.
		long from = (page - 1) * size;
		for (long i = from; i < found.size() && i < from + size; i++) {
			Map<String, String> ad = found.get((int) i);
			String pics = ad.get("pics");
			// pic is the number of ";"-separated pictures ("a.jpg;b.jpg" gives 2, "" gives 0),
			// while th carries the whole list.
			json.append(i > from ? "," : "").append("{\"id\":").append(ad.get("id"))
					.append(",\"t1\":").append(q(price(ad))).append(",\"t2\":").append(q(placeLabel(ad)))
					.append(",\"t3\":").append(q(category(ad))).append(",\"t4\":").append(q(group(num(ad.get("surface"))) + " m\u00b2"))
					.append(",\"pic\":").append(pics.isEmpty() ? 0 : pics.split(";").length)
					.append(",\"th\":").append(q(pics)).append(",\"mode\":").append(ad.get("mode")).append('}');
		}
		return json.append("]}}").toString();
	}

	private boolean matches(Map<String, String> ad, Map<String, String> p) {
		// A missing mode parameter reads as 0, so it matches only mode-0 ads.
		if (num(ad.get("mode")) != num(p.get("mode"))) {
			return false;
		}
		long type = num(p.get("types")), adType = num(ad.get("type"));
		// types=1 accepts ad types 2 and 3, types above 1 require that exact type, and 0 or
		// missing accepts any.
		if (type == 1 ? adType != 2 && adType != 3 : type > 1 && type != adType) {
			return false;
		}
		// Rooms is a lower bound; 0 means any.
		if (num(ad.get("rooms")) < num(p.get("rooms"))) {
			return false;
		}
		if (!within(num(ad.get("price")), p.get("minBudget"), p.get("maxBudget"))
				|| !within(num(ad.get("surface")), p.get("minArea"), p.get("maxArea"))) {
			return false;
		}
		// Each ";"-separated entry is either a name or "Name (postal)". Names compare after norm,
		// so "Saint-Étienne (42000)" matches the place "saint etienne" only if its postal code is
		// 42000.
		String location = p.getOrDefault("location", "").trim();
		if (location.isEmpty()) {
			return true;
		}
		Map<String, String> place = byId(places, ad.get("place"));
		for (String wanted : location.split(";")) {
			Matcher m = PLACE.matcher(wanted);
			String name = m.matches() ? m.group(1) : wanted;
			if (norm(name).equals(norm(place.get("name"))) && (!m.matches() || m.group(2).equals(place.get("postal")))) {
				return true;
			}
		}
		return false;
	}

	private static boolean within(long value, String min, String max) {
		// A missing or non-positive bound means no bound on that side.
		return (num(min) <= 0 || value >= num(min)) && (num(max) <= 0 || value <= num(max));
	}

	private String ad(String id) {
		Map<String, String> ad = byId(ads, id);
		if (ad == null) {
			// An unknown id gives an empty data object rather than an error.
			return "{\"data\":{}}";
		}
		return "{\"data\":{\"ad\":{\"desc\":" + q(ad.get("desc")) + ",\"th\":" + q(ad.get("pics")) + ",\"pic\":"
				+ q(ad.get("pics")) + ",\"dpe\":" + q(ad.get("dpe")) + ",\"depurl\":" + q(DPE_URL) + "},\"poi\":"
				+ agency(byId(agencies, ad.get("agency")), -1) + "}}";
	}

	private String price(Map<String, String> ad) {
		// For example, price 1250 in mode 1 gives "1 250 € / mois".
		return group(num(ad.get("price"))) + " \u20ac" + (ad.get("mode").equals("1") ? " / mois" : "");
	}

	private String placeLabel(Map<String, String> ad) {
		Map<String, String> place = byId(places, ad.get("place"));
		return place.get("name") + " (" + place.get("postal") + ")";
	}

	private static String category(Map<String, String> ad) {
		long rooms = num(ad.get("rooms"));
		// For example, type 2 with 3 rooms gives "Appartement 3 pièces"; with 0 rooms only the
		// type label is shown.
		return TYPES[(int) num(ad.get("type"))] + (rooms > 0 ? " " + rooms + " pi\u00e8ce" + (rooms > 1 ? "s" : "") : "");
	}

	// ---- agencies and places

	private String agencies(Map<String, String> p) {
		List<Map<String, String>> found = new ArrayList<>();
		List<Double> dists = new ArrayList<>();
		// s=1 returns selected ids in file order. lat and lon return agencies within NEAR_KM,
		// nearest first, and skip those without coordinates. Otherwise v is matched against place
		// names, postal prefixes and agency names; an empty v matches every agency.
		if (p.getOrDefault("s", "0").equals("1")) {
			List<String> ids = Arrays.asList(p.getOrDefault("selection", "").split(";"));
			agencies.stream().filter(a -> ids.contains(a.get("id"))).forEach(found::add);
		} else if (p.containsKey("lat") && p.containsKey("lon")) {
			double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			agencies.stream().filter(a -> !a.get("lat").isEmpty() && km(a, lat, lon) <= NEAR_KM)
					.sorted(Comparator.comparingDouble(a -> km(a, lat, lon))).forEach(found::add);
			// Filled only in the distance branch, in the same order as found, so the entry at
			// index i belongs to agency i.
			found.forEach(a -> dists.add(km(a, lat, lon)));
		} else {
			String v = norm(p.getOrDefault("v", ""));
			for (Map<String, String> a : agencies) {
				Map<String, String> place = byId(places, a.get("place"));
				if (norm(place.get("name")).contains(v) || place.get("postal").startsWith(v) || norm(a.get("name")).contains(v)) {
					found.add(a);
				}
			}
		}
		StringBuilder json = new StringBuilder("{\"data\":{\"pois\":[");
		for (int i = 0; i < found.size(); i++) {
			json.append(i > 0 ? "," : "").append(agency(found.get(i), dists.isEmpty() ? -1 : dists.get(i)));
		}
		return json.append("]}}").toString();
	}

	private String agency(Map<String, String> a, double dist) {
		Map<String, String> place = byId(places, a.get("place"));
		// Counts all of the agency's ads, the same set that an s=1 ads request lists.
		long count = ads.stream().filter(ad -> ad.get("agency").equals(a.get("id"))).count();
		return "{\"id\":" + a.get("id") + ",\"text\":" + q(a.get("name")) + ",\"adr1\":" + q(a.get("address"))
				+ ",\"postal\":" + q(place.get("postal")) + ",\"city\":" + q(place.get("name")) + ",\"phone\":" + q(a.get("phone"))
				+ ",\"fax\":" + q(a.get("fax")) + ",\"email\":" + q(a.get("email")) + ",\"th\":" + q(a.get("th"))
				+ (a.get("lat").isEmpty() ? "" : ",\"lat\":" + a.get("lat") + ",\"lon\":" + a.get("lon"))
				+ (dist < 0 ? "" : ",\"dist\":" + Math.round(dist * 10) / 10.0) + ",\"count\":" + count + "}";
	}

	private String places(Map<String, String> p) {
		List<Map<String, String>> found;
		if (p.getOrDefault("s", "0").equals("1")) {
			// s=1 requires lat and lon. Without them, parsing null throws and the reply is a 500.
			double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			found = places.stream().filter(pl -> km(pl, lat, lon) <= NEAR_KM)
					.sorted(Comparator.comparingDouble(pl -> km(pl, lat, lon))).collect(Collectors.toList());
		} else {
			String v = norm(p.getOrDefault("v", ""));
			found = places.stream().filter(pl -> norm(pl.get("name")).startsWith(v) || pl.get("postal").startsWith(v))
					.sorted(Comparator.comparing(pl -> norm(pl.get("name")))).collect(Collectors.toList());
		}
		return "{\"data\":{\"locs\":[" + found.stream().map(pl -> "{\"id\":" + pl.get("id") + ",\"text\":" + q(pl.get("name"))
				+ ",\"postal\":" + q(pl.get("postal")) + "}").collect(Collectors.joining(",")) + "]}}";
	}

	private static double km(Map<String, String> row, double lat, double lon) {
		double la1 = Math.toRadians(Double.parseDouble(row.get("lat"))), la2 = Math.toRadians(lat);
		double dLon = Math.toRadians(lon - Double.parseDouble(row.get("lon")));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		// Haversine great-circle distance with an Earth radius of 6371 km.
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	// ---- news

	private String newsXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news>");
		for (Map<String, String> n : news) {
			xml.append("<item><title>").append(x(n.get("title"))).append("</title><image>")
					.append(NEWS_IMAGE_BASE).append(n.get("image")).append("</image></item>");
		}
		return xml.append("</news>").toString();
	}

	private String newsHtml() {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Actualit&#233;s</title></head><body><h1>Actualit&#233;s</h1>");
		for (Map<String, String> n : news) {
			html.append("<div><img src=\"").append(NEWS_IMAGE_BASE).append(n.get("image")).append("\" alt=\"\"><h2>")
					.append(x(n.get("title"))).append("</h2><p>").append(n.get("date")).append(" &#8211; ")
					.append(x(n.get("text"))).append("</p></div>");
		}
		return html.append("</body></html>").toString();
	}

	// ---- helpers

	private static Map<String, String> byId(List<Map<String, String>> rows, String id) {
		// Returns null for an unknown id. Callers such as placeLabel then throw, which gives a 500
		// reply.
		return rows.stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
	}

	/** A whole number from a parameter or a cell; anything else ("", "null") gives 0. */
	private static long num(String v) {
		try {
			// The value is parsed as a double and truncated, so "12.9" gives 12. A null value
			// throws inside the try and gives 0.
			return (long) Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String group(long n) {
		// 1234567 gives "1 234 567".
		return String.format(Locale.ROOT, "%,d", n).replace(',', ' ');
	}

	/** Lower case, without accents, hyphens as spaces. */
	private static String norm(String s) {
		// For example, "Saint-Étienne" gives "saint etienne".
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
				.replace('-', ' ').replaceAll("\\s+", " ").trim();
	}

	/** A JSON string, non-ASCII characters escaped so the reply reads the same in any charset. */
	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/** XML/HTML text, non-ASCII characters as character references. */
	private static String x(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			// For example, é becomes &#233;.
			b.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c > 0x7e ? "&#" + (int) c + ";" : String.valueOf(c));
		}
		return b.toString();
	}
}
