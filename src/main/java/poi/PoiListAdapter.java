/*
 * Binds each Poi in a list to a listview_poi row. A row shows the name, a thumbnail downloaded
 * asynchronously, a marker image for class IDs 1 to 3, the type icon, and the distance in whole
 * kilometres from the given location. Rows are recycled through a ViewHolder stored in the view's
 * tag. getItemId returns the numeric poiID, which list clicks pass on as the detail ID.
 */
package poi;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import java.util.ArrayList;
import java.util.List;

import pic.SetImageViewFromHttpPic;

public class PoiListAdapter extends BaseAdapter {

	Context context;
	ArrayList<Poi> list;
	Location locate;
	
    static private class ViewHolder {
    	ImageView iv, ivClass;
		TextView tvName, tvAddress, tvDistance;
	}
    
    PoiListAdapter(Context context, List<?> list, Location locate){
		this.context = context;
		// Keeps the caller's list object rather than copying it; the raw cast requires it to be an
		// ArrayList.
		this.list = (ArrayList) list;
		this.locate = locate;
	}
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// poiID must be a numeric string, because it is parsed to the row ID here.
		return Long.parseLong(list.get(position).poiID);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first use inflates the row and caches its view lookups. Recycled rows reuse the
		// holder stored in the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_poi, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_news_pic);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_news_beginDate);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_news_title);
			viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_news_distance);
			viewHolder.ivClass = (ImageView) convertView.findViewById(R.id.iv_list_class);
			// The address view is hidden, although it is still filled in below.
			viewHolder.tvAddress.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//download pic
		final Poi poi = list.get(position);
		viewHolder.tvName.setText(poi.name);
		viewHolder.tvAddress.setText(poi.address);
		ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb);
		 // Starts a new download into iv on every bind, using a path built from picID with an "S"
		 // suffix. The target size is 240 by 180, and pb shows progress.
		 SetImageViewFromHttpPic si = new SetImageViewFromHttpPic(viewHolder.iv, "http://images.example/ulImages/POI/"+list.get(position).picID+"S.jpg", 240, 180, pb);
		 si.execute();
		
		ImageView ivRight = (ImageView) convertView.findViewById(R.id.iv_list_right);
		Log.v(poi.name, String.valueOf(poi.poiClassID));
		// Only class IDs 1 to 3 set ivRight. Any other value, or null, leaves it empty, also on a
		// recycled row.
		ivRight.setImageDrawable(null);
		if(poi.poiClassID != null)
		switch (Integer.parseInt(poi.poiClassID)){
		case 1:
			ivRight.setImageResource(R.drawable.m1);
			break;
		case 2:
			ivRight.setImageResource(R.drawable.m2);
			break;
		case 3:
			ivRight.setImageResource(R.drawable.m3);
			break;
		}
		
		viewHolder.ivClass.setImageResource(poi.getIconId());
		
		if(locate != null && poi.lat != null && poi.lng != null){
	    	// The result is divided by 1000 and labelled Km, so gps2m is read as metres. The int
	    	// cast truncates: 2750 m gives 2.75 and shows "2Km", and anything under 1 km shows
	    	// "0Km".
	    	double distance = Global.gps2m(locate.getLatitude(), locate.getLongitude(), Double.parseDouble(poi.lat), Double.parseDouble(poi.lng)) / 1000d;
	    	viewHolder.tvDistance.setText(String.valueOf((int)distance)+"Km");
		}
		else{
			// Cleared so that a recycled row does not keep the previous entry's distance.
			viewHolder.tvDistance.setText("");
		}
		
		return convertView;
	}
}
