package com.alrilin.lib;

import android.os.Handler;
import android.os.Message;

/**
 * Each start() runs getData() once on a new thread and delivers the result to onRecive() on the
 * handler's thread, unless close() came first. isClosed stays false from run() until delivery or
 * failure.
 */
abstract public class BaseThread<T> implements Runnable {

	private Thread thread;
	
	public boolean isClosed;
	
	/** Set by close() and cleared by start(); a result that arrives in between is dropped. */
	private boolean closing;
	
	public void start() {
		
		// An unfinished run is interrupted, but if its getData() still returns, that result is
		// delivered too.
		if(!isClosed && thread!=null) {
			
			thread.interrupt();
		}
		
		closing = false;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		
		try {
			isClosed = false;
			T data = getData();
			
			handler.obtainMessage(0, data).sendToTarget();
			
		} catch(Exception e) {
			isClosed = true;
		}
	}
	
	public void close() {
		
		if(thread!=null) thread.interrupt();
		
		closing = true;
		isClosed = true;
	}
	
	public boolean isClosed() {
		return isClosed;
	}
	
	abstract public T getData();
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			@SuppressWarnings("unchecked")
			T data = (T)msg.obj;
			if(!closing) onRecive(data);
			isClosed = true;
		}
	};
	
	abstract public void onRecive(T t);
}
