/*
 * Turns a list of Story objects into list rows. Each row shows the title, the note cut to 16
 * characters plus "...", and a small image loaded in the background. Item ids are Story.id values,
 * which StoryListActivity passes on as the detail screen's "ID".
 */
package story;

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

import java.util.ArrayList;
import java.util.List;

import pic.SetImageViewFromHttpPic;

public class StoryListAdapter extends BaseAdapter {

	Context context;
	ArrayList<Story> list;

	StoryListAdapter(Context context, List<?> list) {
		this.context = context;
		// The caller must pass an ArrayList of Story; any other list throws ClassCastException
		// here.
		this.list = (ArrayList<Story>) list;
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
		// StoryListActivity uses this value as the story id in the detail intent.
		return list.get(position).id;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(context).inflate(R.layout.news_list, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_news_pic);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_news_beginDate);
		TextView tvNote = (TextView) v.findViewById(R.id.tv_news_title);

		tvTitle.setText(list.get(position).title);
		// A 20-character note shows as its first 16 characters plus "..."; notes of 16 characters
		// or fewer show unchanged.
		tvNote.setText(list.get(position).note.length() > 16 ? (list.get(position).note.substring(
				0, 16) + "...") : list.get(position).note);

		ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb);
		// Loads the small image for this story, picID + "S.jpg", at 300 by 240, showing the row's
		// pb while it loads.
		SetImageViewFromHttpPic si = new SetImageViewFromHttpPic(
				iv,
				"http://www.citystories.example/ulImages/Story/"
						+ list.get(position).picID
						+ "S.jpg", 300, 240,
				pb);
		si.execute();
		return v;
	}

}
