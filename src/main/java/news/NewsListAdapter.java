/*
 * Binds an ArrayList of News to list rows that show the date, a shortened title and a small
 * picture loaded over HTTP.
 */
package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.R;

import java.util.ArrayList;
import java.util.List;

import pic.SetImageViewFromHttpPic;

public class NewsListAdapter extends BaseAdapter{
	Context context;
	ArrayList<News> list;
	
	NewsListAdapter(Context context , List<?> list){
		this.context = context;
		// Throws ClassCastException unless the list passed in is an ArrayList.
		this.list = (ArrayList<News>) list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses newsId as the row id, so AdapterView callbacks receive it as their id argument.
		return list.get(position).newsId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each call also
		// starts a new picture download.
		convertView = LayoutInflater.from(context).inflate(R.layout.news_list, null);
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_news_pic);
		TextView tvBeginDate = (TextView)convertView.findViewById(R.id.tv_news_beginDate);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_news_title);
		tvBeginDate.setText(list.get(position).beginDate);
		ProgressBar pb = (ProgressBar)convertView.findViewById(R.id.pb);
		// Titles over 16 characters keep their first 16 and gain "...", so a 20-character title
		// shows as 19 characters.
		tvTitle.setText(list.get(position).newsTitle.length()>16?list.get(position).newsTitle.substring(0, 16)+"...":list.get(position).newsTitle);
		// A picId of -1 means no picture, leaving the ImageView and progress bar as inflated.
		if(list.get(position).picId!=-1){
			SetImageViewFromHttpPic si =new SetImageViewFromHttpPic(iv, "http://www.prettyhsinchucity.net/ulImages/News/"+list.get(position).picId+"S.jpg",300,240,pb);
			si.execute();
		}
		return convertView;
	}

}
