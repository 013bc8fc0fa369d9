/*
 * Creates and opens the "HSINCHU" SQLite database, which holds the single Collect table used for
 * favourites. openDB reuses the passed handle while it is open. Otherwise it builds a helper and
 * asks it for a writable database, which runs onCreate on first use.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	private Context context;
	private final static int VERSION=1;
	
	/**
	 * Returns db when it is open, else a newly opened database.
	 */
	public static SQLiteDatabase openDB(Context context,SQLiteDatabase db) { // 開啟SQLliteDatabase資料庫
        if (db == null || !db.isOpen()) {// 當資料庫尚未建立或被關閉時，重建資料庫
        	db= new DatabaseOpenHelper(context, "HSINCHU", null, VERSION) // 建立DatabaseOpenHelper
                .getWritableDatabase();
        }
        return db;
	}
	
	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared; duplicate id and type pairs are kept
		// out only by DataBaseModel.Insert checking first.
		String CREAT_Table="Create table Collect("+
									"id int  ,"+
									"title VARCHAR(100) ,"+
									"setTime DateTime ,"+
								    "type int "+
								")";
		db.execSQL(CREAT_Table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards every saved row before the table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS Collect"); 
		onCreate(db); 
	}


}
