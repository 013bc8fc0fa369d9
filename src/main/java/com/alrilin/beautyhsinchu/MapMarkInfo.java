/*
 * Holds one map place as public fields and can add it to a GoogleMap as a marker. It also flattens
 * itself to a Parcel and rebuilds from one through CREATOR, so it can be passed between screens.
 */
package com.alrilin.beautyhsinchu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A place to mark on the map: name, address, icon and position. Parcelable so it can travel in an
 * intent.
 */
public class MapMarkInfo implements Parcelable {
	public String name;
	public String address;
	public int iconId;
	public double positionLat;
	public double positionLng;

	public MapMarkInfo(String name, String address, int iconId, double lat, double lng) {
		this.name = name;
		this.address = address;
		this.iconId = iconId;
		this.positionLat = lat;
		this.positionLng = lng;
	}

	/**
	 * Adds a marker with the name as title and the address as snippet.
	 */
	public Marker startMark(GoogleMap map, Context context) {
		// iconId must be a drawable resource id; it becomes the marker icon.
		return map.addMarker(new MarkerOptions()
				.position(new LatLng(positionLat, positionLng))
				.title(name)
				.snippet(address)
				.icon(BitmapDescriptorFactory.fromResource(iconId)));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the constructor argument order read in createFromParcel:
		// name, address, iconId, lat, lng.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(iconId);
		dest.writeDouble(positionLat);
		dest.writeDouble(positionLng);
	}

	public static final Parcelable.Creator<MapMarkInfo> CREATOR = new Parcelable.Creator<MapMarkInfo>() {

		@Override
		public MapMarkInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the values are read back in the order
			// they were written.
			return new MapMarkInfo(source.readString(), source.readString(), source.readInt(),
					source.readDouble(), source.readDouble());
		}

		@Override
		public MapMarkInfo[] newArray(int size) {
			return new MapMarkInfo[size];
		}
	};
}
