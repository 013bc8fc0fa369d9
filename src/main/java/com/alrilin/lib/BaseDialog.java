package com.alrilin.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @param context  the root view(activity)
 * @param layoutId the id of the view you need to display
 * @param width the width of the view 
 * @param height the height of the view
 * @param outSideDissmiss if dismiss the dialog when touch the screen other the view showing
 * */
public abstract class BaseDialog{
	
	protected Dialog dialog;
	protected Activity context;	
	
	int layoutId;
	
	int width;
	int height;
	
	boolean outSideDissmiss;
	
	/**
	 * width and height go into the window layout params, so they take pixels or the
	 * MATCH_PARENT/WRAP_CONTENT constants.
	 */
	public BaseDialog(Activity context,int layoutId, int width, int height, boolean outSideDissmiss){
		this.context = context;
		this.layoutId = layoutId;
		this.width = width;
		this.height = height;
		this.outSideDissmiss = outSideDissmiss;
	}
	
	/**
	 * A new Dialog is built on every show(), so getView() runs each time on a freshly inflated
	 * layout.
	 */
	public void show(){
		// A dialog still showing is dismissed first, as its reference is replaced.
		dismiss();
		init();
		
		dialog.show();
	}
	
	public void dismiss(){
		if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
	}
	
	DialogInterface.OnDismissListener listener;
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		this.listener = listener;
	}
	
	/**
	 * The dismiss listener is attached here, so setOnDismissListener() only takes effect at the
	 * next show().
	 */
	private void init(){
		dialog = new Dialog(context);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 		
		dialog.setCanceledOnTouchOutside(outSideDissmiss);
		
		if(listener!=null) dialog.setOnDismissListener(listener);
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		View v = layoutInflater.inflate(layoutId, null);
		
		dialog.setContentView(getView(context,v));
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		// A transparent window background means only the inflated layout's own background is
		// visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * @param context  the root view(activity)
	 * @param v the view you need to display
	 * 
	 * */
	abstract public View getView(Activity context, View v);

}
