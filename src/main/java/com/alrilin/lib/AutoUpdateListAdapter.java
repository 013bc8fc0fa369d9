package com.alrilin.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * list is the filtered view that is shown. totalList holds the last result of updateUtil, and
 * search() rebuilds list from it.
 */
abstract public class AutoUpdateListAdapter<T> extends BaseAdapter {
	
	Thread thread;
	Thread autoThread;
	
	private boolean isClose; 

	protected Context context;  
	protected ArrayList<T> list;
	
	ArrayList<T> totalList;
	
	int layoutId;
	

	protected MyHttpPost mp;
	protected MyHttpPost autoMp;
	
	OnSearchListener<T> listener;

	public AutoUpdateListAdapter(Context context,int layoutId) {
		super();
		this.context = context;
		this.layoutId = layoutId;
		list = new ArrayList<T>();
		totalList = new ArrayList<T>();
		
		listener = null;
		
		isClose = true;
		
		mp = new MyHttpPost();
		autoMp = new MyHttpPost();
	}
	
	/*
	 * Function : Get T's index in list
	 */
	public int getPosition(T t){
		for(int i = 0; i < list.size(); ++i) 
			if(t.equals(list.get(i))) return i;
		return -1;
	}
	
	/*
	 * Function : Get list so that to edit
	 */
	public ArrayList<T> getList(){ 		
		return list;
	}
	
	/*
	 * Function : Remove one T from list
	 */
	public void remove(T single){ 		
		list.remove(single);
		totalList.remove(single);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	
	/*
	 * Function : close net connection and thread
	 */
	public void close() {
		isClose = true;
		if(mp!=null) mp.close();
		if(autoMp!=null) autoMp.close();
		if(thread!=null) thread.interrupt();
		if(autoThread!=null) autoThread.interrupt();
		
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position, so getView(View,T) always receives an
		// unpopulated layout.
		return getView(LayoutInflater.from(context).inflate(layoutId, null),list.get(position));
	}
	
	/*
	 * abstract method that you should imply
	 * e.g.
	 * 		TextView tv = (TextView)convertView.findViewById(R.id.lang);
     *      tv.setText(t.toString());
     *      TextView tv2 = (TextView)convertView.findViewById(R.id.weather);
     *      
     *      return convertView;
	 */
	abstract public View getView(View convertView,T t);
	
	/*
	 * Invoked with the result after update() or each round of autoUpdate() has finished,
	 * on the thread of the handler.
	 */
	public void onRecive(Integer what, ArrayList<T> list){ 
		
	}
	
	/*
	 * Invoked before the net connection starts, on the thread calling update() or autoUpdate().
	 */
	public void onPreStart(Integer what){
		
	}
	
	/*
	 * Do the net connection with mp, given a copy of the full list,
	 * 		and return your expected list.
	 * Not invoked in UI thread.
	 */
	abstract public ArrayList<T> updateUtil(Integer what, ArrayList<T> copyOfList, MyHttpPost mp);
	
	public void update(Integer what) {

		onPreStart(what);

		// Closing mp aborts the running request so the old thread returns sooner. Any result it
		// still posts replaces totalList, and the last posted result wins.
		if (thread != null&&mp!=null) {
			
			mp.close();
			thread.interrupt();
		}
		thread = new Thread(new UpdaterNew(what));
		thread.start();

	}
	
	public void autoUpdate(Integer what, int mills) {

		onPreStart(what);

		if (autoThread != null&&autoMp!=null) {
			
			autoMp.close();
			isClose = true;
			autoThread.interrupt();
		}
		isClose = false;
		autoThread = new Thread(new AutoUpdaterNew(what,mills));
		autoThread.start();

	}

	public class UpdaterNew implements Runnable {

		int what;

		public UpdaterNew(int what) {
			this.what = what;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// totalList is cloned because updateUtil runs off the handler thread while
			// handleMessage may clear and refill totalList.
			handler.obtainMessage(what, updateUtil(what, (ArrayList<T>) totalList.clone(),mp))
					.sendToTarget();
		}

	}
	
	public class AutoUpdaterNew implements Runnable {

		int what;
		int mills;

		public AutoUpdaterNew(int what, int mills) {
			this.what = what;
			this.mills = mills;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// Ends when close() sets isClose or when an interrupt arrives. An interrupt during
			// updateUtil makes the following sleep throw at once.
			while(!isClose) {
				
				handler.obtainMessage(what, updateUtil(what, (ArrayList<T>) totalList.clone(), autoMp))
						.sendToTarget();
				try {
					Thread.sleep(mills);
				} catch (InterruptedException e) {
					Log.w("AutoUpdaterNew", "close");
					break;
				}
			}
		}

	}
	
	public void setOnSearchListener(OnSearchListener<T> listener){
		this.listener = listener;
	}
	
	/**
	 * Always rebuilds list from totalList, so edits made through getList() are lost on the next
	 * search or update.
	 */
	public void search(String key) {
		list.clear();
		if(listener!=null) {
			listener.setSearchText(key);
			list.addAll(listener.search(key, (ArrayList<T>) totalList.clone()));
		} else {
			list.addAll((ArrayList<T>) totalList.clone());
		}
		notifyDataSetChanged();
	}

	/**
	 * Bound to the looper of the thread that constructs the adapter, so results and onRecive run
	 * there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<T> list = (ArrayList<T>) msg.obj;
			// A null result empties totalList, so a failed update clears the shown list.
			totalList.clear();
			if(list!=null){
				totalList.addAll(list);
			}
			
			// Reapplies the last search text so the filter survives every refresh.
			if(listener!=null) search(listener.getSearchText());
			else search("");
			
			onRecive(msg.what, list);
		}

	};
}
