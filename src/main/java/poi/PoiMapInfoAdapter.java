/*
 * Builds the contents of marker info windows from map_info_window, using the Poi that Poi.pois
 * maps to the marker. getInfoWindow returns null, so the map keeps its default frame and asks
 * getInfoContents for the inner view. A marker with no entry gets the layout unchanged.
 */
package poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alrilin.beautyhsinchu.R;

public class PoiMapInfoAdapter implements GoogleMap.InfoWindowAdapter {
	
	private Context context;
	
	public PoiMapInfoAdapter (Context context){
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		//回傳null使用預設的InfoWindow外框
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// 客製化標記的訊息視窗(包含標題及內文)
		Poi p = Poi.pois.get(marker);
		
        //用佈局檔map_info_window.xml產生View物件
        View myView = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        
        TextView tvName = (TextView) myView.findViewById(R.id.tv_map_info_name);
        TextView tvAddr = (TextView) myView.findViewById(R.id.tv_map_info_addr);
        
        if (p != null) {
        	// append keeps the layout's label text and adds the value after it.
        	tvName.append(p.name);
        	tvAddr.append(p.address);
        	
	        // An ID of "-1" hides tv_map_info_under. PoiMapActivity also opens no detail screen
	        // for this ID.
	        if (p.poiID.equals("-1")) {
	        	TextView tvUnder = (TextView) myView.findViewById(R.id.tv_map_info_under);
	        	tvUnder.setVisibility(View.GONE);
	        }
        }
        
		return myView;
	}

}
