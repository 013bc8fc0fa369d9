// Plain stand-in for the Google Maps class GoogleMap: keeps markers, lines and camera, and shows markers as plain views.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private Context context;
	private LinkedHashMap<Marker, MarkerOptions> markers = new LinkedHashMap<Marker, MarkerOptions>();
	private List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	// The placeholder: a frame holding the list of marker views and, when open, one info window.
	private FrameLayout view;
	private LinearLayout markerList;
	private View infoWindow;

	GoogleMap(Context context) {
		this.context = context;
	}

	View makeView(Context context) {
		view = new FrameLayout(context);
		view.setBackgroundColor(0xffe8f0e0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInfoWindow();
				// Passes the camera target, not the clicked point, unlike Google's class, which
				// reports where the map was tapped.
				if (mapClickListener != null)
					mapClickListener.onMapClick(camera.target);
			}
		});
		ScrollView scroll = new ScrollView(context);
		markerList = new LinearLayout(context);
		markerList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(markerList);
		view.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		infoWindow = null;
		for (Marker m : markers.keySet())
			addMarkerView(m);
		return view;
	}

	private void addMarkerView(final Marker marker) {
		if (markerList == null)
			return;
		TextView tv = new TextView(markerList.getContext());
		tv.setText(marker.getTitle());
		tv.setTextSize(12);
		tv.setPadding(8, 4, 8, 4);
		tv.setTag(marker);
		if (markers.get(marker).getIcon() != null)
			tv.setCompoundDrawablesWithIntrinsicBounds(markers.get(marker).getIcon().getResourceId(), 0, 0, 0);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					showInfoWindow(marker);
			}
		});
		markerList.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// Called by a click on a marker view.
	private void showInfoWindow(final Marker marker) {
		if (view == null)
			return;
		hideInfoWindow();
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				TextView tv = new TextView(view.getContext());
				tv.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
				tv.setTextColor(Color.BLACK);
				contents = tv;
			}
			// Like the default frame around the contents
			FrameLayout frame = new FrameLayout(view.getContext());
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(12, 12, 12, 12);
			frame.addView(contents);
			window = frame;
		}
		FrameLayout holder = new FrameLayout(view.getContext());
		holder.setTag(marker);
		holder.addView(window);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		infoWindow = holder;
		view.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
			infoWindow = null;
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.put(marker, options);
		addMarkerView(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(this, options);
		polylines.add(line);
		return line;
	}

	// Not in Google's class: the lines on the map, for Polyline.remove and for tests.
	public List<Polyline> getPolylines() {
		return polylines;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		if (markerList != null)
			markerList.removeAllViews();
		if (view != null)
			hideInfoWindow();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void animateCamera(CameraUpdate update) {
		// Sets the camera at once, unlike Google's class, which moves it over an animation, so the
		// new position can be read right after the call.
		camera = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Ignores the flag, unlike Google's class, which turns indoor maps on or off.
	 */
	public void setIndoorEnabled(boolean enabled) {
	}

	// The last location the system knows, GPS first, then network.
	public Location getMyLocation() {
		// Reads the system's last known fix instead of a location-layer fix, so it can return a
		// stale location or null even when enabled.
		if (!myLocationEnabled)
			return null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}
}
