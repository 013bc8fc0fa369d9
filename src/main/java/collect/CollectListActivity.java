/*
 * Lists the user's saved items from the local SQLite database "HSINCHU", one category at a time,
 * with a tab button per category and an edit toggle for deleting. The field type holds the current
 * category and deleteable holds the edit mode. Every change goes through updateList, which
 * rebuilds the adapter from DataBaseModel.selectAll(type) and re-highlights the tabs. The database
 * is opened in onCreate, closed in onPause and reopened in onResume, and each adapter shares that
 * handle. Tapping a row opens the detail screen for the item's type with its ID.
 */
package collect;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import coupon.CouponDetailActivity;

import database.DataBaseModel;
import database.DatabaseBean;
import database.DatabaseOpenHelper;

import fenleRio.FenleRioDetailActivity;

import java.util.List;

import news.NewsDetailActivity;
import poi.PoiDetailActivity;
import story.StoryDetailActivity;

public class CollectListActivity extends Activity {

	Button btnBack, btnNews, btnPoi, btnCoupon, btnStory, btnRecommand, btnEdit;
	ListView lv;
	/**
	 * Replaced on every resume, so updateList must run after onResume to hand the adapter the
	 * current handle.
	 */
	SQLiteDatabase db;
	boolean deleteable;
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		deleteable = false;
		type = PoiDetailActivity.PICTYPE;
		// onCreate and the onResume that follows both call updateList, so the first display loads
		// the list twice.
		db=new DatabaseOpenHelper(this, "HSINCHU", null, 1).getWritableDatabase();
		buildView();
		updateList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		db.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, whose database is still open.
		db=DatabaseOpenHelper.openDB(this, db);
		updateList();
	}
	
	/**
	 * Public so the adapter can rebuild the list after it deletes a row.
	 */
	public void updateList() {
		List<?> l = new DataBaseModel(db).selectAll(type);
        // A null result shows an empty adapter, so rows from the previous category are not left on
        // screen.
        if (l != null) {
            lv.setAdapter(new CollectListAdapter(this, l, db, deleteable));
        } else {
            lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));
        }
		
		// Index is type - 1; types 4 and 5 have no button
		Button [] b = new Button[7];
		b[0] = btnPoi;
		b[1] = btnNews;
		b[2] = btnCoupon;
		b[5] = btnStory;
		b[6] = btnRecommand;
			
		// With type 3 only b[2] gets the pressed drawable and the other buttons get the normal
		// one; a type with no button, or outside 1 to 7, leaves every button normal.
		for (int i=0; i < b.length; i++) {
			// Slots 3 and 4 stay null and are skipped.
			if (b[i] != null) {
				if (i == (type - 1)) {
					b[i].setBackgroundResource(R.drawable.ic_button_pressed);
				} else {
					b[i].setBackgroundResource(R.drawable.ic_button_normal);
				}
			}
		}	
	}
	
	private void buildView() {
		btnBack = (Button)findViewById(R.id.btn_collect_list_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollectListActivity.this.finish();
			}
		});
		lv = (ListView)findViewById(R.id.lv_collect_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's getItem returns DatabaseBean entries, so this cast holds for rows
				// built by CollectListAdapter.
				DatabaseBean dbb = (DatabaseBean) parent.getItemAtPosition(position);
		        Intent intent = new Intent();
		        // The saved item's own type picks the detail screen, and the ID extra tells that
		        // screen which record to load.
		        intent.setClass(CollectListActivity.this, Global.typeToClass(dbb.type));
		        intent.putExtra("ID", dbb.id);
		        Global.openActivityOrFragment(CollectListActivity.this,intent);
			}
		});
		
		btnStory = (Button)findViewById(R.id.btn_collect_story);
		btnNews = (Button)findViewById(R.id.btn_collect_news);
		btnPoi = (Button)findViewById(R.id.btn_collect_poi);
		btnCoupon = (Button)findViewById(R.id.btn_collect_coupon);
		btnRecommand = (Button)findViewById(R.id.btn_collect_recommand);
		btnEdit = (Button)findViewById(R.id.btn_collect_list_edit);
		
		btnStory.setOnClickListener(listener);
		btnNews.setOnClickListener(listener);
		btnPoi.setOnClickListener(listener);
		btnCoupon.setOnClickListener(listener);
		btnRecommand.setOnClickListener(listener);
		btnEdit.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_collect_list_edit:
				// Rebuilding the list is needed because the adapter reads the delete mode only
				// when it is constructed; the edit button then shows cancel while deleting is on.
				deleteable = !deleteable;
				updateList();
				btnEdit.setBackgroundResource(deleteable ? R.drawable.btn_cancel : R.drawable.btn_edit);
				break;
			case R.id.btn_collect_story:
				// Each category button switches type and reloads, which also moves the pressed
				// highlight to that button.
				type = StoryDetailActivity.PICTYPE;
				updateList();
				break;
			case R.id.btn_collect_news:
				type = NewsDetailActivity.PICTYPE;
				updateList();
				break;
			case R.id.btn_collect_poi:
				type = PoiDetailActivity.PICTYPE;
				updateList();
				break;
			case R.id.btn_collect_coupon:
				type = CouponDetailActivity.PICTYPE;
				updateList();
				break;
			case R.id.btn_collect_recommand:
				type = FenleRioDetailActivity.PICTYPE;
				updateList();
				break;
			default:
				break;
			}
		}
	};
}
