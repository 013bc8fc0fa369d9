/*
 * Reads and writes favourite rows in the Collect table through a SQLiteDatabase the caller
 * supplies; this class never opens or closes it. Insert and delete each call checkEXISTS first. A
 * row is added only when no row with the same id and type is found, and removed only when one is.
 * selectAll lists the rows of one type, newest first.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseModel {
	SQLiteDatabase db;
	public DataBaseModel(SQLiteDatabase db){
		this.db=db;
	}
	
	/**
	 * Returns null, not an empty list, when no row of that type exists, so callers must check for
	 * null. Rows are ordered by the setTime text, which sorts in time order because its fields
	 * have fixed widths from year down to second.
	 */
	public List<?> selectAll(int type){
		List<DatabaseBean> al=null;
		String SQL="select id,title,type,setTime from Collect where type = '"+type+"' order by setTime DESC";
		Cursor cursor = db.rawQuery(SQL, null);
		if(cursor.moveToFirst()){
			al=new ArrayList<DatabaseBean>();
			do {				
				DatabaseBean dbb = new DatabaseBean(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)); 
				al.add(dbb);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return al;
	}
	
	/**
	 * Returns true only when a new row was written; an existing id and type pair leaves the table
	 * unchanged and returns false.
	 */
	public boolean Insert (DatabaseBean d){
		boolean inserted=false;
		if(checkEXISTS(d.id, d.type)){ // 資料已存在
			
		}else{ //資料不存在
			ContentValues cv = new ContentValues(); 
			cv.put("id", d.id);
			cv.put("title",d.title);
			cv.put("type",d.type);
			// Formats the current time in the device's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			cv.put("setTime", dateFormat.format(date));
			db.insert("Collect", "", cv);
			inserted=true;
		}
		return inserted;
	}
	
	/**
	 * Returns true only when a matching row was found; every row with that id and type is removed.
	 */
	public boolean delete (DatabaseBean d){
		boolean deleted=false;
		if(checkEXISTS(d.id, d.type)){ // 資料已存在
			String SQL="DELETE FROM Collect where id = '"+d.id+"' and type = '"+d.type+"'";
			db.execSQL(SQL);
			deleted=true;
		}else{ //資料不存在
			
		}
		return deleted;
	}
	
	public boolean checkEXISTS (int id, int type){
		// an empty result is treated as existing
		boolean exists=true;
		String SQL="select count(*) from Collect where id = '"+id+"' and type = '"+type+"'";
		Cursor cursor = db.rawQuery(SQL, null);
		if(cursor.moveToFirst()){
			int i=cursor.getInt(0);
			if(i<=0)
				exists=false;
		}
		cursor.close();
		return exists;
	}
}
