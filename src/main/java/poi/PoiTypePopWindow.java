/*
 * A popup with five type check boxes that edits a private copy of the caller's flags. OK passes
 * the copy to the PoiList through setPoiType, then calls setListView so the list is rebuilt;
 * Cancel only closes the popup. The first show builds the window. Later calls dismiss the existing
 * window and show it again, with the boxes as they were last left. isShow records visibility set
 * by show, OK and Cancel.
 */
package poi;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.alrilin.beautyhsinchu.R;
import com.alrilin.beautyhsinchu.ScreenProcess;

import java.util.Arrays;

public class PoiTypePopWindow {
	public PopupWindow mPopupWindow;
	Activity context;
	View v;
	PoiList p;
	/**
	 * Index i here matches type[i], so type needs at least five entries.
	 */
	int[] checkBoxIds = { R.id.cb_type_1, R.id.cb_type_2, R.id.cb_type_3,
			R.id.cb_type_4, R.id.cb_type_5 };
	boolean[] type;
	public boolean isShow;

	public PoiTypePopWindow(Activity context, PoiList p, View v, boolean[] type) {
		this.context = context;
		this.v = v;
		this.p = p;
		// Because this is a copy, the caller's array changes only through setPoiType on OK; after
		// Cancel, the copy keeps the edits for the next show.
		this.type = Arrays.copyOf(type, type.length);
		isShow = false;
	}

	public void show() {
		this.getPopupWindowInstance();
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); // 呈現在畫面中間
		isShow = true;
	}

	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			isShow = false;
			return;
		} else {
			initPopuptWindow();
		}
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Finds the changed box's index by id; for example, toggling cb_type_3 sets type[2].
			for (int i = 0; i < checkBoxIds.length; i++) {
				if (buttonView.getId() == checkBoxIds[i]) {
					if (isChecked) {
						type[i] = true;
					} else {
						type[i] = false;
					}
				}
			}
		}
	};

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_poi_type_pup_window_ok:
				p.setPoiType(type);
				p.setListView();
				mPopupWindow.dismiss();
				isShow = false;
				break;
			case R.id.btn_poi_type_pup_window_cancel:
				mPopupWindow.dismiss();
				isShow = false;
				break;
			}
		}
	};

	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.poi_list_type_pup_window, null);

		CheckBox[] cb = new CheckBox[checkBoxIds.length];
		for (int i = 0; i < cb.length; i++) {
			cb[i] = (CheckBox) popupWindow.findViewById(checkBoxIds[i]);
			if (type[i]) {
				cb[i].setChecked(true);
			} else {
				cb[i].setChecked(false);
			}
			cb[i].setOnCheckedChangeListener(listener);
		}

		Button btnOk = (Button) popupWindow
				.findViewById(R.id.btn_poi_type_pup_window_ok);
		Button btnCancel = (Button) popupWindow
				.findViewById(R.id.btn_poi_type_pup_window_cancel);

		btnOk.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(btnListener);

		// Integer division runs first: a 1000-pixel width gives 333 * 2 = 666, not 667.
		mPopupWindow = new PopupWindow(popupWindow, ScreenProcess
				.getScreenSize(context).widthPixels / 3 * 2,
				ScreenProcess.getScreenSize(context).heightPixels / 3 * 2);
	}
}
