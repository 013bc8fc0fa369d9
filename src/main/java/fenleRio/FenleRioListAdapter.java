/*
 * Binds trip entries to list rows. Each row shows the title, a note shortened to 16 characters and
 * a thumbnail loaded asynchronously from the entry's picId. getItemId returns fenleRioId, which
 * the list screen passes on as the detail screen's "ID".
 */
package fenleRio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.R;

import java.util.List;

import pic.SetImageViewFromHttpPic;

public class FenleRioListAdapter extends BaseAdapter {
	Context context;
	List<FenleRio> list;

	public FenleRioListAdapter(Context context, List<?> l) {
		this.context = context;
		// This is an unchecked cast; any element that is not a FenleRio throws
		// ClassCastException in getView.
		this.list = (List<FenleRio>) l;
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
		return list.get(position).fenleRioId;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so each call also starts a fresh
		// image download.
		View view = LayoutInflater.from(context).inflate(R.layout.news_list,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_news_pic);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_news_beginDate);
		TextView tvNote = (TextView) view.findViewById(R.id.tv_news_title);
		tvTitle.setText(list.get(position).title);
		// A 20-character note becomes its first 16 characters plus "..."; a note of 16 characters
		// or fewer is shown whole. The note must not be null.
		tvNote.setText(list
				.get(position).note
				.length() > 16 ? list
				.get(position).note
				.substring(0, 16) + "..."
				: list.get(position).note);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		SetImageViewFromHttpPic si = new SetImageViewFromHttpPic(
				iv,
				"http://www.tourguide.example/ulImages/FenleRio/"
						+ list.get(position).picId + "S.jpg", 300, 240, pb);
		si.execute();
		return view;
	}

}
