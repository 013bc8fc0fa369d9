/*
 * Supplies the rows of the saved-items list: each row shows an entry's title and a delete icon
 * that is visible only in edit mode. A tap on the icon deletes the entry through DataBaseModel on
 * the shared database. It then asks the owning CollectListActivity to rebuild the list, so the
 * context passed in must be that activity.
 */
package collect;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.R;

import database.DataBaseModel;
import database.DatabaseBean;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	Context context;
	ArrayList<DatabaseBean> list;
	boolean deleteable;
	SQLiteDatabase db;
	
	CollectListAdapter(Activity context, List<?> list, SQLiteDatabase db, boolean deleteable) {
		this.context = context;
		// The list must be an ArrayList, or this cast throws ClassCastException; element types are
		// checked only when entries are read.
		this.list = (ArrayList<DatabaseBean>) list;
		this.db = db;
		this.deleteable = deleteable;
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
		// Row ids are the database ids of the entries.
		return list.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(context).inflate(R.layout.collect_list, null);
		
		TextView tv = (TextView)v.findViewById(R.id.tv_collect_list_title);
		tv.setText(list.get(position).title);
		
		ImageView iv = (ImageView)v.findViewById(R.id.iv_collect_list_delete);
		iv.setOnClickListener(new MyListener(list.get(position)));
		if (deleteable) {
			iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so titles do not shift when edit mode is toggled.
			iv.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	public class MyListener implements View.OnClickListener {

		DatabaseBean dbb;
		
		MyListener(DatabaseBean dbb) {
			this.dbb = dbb;
		}
		
		@Override
		public void onClick(View v) {
			// The listener keeps its own entry, so it deletes the right row even if positions
			// change before the tap.
			new DataBaseModel(db).delete(dbb);
			((CollectListActivity)context).updateList();
		}
	}
}
