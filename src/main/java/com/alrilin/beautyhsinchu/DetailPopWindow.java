/*
 * Shows a bottom popup with Facebook, Line and Cancel buttons for sharing a text. The window is
 * built on the first show and reused after that. Both share buttons are disabled when the text is
 * null, and each is disabled when its app is not installed. Any button press dismisses the popup.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

public class DetailPopWindow {

	public PopupWindow mPopupWindow;
	View v;
	private Facebook fb;
	private Line line;
	Activity context;
	String share;
	
	public DetailPopWindow(Activity context, View v, String share) {
		this.context = context;
		this.v = v;
		this.share = share;
		this.line = new Line(context);
		this.fb = new Facebook(context);
	}
	
	public void show() {
		getPopupWindowInstance();
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
		
	/**
	 * On later calls the existing window is dismissed before show reopens it, so the same popup is
	 * reused rather than built again.
	 */
	private void getPopupWindowInstance() {
    	if (mPopupWindow != null) {
    		mPopupWindow.dismiss();
    	} else {
    		initPopuptWindow();
    	}
	}
	
	private void initPopuptWindow() {
    	View popupWindow = LayoutInflater.from(context).inflate(R.layout.detail_pup_window, null);

    	Button btnFacebook = (Button) popupWindow.findViewById(R.id.btn_detail_facebook);
    	Button btnLine = (Button) popupWindow.findViewById(R.id.btn_detail_line);
    	Button btnCancel = (Button) popupWindow.findViewById(R.id.btn_detail_cancel);
    	
    	btnCancel.setOnClickListener(listener);
    	btnFacebook.setOnClickListener(listener);
    	btnLine.setOnClickListener(listener);
    	
    	if (share == null) {
    		btnLine.setEnabled(false);
    		btnFacebook.setEnabled(false);
    	}
    	if (!line.checkLineInstalled()) {
    		btnLine.setEnabled(false);
    	}
    	if (!fb.checkInstalled()) {
    		btnFacebook.setEnabled(false);
    	}
    	
    	// Full screen width and one third of the height; a 1080 by 1920 screen gives a 1080 by 640
    	// popup.
    	mPopupWindow = new PopupWindow(popupWindow,
    			ScreenProcess.getScreenSize(context).widthPixels, ScreenProcess.getScreenSize(context).heightPixels / 3);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_detail_line:
				// Only reachable while the button is enabled, which requires a non-null share text
				// and Line installed.
				DetailPopWindow.this.line.sendText(share);
				mPopupWindow.dismiss();
				break;
			case R.id.btn_detail_facebook:
				fb.sendText(share);
				mPopupWindow.dismiss();
				break;
			case R.id.btn_detail_cancel:
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
