/*
 * Fetches a route between two points off the UI thread and draws it. doInBackground builds a
 * directions query from from, to and mode, reads the whole JSON answer and decodes the first
 * route's overview polyline. onPostExecute then swaps the earlier line, if one was given, for a
 * new polyline in the chosen color and width. A network or JSON failure yields null, and the map
 * is then left as it was.
 */
package com.alrilin.beautyhsinchu;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks Google's directions service for a route and draws it on the map as a line.
 */
public class MapDirection extends AsyncTask<Void, Void, List<LatLng>> {
	GoogleMap map;
	/**
	 * The line drawn earlier, or null. It is removed only once a new route has been decoded.
	 */
	Polyline line;
	LatLng from;
	LatLng to;
	String mode;
	int color;
	int width;

	public MapDirection(GoogleMap map, Polyline line, LatLng from, LatLng to, String mode, int color, int width) {
		this.map = map;
		this.line = line;
		this.from = from;
		this.to = to;
		this.mode = mode;
		this.color = color;
		this.width = width;
	}

	@Override
	protected List<LatLng> doInBackground(Void... params) {
		String uri = "http://maps.googleapis.com/maps/api/directions/json?origin="
				+ from.latitude + "," + from.longitude
				+ "&destination=" + to.latitude + "," + to.longitude
				+ "&sensor=false&mode=" + mode;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String s;
			while ((s = reader.readLine()) != null)
				sb.append(s);
			reader.close();
			conn.disconnect();
			// Takes routes[0]; an empty routes array throws JSONException, which ends in null like
			// any other failure.
			String points = new JSONObject(sb.toString()).getJSONArray("routes").getJSONObject(0)
					.getJSONObject("overview_polyline").getString("points");
			return decodePolyline(points);
		} catch (IOException e) {
			Log.v("IOException", e.toString());
		} catch (JSONException e) {
			Log.v("JSONException", e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<LatLng> result) {
		super.onPostExecute(result);
		// On null the old line stays on the map.
		if (result != null) {
			if (line != null)
				line.remove();
			line = map.addPolyline(new PolylineOptions().addAll(result).color(color).width(width));
		}
	}

	// Google's encoded polyline format: 5-bit chunks of zig-zag coded deltas of lat/lng * 1e5.
	private List<LatLng> decodePolyline(String encoded) {
		// Each value is read in 5-bit groups, lowest first: a char minus 63 gives a group, and bit
		// 0x20 says another group follows. The low bit of the result is the sign, so 3 becomes ~1
		// = -2 and 2 becomes 1.
		List<Integer> values = new ArrayList<Integer>();
		int index = 0;
		while (index < encoded.length()) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			values.add((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
		}
		List<LatLng> points = new ArrayList<LatLng>();
		int lat = 0, lng = 0;
		// Values alternate lat and lng deltas, summed into running totals; totals 3850000 and
		// -12020000 give the point (38.5, -120.2). An odd trailing value is dropped.
		for (int i = 0; i + 1 < values.size(); i += 2) {
			lat += values.get(i);
			lng += values.get(i + 1);
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
