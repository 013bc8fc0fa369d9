/*
 * Polls getData() on a background thread every delayTime milliseconds while the object is open,
 * and hands each result to onRecive() through a Handler, so results arrive on the thread that
 * constructed the object. start() launches a thread only from the closed state, and close() ends
 * the loop.
 */
package com.alrilin.lib;

import android.os.Handler;
import android.os.Message;

abstract public class AutoLoadThread<T> implements Runnable {

	private int delayTime;
	private boolean isClosed;
	
	private Thread thread;
	
	public AutoLoadThread(int delayTime) {
		this.delayTime = delayTime;
		// Starts closed, so the first start() launches the loop.
		isClosed = true;
	}
	
	public void start() {
		
		if(isClosed) {
			isClosed = false;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		while(!isClosed) {
			try {
				T data = getData();
				
				handler.obtainMessage(0, data).sendToTarget();
			} catch(Exception e) {
			}
			// The wait follows a failed getData() too. close() interrupts it, which ends this
			// thread even when start() has already begun another.
			try {
				Thread.sleep(delayTime);
			} catch(InterruptedException e) {
				break;
			}
		}
	}
	
	public boolean isClosed() {
		return isClosed;
	}
	
	abstract public T getData();
	
	public void close() {
		isClosed = true;
		if(thread != null) thread.interrupt();
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			T data = (T)msg.obj;
			onRecive(data);
		}
	};
	
	abstract public void onRecive(T t);
}
