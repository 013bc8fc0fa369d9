/*
 * Shows the same type-filtered points of interest as markers on a Google map, and draws walking
 * directions from the user's position to a chosen marker. onCreate gets the map from its fragment,
 * installs the info window and click listeners, reads the "type" flags and starts a NewTask for
 * Global.poiClass. The fetched result goes to setListView, which rebuilds every marker and the
 * Poi.pois lookup, then moves the camera to their centre. Tapping a marker sets myMarker, and when
 * the user's own location is known this shows the directions button. Tapping the map or starting a
 * new fetch clears myMarker. The type flags share the list screen's preferences key.
 */
package poi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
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
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.MapDirection;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class PoiMapActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener, PoiList {
	private GoogleMap map;
    private LatLng position;
	/**
	 * Zoom level used when centring on the markers after they are drawn.
	 */
	private final int lookAtLevel = 16;
	ArrayList<Poi> list;
	Button btnBack, btnClass, btnMore, btnList, btnGps;
	LocationManager locationManager;
	/**
	 * The marker tapped last, used as the directions target; null when none is selected.
	 */
	Marker myMarker;
	Polyline line;
	SharedPreferences settings;
	SharedPreferences.Editor pe;
	private boolean[] poiType;
	PoiTypePopWindow ptpw;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_map_activity);
		buildView();
		
		// getMap can return null. In that case no listeners are installed, and setListView draws
		// nothing.
		if (map != null){
            // 啟用目前位置按鈕
			map.setMyLocationEnabled(true); 
			map.setIndoorEnabled(true);
			map.setInfoWindowAdapter(new PoiMapInfoAdapter(this));
			map.setOnInfoWindowClickListener(this);
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

				@Override
				public boolean onMarkerClick(Marker marker) {
					myMarker = marker;
					setDirectionButton();
					// Returning false keeps the map's default marker behaviour, which centres the
					// marker and opens its info window.
					return false;
				}});
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener(){

				@Override
				public void onMapClick(LatLng point) {
					myMarker = null;
					setDirectionButton();
				}
				
			});
        }
		
		//readData
		settings = getSharedPreferences("BeautyHsinchu", 0);
		pe = settings.edit();
		readData();
		
		//set map
		Poi poi = Global.poiClass;
		// The fetch runs only in onCreate, so returning to this screen does not fetch again.
		update(poi.addr2, poi.poiTypeID, poi. poiClassID, null);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void buildView(){
		// The layout must contain a SupportMapFragment with the id map, because this looks it up
		// and casts it without a check.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
		btnBack = (Button) findViewById(R.id.btn_poi_map_back);
		btnClass = (Button) findViewById(R.id.btn_poi_map_class);
		btnMore = (Button) findViewById(R.id.btn_poi_map_more);
		btnList = (Button) findViewById(R.id.btn_poi_map_listbtn);
		btnGps = (Button) findViewById(R.id.btn_poi_map_gps);
		
		btnBack.setOnClickListener(btnOnClickListener);
		btnClass.setOnClickListener(btnOnClickListener);
		btnMore.setOnClickListener(btnOnClickListener);
		btnList.setOnClickListener(btnOnClickListener);
		btnGps.setOnClickListener(btnOnClickListener);
	}
	
	private void readData() {
		String[] s = settings.getString("type", "true,true,true,true,true").split(",");
		poiType = new boolean[s.length];
		for(int i=0; i<s.length; i++){
			poiType[i] = Boolean.parseBoolean(s[i]);
		}
	}
	
	private void writeData() {
		String types = "";
		for(int i=0; i<poiType.length; i++){
			types += String.valueOf(poiType[i]);
			if(i < poiType.length-1)
				types += ",";
		}
		pe.putString("type", types);
		pe.commit();
	}
	
	private void lookAt (LatLng position, int level) {
		// A null target skips the camera move.
		if (position != null) {
        	CameraPosition cameraPosition = new     CameraPosition.Builder()
	            .target(position)         // 經緯度
	            .zoom(level)         // 縮放等級
	            .build();
	    //產生CameraUpdate物件，使地圖移至經緯度, 縮放等級    
	    	CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
	    //移至指定位置
	    	map.animateCamera(cameraUpdate);
        }
	}
	
	private void setDirectionButton (){
		// The button shows only when there is both a tapped marker and a location fix, since its
		// click handler reads both.
		if (myMarker != null && map.getMyLocation() != null)
			btnMore.setVisibility(View.VISIBLE);
		else
			btnMore.setVisibility(View.INVISIBLE);
	}
	
	private void update(String addr2, String PoiTypeID, String PoiClassID, String searchText) {
		// Cleared because the markers from the last result are removed when the new result is
		// drawn.
		myMarker = null;
		NewTask nt = new NewTask();
		nt.execute(addr2, PoiTypeID, PoiClassID, searchText);
	}
	
    //新建任務
    private class NewTask extends AsyncTask<String, Void, List<Poi>> {
    	
    	//后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI   
    	@Override
    	protected List<Poi> doInBackground(String ... params) {
    		
    		List<Poi> list = null;		
    		try {	
    			list = HttpUtils.getPoiList(params[0],params[1],params[2],params[3]);
			} catch (ParseException e) {
				Log.v("ParseException",e.getMessage());
			} catch (IOException e) {
				finish();
			} catch (JSONException e) {
				Log.v("JSONException",e.getMessage());
			}
    		
    		return list;
    	}   
    	
    	//该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置   
    	@Override
    	protected void onPostExecute(List<Poi> result) {    		
	        super.onPostExecute(result);
	        if (result != null) {
			    list = (ArrayList<Poi>) result;
			    setListView();
			}
	        else
	        	Toast.makeText(PoiMapActivity.this, getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
    	}	
    }
    
    //InfoWindow click listener
    @Override
	public void onInfoWindowClick(Marker marker) {
    	// Poi.pois maps each marker added by markMap to its Poi. An ID of "-1" opens no detail
    	// screen, and the info window hides its extra line for the same ID.
    	Poi p = Poi.pois.get(marker);
		if (!p.poiID.equals("-1")) {
			Intent intent = new Intent();
			intent.putExtra("ID", Integer.valueOf(p.poiID));
		 	intent.setClass(this, PoiDetailActivity.class);
		 	Global.openActivityOrFragment(this, intent);
		}
	}
    
    private View.OnClickListener btnOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
				case R.id.btn_poi_map_back:
					PoiMapActivity.this.finish();
					break;
				case R.id.btn_poi_map_class:
					if(ptpw == null || !ptpw.isShow){
						ptpw = new PoiTypePopWindow(PoiMapActivity.this, PoiMapActivity.this, v, poiType);
						ptpw.show();						
					}						
					break;
				case R.id.btn_poi_map_more:
		        	LatLng myLocate = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
		        	// Asks MapDirection for a walking route from the user's position to the
		        	// selected marker, drawn in blue with width 20.
		        	new MapDirection(map,
		        			line, 
		        			myLocate, 
		        			myMarker.getPosition(),
		        			"walking",
		        			Color.BLUE, 20).execute();
					break;
				case R.id.btn_poi_map_listbtn:
					Intent intent1 = new Intent();
					intent1.setClass(PoiMapActivity.this, PoiListActivity.class);
					Global.openActivityOrFragment(PoiMapActivity.this, intent1);
					PoiMapActivity.this.finish();
					break;
				case R.id.btn_poi_map_gps:
					// With no fix, a dialog is shown if both providers are off; if a provider is
					// on, a toast says the location is not available yet. With a fix, the camera
					// centres on the user at zoom 15.
					if(map.getMyLocation() == null){
						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						if(!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
							Global.showNoGpsDialog(PoiMapActivity.this);
						}else{
							Toast.makeText(PoiMapActivity.this, getString(R.string.Dia_Location_fal), Toast.LENGTH_SHORT).show();
						}						
					}
					else{
			    		//read My Location
				    	position = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
	
			        	//移動到指定位置
			        	CameraPosition cameraPosition = new CameraPosition.Builder()
			            .target(position)         // position
			            .zoom(15)         // zoom Level
			            .build();
			    	//new CameraUpdate obj，to assign position、zoomLevel
			    		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
			    	//move to new position
			    		map.animateCamera(cameraUpdate); //animateCamera 有動畫效果,	moveCamera則沒有
					}
					break;
				default:
					break;
			}			
		}
    	
    };

	@Override
	public void setListView() {
		// Clears the map and the marker lookup together, so Poi.pois only holds the markers added
		// below. Without a map, or before a fetch has succeeded, there is nothing to draw.
		if (map == null || list == null) return;
		// map.clear() and Poi.clearPois() run together, so the marker lookup holds only the
		// markers added below.
		map.clear();
		Poi.clearPois();
        for(int i=0; i<list.size(); i++){
    		Poi item = list.get(i);
    		// Type IDs must be positive, so "0" is skipped instead of reading index -1. Otherwise
    		// ID n checks poiType[n-1], as on the list screen.
    		if(item.poiTypeID != null && Integer.parseInt(item.poiTypeID) > 0 && poiType[Integer.parseInt(item.poiTypeID)-1])
    			item.markMap(map, this);    				
    	}	
        // Centres on Poi.getCenter() only after the loop, so the centre reflects the markers just
        // added.
        lookAt(Poi.getCenter(), lookAtLevel);
	}

	@Override
	public void setPoiType(boolean[] poiType) {
		// Keeps the array it is given and saves it straight away. The map is not redrawn here.
		this.poiType = poiType;
		writeData();
	}

}
