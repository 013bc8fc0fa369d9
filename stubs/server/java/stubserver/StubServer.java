/*
 * Stands in for the app's web service (the POST calls of http.HttpUtils), its picture host
 * (GET /ulImages/...) and Google's directions service (GET /maps/api/directions/json).
 * Answers come from stubserver/data.json on the class path, filtered by the request's
 * parameters; pictures are solid-colour JPEGs made on the fly. Requests that come through
 * it as a proxy are answered by path, whatever host they name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

	private static final String COUNTY = "新竹市";
	private static final String[] POI_FIELDS = { "poiID", "addr1", "addr2", "countyName", "poiTypeID",
			"poiClassID", "langId", "name", "addrTail", "telphone", "contact", "storeTime", "creditCard",
			"service", "features", "picID", "address", "lat", "lng", "createTime", "visible", "url",
			"poiCateID", "videoUrl", "url720", "myUrl" };
	private static final Pattern PICTURE = Pattern
			.compile("/ulImages/(POI|News|Coupon|Story|FenleRio)/(\\d+)([SB])\\.jpg|/ulImages/(AR)/(\\d+)\\.jpg");

	private final HttpServer server;
	private final ExecutorService executor;
	private final JSONObject data;

	private StubServer(HttpServer server, JSONObject data) {
		this.server = server;
		this.data = data;
		executor = Executors.newCachedThreadPool();
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Starts on 127.0.0.1; port 0 takes a free port.
	 */
	public static StubServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		try {
			InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
			JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			// The story archive runs past one page of the list (1000): the stories in the file
			// are followed by numbered copies up to storyCount.
			JSONArray stories = data.getJSONArray("story");
			for (int id = stories.length() + 1, n = stories.length(); id <= data.getInt("storyCount"); id++)
				stories.put(new JSONObject(stories.getJSONObject((id - 1) % n).toString()).put("id", id)
						.put("title", stories.getJSONObject((id - 1) % n).getString("title") + " " + id));
			return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Points http.HttpUtils at the server, and every plain-HTTP URL connection through it.
	 */
	public static void pointAppAt(StubServer s) {
		System.setProperty("beautyhsinchu.server", "http://127.0.0.1:" + s.port() + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = PICTURE.matcher(path);
			if (m.matches()) {
				if (m.group(4) != null)
					send(ex, 200, "image/jpeg", jpeg("AR", Integer.parseInt(m.group(5)), 200, 200));
				else if (m.group(3).equals("S"))
					send(ex, 200, "image/jpeg", jpeg(m.group(1), Integer.parseInt(m.group(2)), 120, 90));
				else
					send(ex, 200, "image/jpeg", jpeg(m.group(1), Integer.parseInt(m.group(2)), 480, 360));
				return;
			}
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
			Object answer = path.equals("/maps/api/directions/json") ? directions(q) : call(path.substring(1), q, ex);
			if (answer == null)
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			else
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/**
	 * The answer to one web-service call, or null for an unknown call.
	 */
	private Object call(String name, Map<String, String> q, HttpExchange ex) throws Exception {
		String site = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		JSONArray out = new JSONArray();
		if (name.equals("GetPoiList")) {
			JSONArray a = data.getJSONArray("poi");
			String text = q.get("searchText");
			for (int i = 0; i < a.length(); i++) {
				JSONObject p = a.getJSONObject(i);
				if (matches(q.get("addr2"), p.getString("addr2")) && matches(q.get("poiTypeID"), p.getString("poiTypeID"))
						&& matches(q.get("poiClassID"), p.getString("poiClassID"))
						&& (text == null || p.getString("name").toLowerCase().contains(text.toLowerCase()))) {
					out.put(new JSONObject().put("rowNum", String.valueOf(out.length() + 1))
							.put("poiID", p.getString("poiID")).put("name", p.getString("name"))
							.put("picID", String.valueOf(firstPic(p))).put("poiClassID", p.getString("poiClassID"))
							.put("lat", p.getString("lat")).put("lng", p.getString("lng"))
							.put("address", address(p)).put("poiTypeID", p.getString("poiTypeID")));
				}
			}
			return out;
		} else if (name.equals("GetPoiDetail")) {
			JSONObject p = find("poi", "poiID", q.get("poiId"));
			if (p == null)
				return new JSONObject();
			JSONObject r = new JSONObject();
			for (String f : POI_FIELDS)
				r.put(f, p.optString(f, ""));
			return r.put("addr1", COUNTY).put("countyName", COUNTY).put("langId", q.get("langId"))
					.put("picID", String.valueOf(firstPic(p))).put("address", address(p)).put("visible", "1")
					.put("myUrl", site + "PoiDetail.aspx?ID=" + p.getString("poiID"));
		} else if (name.equals("GetPics")) {
			String[] kinds = { null, "poi", "news", "coupon", null, null, "story", "fenleRio" };
			String[] keys = { null, "poiID", "newsId", "couponId", null, null, "id", "fenleRioId" };
			int type = Integer.parseInt(q.get("picType"));
			JSONObject item = type < kinds.length && kinds[type] != null ? find(kinds[type], keys[type], q.get("targetId")) : null;
			JSONArray pics = item == null ? new JSONArray() : item.getJSONArray("pics");
			for (int i = 0; i < pics.length(); i++) {
				String title = item.has("name") ? item.getString("name") : item.optString("title", item.optString("newsTitle"));
				out.put(new JSONObject().put("picId", pics.getInt(i)).put("title", title + " " + (i + 1)).put("note", ""));
			}
			return out;
		} else if (name.equals("GetNewsList")) {
			JSONArray a = data.getJSONArray("news");
			for (int i = 0; i < a.length(); i++) {
				JSONObject n = a.getJSONObject(i);
				if (matches(q.get("type"), String.valueOf(n.getInt("newsType"))))
					out.put(new JSONObject().put("rowNum", out.length() + 1).put("newsId", n.getInt("newsId"))
							.put("newsTitle", n.getString("newsTitle")).put("newsContent", n.getString("newsContent"))
							.put("beginDate", n.getString("beginDate")).put("newsType", n.getInt("newsType"))
							.put("picId", firstPic(n)));
			}
			return out;
		} else if (name.equals("GetNewsDetail")) {
			JSONObject n = find("news", "newsId", q.get("newsId"));
			if (n == null)
				return new JSONObject();
			// The content goes in braces, which the app strips.
			return new JSONObject().put("newsTitle", n.getString("newsTitle"))
					.put("newsContent", "{" + n.getString("newsContent") + "}").put("beginDate", n.getString("beginDate"))
					.put("myUrl", site + "NewsDetail.aspx?ID=" + n.getInt("newsId"));
		} else if (name.equals("GetCouponList")) {
			JSONArray a = data.getJSONArray("coupon");
			for (int i = 0; i < a.length(); i++) {
				JSONObject c = a.getJSONObject(i);
				out.put(new JSONObject().put("rowNum", i + 1).put("couponId", c.getInt("couponId"))
						.put("title", c.getString("title")).put("picId", firstPic(c)).put("poiId", c.getInt("poiId")));
			}
			return out;
		} else if (name.equals("GetCouponDetail")) {
			JSONObject c = find("coupon", "couponId", q.get("couponId"));
			if (c == null)
				return new JSONObject();
			JSONObject p = find("poi", "poiID", String.valueOf(c.getInt("poiId")));
			return new JSONObject().put("couponId", c.getInt("couponId")).put("picId", firstPic(c))
					.put("title", c.getString("title")).put("poiId", c.getInt("poiId"))
					.put("poiName", p == null ? "" : p.getString("name")).put("note", c.getString("note"))
					.put("myUrl", site + "CouponDetail.aspx?ID=" + c.getInt("couponId"));
		} else if (name.equals("GetStoryDataSumAmt")) {
			return new JSONObject().put("sum", data.getJSONArray("story").length());
		} else if (name.equals("GetStoryList")) {
			JSONArray a = data.getJSONArray("story");
			int size = Integer.parseInt(q.get("pageSize"));
			int from = (Integer.parseInt(q.get("page")) - 1) * size;
			for (int i = Math.max(from, 0); i < a.length() && i < from + size; i++) {
				JSONObject s = a.getJSONObject(i);
				out.put(new JSONObject().put("rowNum", i + 1).put("id", s.getInt("id")).put("title", s.getString("title"))
						.put("note", s.getString("note")).put("picID", firstPic(s)));
			}
			return out;
		} else if (name.equals("GetStoryDetail")) {
			JSONObject s = find("story", "id", q.get("id"));
			if (s == null)
				return new JSONObject();
			return new JSONObject().put("title", s.getString("title")).put("note", s.getString("note"))
					.put("addrIndex", s.getInt("addrIndex")).put("storyYear", s.getInt("storyYear"))
					.put("myUrl", site + "StoryDetail.aspx?ID=" + s.getInt("id"));
		} else if (name.equals("GetFenleRioList")) {
			JSONArray a = data.getJSONArray("fenleRio");
			for (int i = 0; i < a.length(); i++) {
				JSONObject f = a.getJSONObject(i);
				out.put(new JSONObject().put("rowNum", i + 1).put("fenleRioId", f.getInt("fenleRioId"))
						.put("title", f.getString("title")).put("note", f.getString("note")).put("picId", firstPic(f)));
			}
			return out;
		} else if (name.equals("GetArList")) {
			JSONArray a = data.getJSONArray("ar");
			for (int i = 0; i < a.length(); i++) {
				JSONObject r = new JSONObject(a.getJSONObject(i).toString());
				JSONObject p = find("poi", "poiID", String.valueOf(r.getInt("poiId")));
				out.put(r.put("poiName", p == null ? "" : p.getString("name")));
			}
			return out;
		}
		return null;
	}

	/**
	 * A route from origin via (origin.lat, destination.lng) to destination, as Google's encoded
	 * polyline.
	 */
	private static Object directions(Map<String, String> q) throws Exception {
		// Google's directions service routes along roads, accepts addresses and place names, and
		// returns legs, steps and bounds with each route. This one needs origin and destination as
		// numeric "lat,lng" pairs and ignores every other parameter, such as the travel mode.
		// Anything else makes split or parseDouble throw, and handle answers 500. The route it
		// builds is an L-shape that runs along the origin's latitude to the destination's
		// longitude, then on to the destination.
		String[] o = q.get("origin").split(",");
		String[] d = q.get("destination").split(",");
		double[] pts = { Double.parseDouble(o[0]), Double.parseDouble(o[1]), Double.parseDouble(o[0]),
				Double.parseDouble(d[1]), Double.parseDouble(d[0]), Double.parseDouble(d[1]) };
		StringBuilder sb = new StringBuilder();
		long prevLat = 0, prevLng = 0;
		for (int i = 0; i < pts.length; i += 2) {
			long lat = Math.round(pts[i] * 1e5), lng = Math.round(pts[i + 1] * 1e5);
			encode(sb, lat - prevLat);
			encode(sb, lng - prevLng);
			prevLat = lat;
			prevLng = lng;
		}
		JSONObject route = new JSONObject().put("overview_polyline", new JSONObject().put("points", sb.toString()));
		// The status is OK for every request that gets this far, whereas the real service can
		// answer ZERO_RESULTS, NOT_FOUND or other statuses. The routes array always holds exactly
		// one route, with no alternatives.
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
	}

	private static void encode(StringBuilder sb, long delta) {
		long v = delta < 0 ? ~(delta << 1) : delta << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	/**
	 * A plain JPEG whose colour follows kind and picId, so neighbouring pictures differ.
	 */
	private static byte[] jpeg(String kind, int picId, int w, int h) throws IOException {
		float hue = ((kind.hashCode() & 0xffff) * 7 + picId * 67) % 360 / 360f;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue, 0.6f, 0.9f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * A missing or empty filter matches anything.
	 */
	private static boolean matches(String want, String have) {
		return want == null || want.length() == 0 || want.equals(have);
	}

	private JSONObject find(String kind, String key, String id) throws Exception {
		JSONArray a = data.getJSONArray(kind);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).get(key).toString().equals(id))
				return a.getJSONObject(i);
		}
		return null;
	}

	/**
	 * The first picture's id, or -1 for none.
	 */
	private static int firstPic(JSONObject item) throws Exception {
		JSONArray pics = item.getJSONArray("pics");
		return pics.length() > 0 ? pics.getInt(0) : -1;
	}

	private static String address(JSONObject p) throws Exception {
		return COUNTY + p.getString("addr2") + p.getString("addrTail");
	}

	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null && s.length() > 0) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
