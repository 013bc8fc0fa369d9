/*
 * Models a point of interest as string fields filled by one of four constructors, and keeps a
 * static map from each map Marker to the Poi it was drawn for. markMap turns a Poi with
 * coordinates into a Marker through MapMarkInfo and records the pair. getCenter averages the
 * coordinates of every recorded Poi, and clearPois empties the record. The map is shared by all
 * instances, so markers from earlier calls count toward the center until clearPois runs.
 */
package poi;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.alrilin.beautyhsinchu.MapMarkInfo;
import com.alrilin.beautyhsinchu.R;

import java.util.HashMap;

public class Poi {

	public String addr2;
	public String addr1;
	public String countyName;
	String name;
	String poiTypeID;
	public String searchText;
	/**
	 * Coordinates are kept as decimal strings and parsed only when a marker is placed or the
	 * center is computed, so a non-numeric value fails there with NumberFormatException.
	 */
	String lat;
	String lng;
	public String poiID;
	String address;
	String rowNum;
	String picID;
	String poiClassID;
	public String creditCard;
	public String telphone;
	public String service;
	public String url;
	public String videoUrl;
	public String url720;
	public String langId;
	public String myUrl;
	public String contact;
	public String addrTail;
	public String storeTime;
	public String poiCateID;
	public String visible;
	public String createTime;
	public String features;
	/**
	 * Static and shared by every Poi, so code holding a Marker can look up the Poi behind it.
	 */
	public static HashMap<Marker, Poi> pois = new HashMap<Marker, Poi>();

	/**
	 * Sets no coordinates, so markMap on a Poi built this way places nothing and returns null.
	 */
	public Poi(String addr2, String poiTypeID, String poiClassID, String searchText) {
		this.addr2 = addr2;
		this.poiTypeID = poiTypeID;
		this.poiClassID = poiClassID;
		this.searchText = searchText;
	}
			
	public Poi(String rowNum, String poiID, String name, String picID, String poiClassID, String lat, String lng, String address, String poiTypeID) {
		this.rowNum = rowNum;
		this.poiID = poiID;
		this.name = name;
		this.picID = picID;
		this.poiClassID = poiClassID;
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.poiTypeID = poiTypeID;
	}
	
	public Poi(String poiId, String name, String address, String poiTypeId, String lat, String lng) {
		this.poiID = poiId;
		this.name = name;
		this.address = address;
		this.poiTypeID = poiTypeId;
		this.lat = lat;
		this.lng = lng;
	}
	
	public Poi(String poiId, String addr1, String addr2, String countyName,
			String poiTypeId, String poiClassId, String langId, String name,
			String addrTail, String telphone, String contact,
			String storeTime, String creditCard, String service,
			String features, String picID, String address, String lat, String lng, String createTime, String visible, 
			String url, String poiCateID, String videoUrl, String url720,
			String myUrl) {
		this.poiID = poiId;
		this.addr1 = addr1;
		this.addr2 = addr2;
		this.countyName = countyName;
		this.poiTypeID = poiTypeId;
		this.poiClassID = poiClassId;
		this.langId = langId;
		this.name = name;
		this.addrTail = addrTail;
		this.telphone = telphone;
		this.contact = contact;
		this.storeTime = storeTime;
		this.creditCard = creditCard;
		this.service = service;
		this.features = features;
		this.picID = picID;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
		this.createTime = createTime;
		this.visible = visible;
		this.url = url;
		this.poiCateID = poiCateID;
		this.videoUrl = videoUrl;
		this.url720 = url720;
		this.myUrl = myUrl;
	}
	
	/**
	 * Parses the type id as an integer, so a non-numeric id throws NumberFormatException. Types 0
	 * to 5 each get their own drawable, and a null or any other id falls back to the empty photo.
	 */
	public int getIconId() {
		if (poiTypeID != null) {
			int id = Integer.parseInt(poiTypeID);
			switch(id) {
			case 0: {return R.drawable.me;}
			case 1: return R.drawable.type1;
			case 2: return R.drawable.type2;
			case 3: return R.drawable.type3;
			case 4: return R.drawable.type4;
			case 5: return R.drawable.type5;
			}
		}
		return R.drawable.empty_photo;
	}
	/**
	 * Return a Marker object from Poi object, and put both into pois HashMap. 
	 * @param map the map to place the marker on
	 * @param context
	 * @return the new marker, or null if the Poi has no coordinates
	 */
	public Marker markMap(GoogleMap map, Context context) {
		Marker marker = null;
		// Without both coordinates no marker is made and pois is left unchanged.
		if (lat != null && lng != null) {
			MapMarkInfo mMarkInfo = new MapMarkInfo(name, address, getIconId(),
					Double.parseDouble(lat), Double.parseDouble(lng));
			marker = mMarkInfo.startMark(map, context);
			pois.put(marker, this);
		}
		return marker;
	}
	
	public static void clearPois() {
		pois.clear();
	}
	
	/**
	 * Returns the plain arithmetic mean of the recorded coordinates, or null when none are
	 * recorded; two pois at 24.0,121.0 and 24.2,121.2 give 24.1,121.1.
	 */
	public static LatLng getCenter() {
		if (pois != null && pois.size() != 0) {
			double lat = 0;
			double lng = 0;
			for (Marker m : pois.keySet()) {
				Poi poi = pois.get(m);
				lat += Double.parseDouble(poi.lat);
				lng += Double.parseDouble(poi.lng);
			}
			int size = pois.size();
			LatLng ll = new LatLng(lat/size, lng/size);
			return ll;
		}
		return null;
	}
}
