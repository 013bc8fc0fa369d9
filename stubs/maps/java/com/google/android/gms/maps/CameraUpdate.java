// Plain stand-in for the Google Maps class CameraUpdate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
