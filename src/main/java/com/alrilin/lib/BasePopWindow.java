package com.alrilin.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alrilin.beautyhsinchu.ScreenProcess;

/**
 * Wraps a PopupWindow whose content is inflated once in the constructor. The window itself is
 * created on the first show and reused afterwards.
 */
public abstract class BasePopWindow {
	/*
	 * popWindow
	 */
	public PopupWindow mPopupWindow;

	/*
	 * the view need to be preseneted in popWindow
	 */
	View popupWindow;

	/*
	 * root view(activity)
	 */
	View v;

	/*
	 * context
	 */
	protected Activity context;

	/*
	 * width of the extra view
	 */
	int width;
	/*
	 * height of the extra view
	 */
	int height;

	/*
	 * offsetX of the extra view
	 */
	int offsetX;
	
	/*
	 * offsetY of the extra view
	 */
	int offsetY;
	
	/*
	 * gravity of the view in root view(activity)
	 */
	int gravity;

	/**
	 * @param context  the root view(activity)
	 * @param layoutId the id of the view you need to display
	 * @param v the root view(activity)
	 * @param width the width of the view 
	 * @param height the height of the view
	 * @param gravity the gravity of the view showed in the root view(activity)
	 * @param offsetX the offsetX of the view showed in the root view(activity)
	 * @param offsetY the offsetY of the view showed in the root view(activity)
	 * */
	public BasePopWindow(Activity context, int layoutId, View v, int width,
			int height, int gravity, int offsetX, int offsetY) {
		super();
		this.context = context;
		this.popupWindow = LayoutInflater.from(context).inflate(layoutId, null);
		this.v = v;
		this.width = width;
		this.height = height;
		this.gravity = gravity;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * @param context
	 *            the root view(activity)
	 * @param layoutId
	 *            the id of the view you need to display
	 * @param v
	 *            the root view(activity)
	 * @param width
	 *            the width of the view
	 * @param height
	 *            the height of the view
	 * */
	public BasePopWindow(Activity context, int layoutId, View v, int width,
			int height) {
		super();
		this.context = context;
		this.popupWindow = LayoutInflater.from(context).inflate(layoutId, null);
		this.v = v;
		this.width = width;
		// gravity, offsetX and offsetY keep their default of 0 with this constructor.
		this.height = height;
	}

	/**
	 * @param context
	 *            the root view(activity)
	 * @param layoutId
	 *            the id of the view you need to display
	 * @param v
	 *            the root view(activity)
	 * @param width
	 *            the width of the view
	 * @param height
	 *            the height of the view
	 * @param gravity
	 *            the gravity of the view showed in the root view(activity)
	 * */
	public BasePopWindow(Activity context, int layoutId, View v, int width,
			int height, int gravity) {
		this(context, layoutId, v, width, height, gravity, 0, 0);
	}

	/**
	 * @param context
	 *            the root view(activity)
	 * @param layoutId
	 *            the id of the view you need to display
	 * @param v
	 *            the root view(activity)
	 * @param gravity
	 *            the gravity of the view showed in the root view(activity)
	 * */
	public BasePopWindow(Activity context, int layoutId, View v, int gravity) {
		super();
		this.context = context;
		this.popupWindow = LayoutInflater.from(context).inflate(layoutId, null);
		this.v = v;
		// Two thirds of the screen, divided before multiplying. For example, 1080 px gives
		// 1080/3*2 = 720, and 1000 px gives 333*2 = 666.
		this.width = ScreenProcess.getScreenSize(context).widthPixels / 3 * 2;
		this.height = ScreenProcess.getScreenSize(context).heightPixels / 3
				* 2;
		this.gravity = gravity;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/* display the popWindow */
	public void show() {
		getPopupWindowInstance();
		mPopupWindow.showAtLocation(v, gravity, offsetX, offsetY);
	}
	
	/**
	 * Shows below v. These offsets are independent of the stored offsetX/offsetY.
	 */
	public void showAsDropDown(int offsetX, int offsetY) {
		getPopupWindowInstance();
		mPopupWindow.showAsDropDown(v, offsetX, offsetY);
	}

	/**
	 * An existing window is dismissed first, so each show call starts from a hidden window.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {

		// getView() runs only here, once per instance, so later shows keep whatever state the
		// content view has.
		mPopupWindow = new PopupWindow(getView(context, popupWindow), width, height);

		mPopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		// Focusable and outside-touchable with a non-null background let an outside touch or the
		// back key dismiss the popup. argb(0,0,0,0) is fully transparent.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);// 设置PopupWindow可触摸
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mPopupWindow.update();

	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * @param context  the root view(activity)
	 * @param v the view you need to display
	 * 
	 * */
	abstract public View getView(Activity context, View v);

}
