/*
 * Opens or creates the app's SQLite database and defines its pref table, with columns seq, pageId,
 * desc and dialStr.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MapOpenHelper extends SQLiteOpenHelper {
	final String tag = "MapOpenHelper";

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "3ShortCodeDb";

	public static final String PREF_TABLE_NAME = "pref";
	/**
	 * The tabs in the SQL are only whitespace between each column name and its type.
	 */
	private static final String PREF_TABLE_CREATE = "CREATE TABLE " + PREF_TABLE_NAME + " ("
			+ "seq" + "\t\tint," + "pageId" + "\t\ttext," + "desc"
			+ "\t\ttext," + "dialStr" + "\ttext" + ");";


	MapOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(tag, "onCreate: enter");

		db.execSQL(PREF_TABLE_CREATE);

		Log.i(tag, "onCreate: end");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(tag, "onUpgrade: enter");

	}

}
