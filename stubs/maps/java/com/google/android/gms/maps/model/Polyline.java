// Plain stand-in for the Google Maps class Polyline.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * Read-only here, unlike Google's Polyline, whose points, colour and width can be changed after it
 * is added.
 */
public class Polyline {
	private GoogleMap map;
	private PolylineOptions options;

	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.getPolylines().remove(this);
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public int getColor() {
		return options.getColor();
	}

	public float getWidth() {
		return options.getWidth();
	}
}
