/*
 * Lists the items from HttpUtils.getArList that lie within a chosen radius of the user's position,
 * and opens the camera with a tapped item's picture as the overlay. Three tab views pick a radius
 * of 300, 500 or 1000 and swap their icons. The location is read from GPS on resume and then kept
 * current by a listener until pause. Every radius or location change calls adapter.update(0):
 * updateUtil filters the once-fetched list against the current location and distance, and onRecive
 * shows either the list or the failure text.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;
import com.alrilin.lib.AutoUpdateListAdapter;
import com.alrilin.lib.MyHttpPost;

import http.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ARListActivity extends Activity{
	ListView lv;
	TextView tv;
	Button btnBack;
	ProgressBar pb;
	GPS gps;
	
	/**
	 * Row 0 holds the selected icon and row 1 the plain icon; column j belongs to tab v[j].
	 */
	private int[][] iconId= new int[][]{
		{R.drawable.m1_1,R.drawable.m2_1,R.drawable.m3_1},
		{R.drawable.m1_2,R.drawable.m2_2,R.drawable.m3_2}
	};
	/**
	 * Radii indexed like the tabs, compared with Global.gps2m results in updateUtil.
	 */
	private double[] distances= {
		300,
		500,
		1000
	};
	
	double distance;
	
	Location location; //用戶位置
	/**
	 * Fetched once by getARList and reused, so later updates only filter it again.
	 */
	public ArrayList<ARItem> arList;
	View[] v ; 	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_arlist);
		gps=new GPS(ARListActivity.this);
		buildView();
	}
	

	private void buildView() {
		lv=(ListView)findViewById(R.id.lv);
		tv=(TextView)findViewById(R.id.tv_failed);
		pb=(ProgressBar)findViewById(R.id.pb);
		// adapter is a field set up when the activity is constructed, so it can be attached here
		// and setIcon can update it at once.
		lv.setAdapter(adapter);
		
		v = new View[3];
		v[0]=findViewById(R.id.v_1);	
		v[1]=findViewById(R.id.v_2);
		v[2]=findViewById(R.id.v_3);		
		
		// Starts on the first radius; with no location yet this update yields no rows.
		setIcon(0);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ARItem item=(ARItem)adapter.getItem(position);
				// The picture is handed over through the static field, which CameraActivity reads
				// when it builds its overlay, so it must be set before that activity is opened.
				CameraActivity.arbm=item.pic;
				Intent intent=new Intent();
				intent.setClass(ARListActivity.this, CameraActivity.class);
				Global.openActivityOrFragment(ARListActivity.this, intent);				
			}
		});
		
		for(View vv:v)
			vv.setOnClickListener(clickListener);
		btnBack=(Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// init picks the provider that setLocationListener then registers on, so it must come
		// first; updates arrive at most every 1000 ms and after at least 1 m of movement.
		if(gps.init()){
			location = gps.getLastKnownLocation(); //取得目前位置
			gps.setLocationListener(locationListener, 1000, 1); 
			adapter.update(0);
		}else{
			// Without GPS or network location, no listener is registered and no update is started
			// here.
			Global.showNoGpsDialog(this);
		}
	}

	/**
	 * For i = 1, v[1] gets iconId[0][1], v[0] and v[2] get their row-1 icons, distance becomes 500
	 * and the list reloads.
	 */
	private void setIcon(int i) {
		for(int j= 0;j<v.length;j++){
			if(j==i)
				v[j].setBackgroundResource(iconId[0][j]);
			else
				v[j].setBackgroundResource(iconId[1][j]);
		}
		
		distance=distances[i];
		adapter.update(0);
		
	}

	View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.v_1:
					setIcon(0);
					break;
				case R.id.v_2:
					setIcon(1);
					break;
				case R.id.v_3:
					setIcon(2);
					break;
				case R.id.btn_back:
					finish();
					break;
				default:
					break;	
			}
		}
	};
	
	LocationListener locationListener= new LocationListener() {
		
		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			
		}
		
		@Override
		public void onProviderEnabled(String arg0) {
			
		}
		
		@Override
		public void onProviderDisabled(String arg0) {
			
		}
		
		@Override
		public void onLocationChanged(Location newLocation) {
			location=newLocation;
			// Each new fix filters the cached list again against the new position.
			adapter.update(0);
		}
	};
		
	AutoUpdateListAdapter<ARItem> adapter = new AutoUpdateListAdapter<ARItem>(this,R.layout.list_ar){

		@Override
		public void onPreStart(Integer what) {
			super.onPreStart(what);
			pb.setVisibility(View.VISIBLE);			
		}

		@Override
		public View getView(View view, ARItem a) {				
				TextView tvName=(TextView)view.findViewById(R.id.tv_name);
				ImageView ivPic=(ImageView)view.findViewById(R.id.iv_pic);
				tvName.setText(a.name);
				
				if(a.pic!=null)
					ivPic.setImageBitmap(a.pic);
				
				return view;
		}

		@Override
		public ArrayList<ARItem> updateUtil(Integer arg0,ArrayList<ARItem> arg1, MyHttpPost arg2) {
			ArrayList<ARItem> data= new ArrayList<ARItem>();
			// Keeps the items within distance of location; none without a location. Any parse, IO
			// or JSON failure becomes an empty list, so the failure text is shown instead of an error.
			try {
				for(ARItem item:getARList())
					if(location!=null && Global.gps2m(location.getLatitude(), location.getLongitude(), item.lat, item.lng)<=distance)
						data.add(item);
			} catch (ParseException | IOException | JSONException e) {
				data= new ArrayList<ARItem>();
			}			
			return data;
		}			

		@Override
		public void onRecive(Integer what, ArrayList<ARItem> list) {
			super.onRecive(what, list);
			// The list view appears with one or more items; no item shows the failure text.
			if(list.size()>0){
				tv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}else{
				lv.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);				
			}
			pb.setVisibility(View.GONE);
		}		
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so no updates arrive while the activity is
		// hidden.
		gps.stopListener();
	}
	
	
	private ArrayList<ARItem> getARList() throws ParseException,
	ClientProtocolException, IOException, JSONException {
		// If the fetch throws, arList stays null and the next update fetches again.
		if(arList==null)
			arList = HttpUtils.getArList();
		return arList;
	}
}
