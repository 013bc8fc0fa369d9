/*
 * Shows one location, passed as a MapMarkInfo parcelable under the "Info" key, as a marker on a
 * map. Once the user's own position is known, it offers a button that requests a walking route
 * from there to the marker through MapDirection. A thread started in onResume and interrupted in
 * onPause posts setDirectionButton to the main thread every second, so the button appears when a
 * location fix arrives. If the map fragment yields no map, only a toast is shown.
 */
package com.alrilin.beautyhsinchu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class CheckAddressOnMapActivity extends FragmentActivity {

	Button btnBack, btnDirect;
	Marker myMarker;
	private LatLng position;
	private GoogleMap map;
	Polyline line;
	/**
	 * Extra key under which callers must put the MapMarkInfo; without it mm is null and onCreate
	 * throws.
	 */
	public static final String key="Info";
	Handler handler;
	Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_address_on_map);
		buildView();
		// Created in onCreate on the main thread, before onResume starts the thread that posts to
		// it, so the posted button updates run on the UI thread.
		handler=new Handler();
		if(map!=null){
			Intent intent=getIntent();
			MapMarkInfo mm=(MapMarkInfo) intent.getExtras().getParcelable(key);
			map.setMyLocationEnabled(true);
			map.setIndoorEnabled(true);
			position=new LatLng(mm.positionLat, mm.positionLng);
			// The camera centres on the location at zoom level 14.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(14).build();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
			// The returned marker is both the route destination and one of the two conditions for
			// showing the direction button.
			myMarker=mm.startMark(map, this);
			map.animateCamera(cameraUpdate);
			setDirectionButton();
		}
		else {
			Toast.makeText(this, "No Map Available !!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The interrupt makes the thread's sleep throw, which ends its loop; onResume starts a
		// fresh thread each time.
		thread.interrupt();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		thread = new Thread(new MyThread());
		thread.start();
	}
	
	private void buildView(){
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_check))
					.getMap();
		btnBack=(Button) findViewById(R.id.btn_check_address_map_back);
		btnBack.setOnClickListener(btnOnClickListener);
		btnDirect=(Button) findViewById(R.id.btn_direct);
		btnDirect.setOnClickListener(btnOnClickListener);
	}
	
	private void setDirectionButton(){
		// Both checks are needed because the direction click handler dereferences the marker and
		// the current location.
		if(myMarker!=null && this.map.getMyLocation()!=null)
			btnDirect.setVisibility(View.VISIBLE);
		else
			btnDirect.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener btnOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_check_address_map_back:
				CheckAddressOnMapActivity.this.finish();
				break;
			case R.id.btn_direct:
				LatLng myLocation = new LatLng(map.getMyLocation().getLatitude(),
						map.getMyLocation().getLongitude());
				// Builds a walking route from the current position to the marker, drawn in blue.
				new MapDirection(map, line, myLocation, myMarker.getPosition(),
						"walking", Color.BLUE, 20).execute();
				break;
			default:
				break;	
			}
		}
	};
	
	// Re-checks once a second whether the direction button can be shown
	class MyThread implements Runnable {
		@Override
		public void run() {
			while(true) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setDirectionButton();
					}
				});
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// Leaving the loop here is the only way the thread ends.
					break;
				}
			}
		}
	}
}
