/*
 * Shows a list of points of interest for the location held in Global.poiClass, filtered by
 * per-type flags and ordered by distance or by name. onCreate wires up the views and loads the
 * type flags from shared preferences. Each onResume reads the last known location and starts a
 * NewTask, whose result replaces list and is drawn by setListView. setListView copies the entries
 * whose type flag is set, sorts the copy with sortList and gives it to a new PoiListAdapter
 * together with the location. The type popup calls back setPoiType, and the flags are saved under
 * the "type" key then and again on destroy.
 */
package poi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class PoiListActivity extends Activity implements PoiList{

	Button btnBack, btnSort, btnMap, btnClass;
	ListView lv;
	/**
	 * The index of the chosen item becomes sort, so position 0 must stay distance and position 1
	 * name to match the cases in sortList. onCreate replaces these defaults with string resources.
	 */
	String[] sortDialogItem = {"距離排序", "名稱排序"};
	LocationManager locationManager;
	ArrayList<Poi> list;
	SharedPreferences settings;
	SharedPreferences.Editor pe;
	/**
	 * Last known fix; it stays null until a provider has one. sortList and the adapter both fall
	 * back when it is null.
	 */
	private Location myLocate;
	private String bestProvider;
	/**
	 * 0 sorts by distance, 1 by name and 2 by class ID; the dialog only offers 0 and 1.
	 */
	int sort;
	/**
	 * One flag per POI type, indexed by type ID minus one. The length comes from the stored
	 * string, which has five entries by default.
	 */
	private boolean[] poiType;
	PoiTypePopWindow ptpw;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Poi poi = Global.poiClass;
		
		// When no provider is enabled, myLocate keeps its earlier value, which is null on the
		// first resume. Distance sorting then leaves the fetched order unchanged, and rows show no
		// distance.
		if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
		{
			getMyLocate();
		}else{
			//彈出提示消息
			Global.showNoGpsDialog(this);
		}
		
		// Runs on every resume, so coming back from the detail screen fetches the list again. The
		// null search text is passed through as the fourth request parameter.
		update(poi.addr2, poi.poiTypeID, poi. poiClassID, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_list);
		sortDialogItem = new String[]{getString(R.string.Distance), getString(R.string.Name)};
		sort = 0;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		buildView();
		//readData
		settings = getSharedPreferences("BeautyHsinchu", 0);
		pe = settings.edit();
		// readData needs settings to be set, so it has to come after the two lines above.
		readData();
	}

	private void readData() {
		// Flags are stored as comma-joined booleans: "true,false,true" gives {true,false,true}.
		// Any token other than a case-insensitive "true" reads as false.
		String[] s = settings.getString("type", "true,true,true,true,true").split(",");
		poiType = new boolean[s.length];
		for(int i=0; i<s.length; i++){
			poiType[i] = Boolean.parseBoolean(s[i]);
		}
	}
	
	private void writeData() {
		// The reverse of readData: {true,false} becomes "true,false", with no trailing comma.
		String types = "";
		for(int i=0; i<poiType.length; i++){
			types += String.valueOf(poiType[i]);
			if(i < poiType.length-1)
				types += ",";
		}
		pe.putString("type", types);
		pe.commit();
	}
	
	private void update(String addr2, String PoiTypeID, String PoiClassID, String searchText) {
		NewTask nt = new NewTask();
		nt.execute(addr2, PoiTypeID, PoiClassID, searchText);
	}
	
	private void getMyLocate(){
		Criteria criteria = new Criteria();
		bestProvider = locationManager.getBestProvider(criteria, true);
		myLocate = locationManager.getLastKnownLocation(bestProvider);	
	}
	
	private void sortList(ArrayList<Poi> al){
		Comparator<Poi> c = null;
		switch(sort){
		case 0: //距離排序	
			c = new Comparator<Poi>() {
				
				@Override
				public int compare(Poi lhs, Poi rhs) {
					// With no location every pair compares equal. Collections.sort is stable, so
					// the list keeps its fetched order.
					if(myLocate == null)
						return 0;
					return Double.compare(Global.gps2m(myLocate.getLatitude(), 
							myLocate.getLongitude(), 
							Double.parseDouble(lhs.lat), 
							Double.parseDouble(lhs.lng)),
							Global.gps2m(myLocate.getLatitude(), 
									myLocate.getLongitude(), 
									Double.parseDouble(rhs.lat), 
									Double.parseDouble(rhs.lng)));
				}
			};
			break;
		case 1: //名稱排序
			c = new Comparator<Poi>(){
				
				@Override
				public int compare(Poi lhs, Poi rhs) {
					// Plain String ordering by UTF-16 code units, with no locale collation.
					return lhs.name.compareTo(rhs.name);
				}
				
			};
			break;
		case 2: //類別排序
			c = new Comparator<Poi>(){

				@Override
				public int compare(Poi lhs, Poi rhs) {
					// IDs are compared as strings, so "10" sorts before "2".
					return lhs.poiClassID.compareTo(rhs.poiClassID);
				}
				
			};
			break;
		default:
			break;
		}
		Collections.sort(al, c);
	}
	
	private void buildView(){
		//*****//Button
		btnBack = (Button)findViewById(R.id.btn_poi_list_back);
		btnSort = (Button)findViewById(R.id.btn_poi_list_sort);
		btnMap = (Button)findViewById(R.id.btn_poi_list_map);
		btnClass = (Button) findViewById(R.id.btn_poi_list_class);

		//*****//ListView
		lv = (ListView) findViewById(R.id.lv_poi_list);
		
		btnBack.setOnClickListener(btnClickListener);
		btnSort.setOnClickListener(btnClickListener);
		btnMap.setOnClickListener(btnClickListener);
		btnClass.setOnClickListener(btnClickListener);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PoiListActivity.this, PoiDetailActivity.class);
				// id comes from PoiListAdapter.getItemId, which parses poiID. It is boxed to
				// Integer by going through a string.
				intent.putExtra("ID", Integer.valueOf(id+""));
				Global.openActivityOrFragment(PoiListActivity.this, intent);
			}
			
		});
	}
	
	
    //新建任務
    private class NewTask extends AsyncTask<String, Void, List<Poi>> {
    	
    	//后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI   
    	@Override
    	protected List<Poi> doInBackground(String ... params) {
    		
    		List<Poi> list = null;		
    		try {	
    			// Parameters arrive in the order update passes them: addr2, type ID, class ID,
    			// search text.
    			list = HttpUtils.getPoiList(params[0],params[1],params[2],params[3]);
			} catch (ParseException e) {
				Log.v("ParseException",e.getMessage());
			} catch (IOException e) {
				finish();
			} catch (JSONException e) {
				Log.v("JSONException",e.getMessage());
			}
    		
    		// After a parse or JSON error this returns null. onPostExecute then shows the Dia_Int
    		// toast and leaves the previous list in place.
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
	        	Toast.makeText(PoiListActivity.this, getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
    	}	
    }
   
    private View.OnClickListener btnClickListener = new View.OnClickListener(){

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.btn_poi_list_back:
					PoiListActivity.this.finish();
					
					break;
				case R.id.btn_poi_list_sort:
					// The dialog preselects the current sort. A new choice redraws from the stored
					// list without fetching again.
					new AlertDialog.Builder(PoiListActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle(getString(R.string.Sort))
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setSingleChoiceItems(sortDialogItem, sort,
				      new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {
				    	 sort = which;
				    	 setListView();
				    	 dialog.dismiss();
				     }
				    }
				   ).create().show();
					
					break;
				case R.id.btn_poi_list_map:
					Intent intent = new Intent();
					intent.setClass(PoiListActivity.this, PoiMapActivity.class);
					Global.openActivityOrFragment(PoiListActivity.this, intent);
					// This screen closes after the map screen is opened, so the list and map
					// screens replace each other instead of stacking.
					PoiListActivity.this.finish();
					break;
				case R.id.btn_poi_list_class:
					// A new popup is built only when none exists or the last one is no longer
					// showing. It gets this activity as the PoiList to call back, plus the current
					// flags array.
					if(ptpw == null || !ptpw.isShow){
						ptpw = new PoiTypePopWindow(PoiListActivity.this, PoiListActivity.this, v, poiType);
						ptpw.show();						
					}						
					break;
				default:
					break;
			}			
		}
    	
    };
    
    @Override
    public void setListView(){
    	// Filters into a copy, so list keeps the fetched order and can be re-filtered after the
    	// flags change. Before a fetch has succeeded there is nothing to show; the fetch shows it.
    	if(list == null) return;
    	ArrayList<Poi> temp = new ArrayList<Poi>();
    	for(int i=0; i<list.size(); i++){
    		Poi item = list.get(i);
    		// Type ID n checks poiType[n-1], so "3" reads index 2. Entries with a null type are
    		// left out.
    		if(item.poiTypeID != null && poiType[Integer.parseInt(item.poiTypeID)-1])
    			temp.add(item);    				
    	}
    	sortList(temp);
    	// A new adapter is built each time, so rows use the current myLocate for their distance
    	// text.
    	lv.setAdapter(new PoiListAdapter(this, temp, myLocate));
    }
    
	@Override
	public void setPoiType(boolean[] poiType) {
		// Keeps the array it is given and saves it at once. Nothing is redrawn here.
		this.poiType = poiType;
		writeData();
	}
}
