/*
 * Wraps each server call in one static method. post turns alternating name/value arguments into
 * form fields, sends them with MyHttpPost to base() plus the call name, and returns the body as
 * UTF-8 text. Each method then parses that text as a JSON array or object and copies named fields
 * into the app's model types. A missing or mistyped field raises JSONException and a network
 * failure raises IOException, both passed to the caller. Each method blocks until its answers have
 * been read.
 */
package http;

import android.graphics.BitmapFactory;

import camera.ARItem;

import com.alrilin.lib.MyHttpPost;

import coupon.Coupon;

import fenleRio.FenleRio;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import news.News;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pic.Pic;
import poi.Poi;
import story.Story;

/**
 * Calls of the web service: each posts form fields to the server address plus the call name and
 * reads the JSON answer. Every list comes back as an ArrayList.
 */
public class HttpUtils {

	/**
	 * The server address, a setting whose default is the address a phone uses.
	 */
	private static String base() {
		// The system property beautyhsinchu.server overrides the address. It must end with a
		// slash, because call names and image paths are appended to it directly.
		return System.getProperty("beautyhsinchu.server", "http://www.prettyhsinchucity.net/");
	}

	/**
	 * Posts the name/value pairs (a null value is left out) to the call and returns the body.
	 */
	private static String post(String call, Object... nameValues) throws ParseException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments come in pairs, name then value. With an odd count, the last i + 1 points past
		// the end and the call throws. Values pass through String.valueOf, so an int 5 is sent as
		// "5".
		for (int i = 0; i < nameValues.length; i += 2) {
			// A null value is left out entirely rather than sent as the text null.
			if (nameValues[i + 1] != null)
				params.add(new BasicNameValuePair((String) nameValues[i], String.valueOf(nameValues[i + 1])));
		}
		return EntityUtils.toString(new MyHttpPost().post(base() + call, params).getEntity(), "UTF-8");
	}

	/**
	 * A null filter matches any POI; searchText matches part of the name.
	 */
	public static List<Poi> getPoiList(String addr2, String poiTypeID, String poiClassID, String searchText)
			throws ParseException, IOException, JSONException {
		// Each filter may be null and is then left out; for example, passing only poiClassID "2"
		// sends a single field.
		JSONArray a = new JSONArray(post("GetPoiList", "addr2", addr2, "poiTypeID", poiTypeID,
				"poiClassID", poiClassID, "searchText", searchText));
		List<Poi> list = new ArrayList<Poi>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// All fields are read as strings, including ids and coordinates.
			list.add(new Poi(o.getString("rowNum"), o.getString("poiID"), o.getString("name"),
					o.getString("picID"), o.getString("poiClassID"), o.getString("lat"),
					o.getString("lng"), o.getString("address"), o.getString("poiTypeID")));
		}
		return list;
	}

	public static Poi getPoiDetail(int langId, int poiId) throws ParseException, IOException, JSONException {
		JSONObject o = new JSONObject(post("GetPoiDetail", "langId", langId, "poiId", poiId));
		// Each of these keys must be present in the answer, or getString throws JSONException and
		// the whole detail fails.
		return new Poi(o.getString("poiID"), o.getString("addr1"), o.getString("addr2"),
				o.getString("countyName"), o.getString("poiTypeID"), o.getString("poiClassID"),
				o.getString("langId"), o.getString("name"), o.getString("addrTail"),
				o.getString("telphone"), o.getString("contact"), o.getString("storeTime"),
				o.getString("creditCard"), o.getString("service"), o.getString("features"),
				o.getString("picID"), o.getString("address"), o.getString("lat"), o.getString("lng"),
				o.getString("createTime"), o.getString("visible"), o.getString("url"),
				o.getString("poiCateID"), o.getString("videoUrl"), o.getString("url720"),
				o.getString("myUrl"));
	}

	/**
	 * picType: 1 POI, 2 news, 3 coupon, 6 story, 7 trip.
	 */
	public static List<Pic> getPics(int picType, int targetId) throws ParseException, IOException, JSONException {
		JSONArray a = new JSONArray(post("GetPics", "picType", picType, "targetId", targetId));
		List<Pic> list = new ArrayList<Pic>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new Pic(o.getInt("picId"), o.getString("title"), o.getString("note")));
		}
		return list;
	}

	public static Pic getPic(int picType, int targetId) throws ParseException, IOException, JSONException {
		// Returns only the first picture. An empty list throws IndexOutOfBoundsException rather
		// than returning null.
		return getPics(picType, targetId).get(0);
	}

	/**
	 * type: 1 new, 2 announcement, 3 activity.
	 */
	public static List<News> getNewsList(int type) throws ParseException, IOException, JSONException {
		JSONArray a = new JSONArray(post("GetNewsList", "type", type));
		List<News> list = new ArrayList<News>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new News(o.getInt("rowNum"), o.getInt("newsId"), o.getString("newsTitle"),
					o.getString("newsContent"), o.getString("beginDate"), o.getInt("newsType"),
					o.getInt("picId")));
		}
		return list;
	}

	public static News getNewsDetail(int langId, int newsId) throws ParseException, IOException, JSONException {
		JSONObject o = new JSONObject(post("GetNewsDetail", "langId", langId, "newsId", newsId));
		return new News(o.getString("newsTitle"), o.getString("newsContent"), o.getString("beginDate"),
				o.getString("myUrl"));
	}

	public static List<Coupon> getCouponList() throws ParseException, IOException, JSONException {
		// A call with no fields: post gets an empty name/value array and sends an empty form.
		JSONArray a = new JSONArray(post("GetCouponList"));
		List<Coupon> list = new ArrayList<Coupon>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new Coupon(o.getInt("rowNum"), o.getInt("couponId"), o.getString("title"),
					o.getInt("picId"), o.getInt("poiId")));
		}
		return list;
	}

	public static Coupon getCouponDetail(int langId, int couponId) throws ParseException, IOException, JSONException {
		JSONObject o = new JSONObject(post("GetCouponDetail", "langId", langId, "couponId", couponId));
		return new Coupon(o.getInt("couponId"), o.getInt("picId"), o.getString("title"), o.getInt("poiId"),
				o.getString("poiName"), o.getString("note"), o.getString("myUrl"));
	}

	/**
	 * The number of stories.
	 */
	public static int getStoryDataSumAmt() throws ParseException, IOException, JSONException {
		// The answer is an object, and its sum field holds the count.
		return new JSONObject(post("GetStoryDataSumAmt")).getInt("sum");
	}

	/**
	 * page counts from 1.
	 */
	public static List<Story> getStoryList(int page, int pageSize) throws ParseException, IOException, JSONException {
		// page and pageSize are sent unchanged, so the server does the paging.
		JSONArray a = new JSONArray(post("GetStoryList", "page", page, "pageSize", pageSize));
		List<Story> list = new ArrayList<Story>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new Story(o.getInt("rowNum"), o.getInt("id"), o.getString("title"),
					o.getString("note"), o.getInt("picID")));
		}
		return list;
	}

	public static Story getStoryDetail(int langId, int id) throws ParseException, IOException, JSONException {
		JSONObject o = new JSONObject(post("GetStoryDetail", "langId", langId, "id", id));
		return new Story(o.getString("title"), o.getString("note"), o.getInt("addrIndex"),
				o.getInt("storyYear"), o.getString("myUrl"));
	}

	public static List<FenleRio> getFenleRioList() throws ParseException, IOException, JSONException {
		JSONArray a = new JSONArray(post("GetFenleRioList"));
		List<FenleRio> list = new ArrayList<FenleRio>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new FenleRio(o.getInt("rowNum"), o.getInt("fenleRioId"), o.getString("title"),
					o.getString("note"), o.getInt("picId")));
		}
		return list;
	}

	/**
	 * Each item comes with its marker picture downloaded from ulImages/AR/.
	 */
	public static ArrayList<ARItem> getArList() throws ParseException, IOException, JSONException {
		JSONArray a = new JSONArray(post("GetArList"));
		ArrayList<ARItem> list = new ArrayList<ARItem>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// The ARItem fields are filled one by one. picId stays a string because it becomes
			// part of the image file name.
			ARItem item = new ARItem();
			item.name = o.getString("name");
			item.lat = o.getDouble("lat");
			item.lng = o.getDouble("lng");
			item.poiName = o.getString("poiName");
			item.picId = o.getString("picId");
			item.poiId = o.getInt("poiId");
			// The image path is base() + ulImages/AR/ + picId + .jpg. Images are fetched one item
			// at a time on the calling thread, so n items cost n + 1 requests.
			HttpURLConnection conn = (HttpURLConnection) new URL(base() + "ulImages/AR/" + item.picId + ".jpg")
					.openConnection();
			InputStream is = conn.getInputStream();
			// BitmapFactory.decodeStream returns null when the bytes are not an image, and the
			// item is still added with a null pic.
			item.pic = BitmapFactory.decodeStream(is);
			is.close();
			list.add(item);
		}
		return list;
	}
}
