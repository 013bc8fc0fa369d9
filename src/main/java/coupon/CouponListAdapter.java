/*
 * Turns the fetched coupon list into list rows, and through getItemId exposes each couponId to the
 * list screen's click handler. Each getView inflates a row, shows the title, clears the second
 * text view and starts a download of the small picture when there is one.
 */
package coupon;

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

public class CouponListAdapter extends BaseAdapter {
	
	Context context;
	List<Coupon> list;
	
	public CouponListAdapter(Context context, List<?> list){
		this.context = context;
		// Elements are treated as Coupon; the cast is unchecked, so a list of another type would
		// fail only when a row reads its fields.
		this.list = (List<Coupon>) list;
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
		// The couponId is returned as the row id, and CouponListActivity forwards it as the "ID"
		// extra.
		return list.get(position).couponId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.news_list, null);
		ImageView iv;
		TextView tvTitle;
		TextView tvNote;

		iv = (ImageView)view.findViewById(R.id.iv_news_pic);
		// Going by these ids, the coupon title goes into the beginDate view, and the title view is
		// set to empty.
		tvTitle = (TextView)view.findViewById(R.id.tv_news_beginDate);
		tvNote = (TextView)view.findViewById(R.id.tv_news_title);
				
		tvTitle.setText(list.get(position).title);
		ProgressBar pb = (ProgressBar)view.findViewById(R.id.pb);
		tvNote.setText("");
		// A picId of -1 skips the download; otherwise the small "S" image is fetched, while the
		// detail screen loads the "B" image.
		if (list.get(position).picId != -1) {
			SetImageViewFromHttpPic si =new SetImageViewFromHttpPic(iv, "http://www.citycoupons.example/ulImages/"+"Coupon/"+list.get(position).picId+"S.jpg", 300, 240, pb);
			si.execute();
		}		
				
		return view;
	}

}
