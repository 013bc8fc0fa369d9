/*
 * Lists coupons fetched in the background and opens the detail screen for the tapped row. Because
 * the adapter's getItemId returns each coupon's couponId, the id given to onItemClick is that
 * coupon's id. If the fetch yields no list, a toast is shown and the list stays empty.
 */
package coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class CouponListActivity extends Activity {
	
	Button btnBack;
	ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		
		buildView();
		updateList();
	}
	
	private void buildView(){
		
		btnBack = (Button)findViewById(R.id.btn_coupon_list_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		lv = (ListView)findViewById(R.id.lv_coupon_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(CouponListActivity.this, CouponDetailActivity.class);
				// The long id is converted through a string to an Integer so the detail screen's
				// getIntExtra can read it: 42L becomes "42" and then 42.
				intent.putExtra("ID", Integer.valueOf(id+""));
				Global.openActivityOrFragment(CouponListActivity.this, intent);
			}
		});
		
		
	}
	
	private void updateList(){
		NewTask nt = new NewTask();
		nt.execute();
	}

	/**
	 * Typed with List<?> so the result can be passed straight to the adapter constructor, which
	 * takes List<?>.
	 */
	private class NewTask extends AsyncTask<Void, Void, List<?>>{

		@Override
		protected List<Coupon> doInBackground(Void... arg0) {
			
			List<Coupon>  list = null;
			try {
				list = HttpUtils.getCouponList();
			} catch (ParseException e) {
				
			} catch (IOException e) {
				// The list stays null here, so onPostExecute still shows the toast.
				finish();
			} catch (JSONException e) {
				
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			
			if(result != null){
				CouponListAdapter adapter = 
						new CouponListAdapter(CouponListActivity.this, result);
				lv.setAdapter(adapter);
			}else{
				Toast.makeText(CouponListActivity.this,
						getString(R.string.Dia_Int),
						Toast.LENGTH_LONG).show();
			}
		}		
		
	}
	
}
