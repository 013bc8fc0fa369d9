/*
 * Turns raw touch events on a list view into a click, long click or horizontal swipe, and calls
 * the matching method on release. While the finger moves, the view can be scrolled horizontally to
 * follow it and is snapped back on down and up. Each gesture starts at ACTION_DOWN and is cleared
 * by reset() after it is handled.
 */
package com.alrilin.lib;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

abstract public class ListViewOnTouchListener implements View.OnTouchListener {

	private float myLastX = -1;

	private float myLastY = -1;

	private float tempDeltaX = 0;

	/**
	 * Gesture codes: -1 is none or vertical, 0 is a tap, 1 is a left swipe, and 2 is a right
	 * swipe.
	 */
	private int direction = -1;
	
	long startTime;
	
	long endTime;
	
	boolean scrollable;
	
	public ListViewOnTouchListener() {
		
		scrollable = true;
	}
	
	public ListViewOnTouchListener(Boolean scrollable) {
		
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		final int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			myLastX = ev.getX(0);
			myLastY = ev.getY(0);
			if (scrollable)	v.scrollTo(0, 0);
			tempDeltaX = 0;
			startTime = System.nanoTime();
			
			direction = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// Measured from the down point, using the last pointer. Example: a finger moving 10 px
			// right gives deltaX 10 and scrollBy(-10).
			float deltaX = ev.getX(ev.getPointerCount() - 1) - myLastX;

			if (scrollable && Math.abs(tempDeltaX - deltaX) > 1) {
				v.scrollBy((int) (tempDeltaX - deltaX), 0);
				tempDeltaX = deltaX;
			}

			float deltaY = Math.abs(ev.getY(ev.getPointerCount() - 1) - myLastY);
			Log.d("deltaY", deltaY + "");

			// A swipe needs more than 50 px of horizontal travel and less than 50 px of vertical
			// travel. Any vertical travel of 3 px or more otherwise cancels a tap.
			if (deltaX > 50 && deltaY < 50) {
				direction = 2;
			} else if (deltaX < -50 && deltaY < 50) {
				direction = 1;
			} else if (deltaY >= 3) {
				direction = -1;
			} else {
				direction = 0;
			}
			break;
			
		// Falls through to ACTION_UP, but a pending tap is dropped, so a cancel never fires a
		// click.
		case MotionEvent.ACTION_CANCEL:
			
			if(direction == 0) direction = -1;
			
		case MotionEvent.ACTION_UP:
			if(scrollable) v.scrollTo(0, 0);
			tempDeltaX = 0;

			endTime = System.nanoTime();

			switch (direction) {
			case 0:
				
				// 500000000 ns is 0.5 s, the cut-off between a click and a long click.
				if(endTime - startTime < 500000000) OnClick(myLastX, myLastY);
				else OnLongClick(myLastX, myLastY);
				
				break;

			case 1:
				trailerLeft(myLastX, myLastY);
				break;

			case 2:
				trailerRight(myLastX, myLastY);
				break;

			default:
				break;
			}
			reset();

		}
		// Every event is consumed, so the view's own touch handling never runs.
		return true;
	}

	abstract public void OnClick(float processedX, float processedY);

	public void OnLongClick(float processedX, float processedY){}

	abstract public void trailerLeft(float processedX, float processedY);

	abstract public void trailerRight(float processedX, float processedY);

	public void reset() {
		direction = -1;
		myLastX = -1;
		myLastY = -1;
	}

}
