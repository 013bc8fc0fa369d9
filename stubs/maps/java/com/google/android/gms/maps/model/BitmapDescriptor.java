// Plain stand-in for the Google Maps class BitmapDescriptor: it only remembers a drawable resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
