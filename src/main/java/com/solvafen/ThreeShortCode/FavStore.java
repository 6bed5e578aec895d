/*
 * Stores favourite short codes as rows of the SQLite table "pref", each holding a seq position, a
 * pageId, a desc and a dialStr. Every database method builds a new MapOpenHelper into the shared
 * static field, opens the database, runs its query or statements, then closes the database and the
 * helper. New entries go through chkAndAdd: it rejects a dialStr already stored, picks an unused
 * desc, then appendRec numbers the row as count + 1. Deletion and moves renumber the other rows,
 * so seq values run from 1 upward with no gaps, which appendRec relies on. Status comes back as
 * int codes, and results are passed out through caller-supplied arrays or lists.
 */
package com.solvafen.ThreeShortCode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

public class FavStore {
	static final String tag = "FavStore";
	
	// Return codes
	public static final int RET_OK = 0;
	/**
	 * The codes are negative so that showToastByCode can use -ret as an index into toastMsgs: 0
	 * maps to the first message, -1 to the second, and so on.
	 */
	public static final int RET_CHKANDADD_DIALSTREXISTS = -1;
	public static final int RET_CHKANDADD_READ_ERR = -2;
	public static final int RET_CHKANDADD_WRITE_ERR = -3;
	
	/**
	 * Reassigned by every database method, so it only ever holds the helper of the latest call.
	 */
	private static MapOpenHelper mapOpenHelper = null;
	
	/**
	 * The order must match the negated return codes: RET_OK, then DIALSTREXISTS, then READ_ERR,
	 * then WRITE_ERR.
	 */
	static final int[] toastMsgs = new int[]{
		R.string.msg_importedSuccessfully,
		R.string.msg_shortcodeAlreadyExistsInFav,
		R.string.msg_errReadingFromPhonesStorage,
		R.string.msg_errWritingToPhonesStorage,
	};
	
	/**
	 * Returns the items newest-first, because getRecs sorts by seq ascending and the loop walks
	 * that list backwards. On a read failure it shows a toast and returns null rather than an
	 * empty list.
	 */
	public static ArrayList<Item> getAllFav(Context context) {
		ArrayList<Item> result = null;
		ArrayList<FavRec> favRecs = new ArrayList<FavRec>();
		
    	// Get all fav records from DB
    	int ret = getRecs(context, favRecs);
    	if (ret != FavStore.RET_OK) {
    		Util.showToastByLang(context, R.string.msg_errReadingFromPhonesStorage, Toast.LENGTH_LONG);
    	} else {
    		result = new ArrayList<Item>();
	    	int totalRecs = favRecs.size();
	    	for(int i=0; i< totalRecs; i++) {
				// For example, with seq 1, 2 and 3 stored, i = 0 picks index 2 (seq 3), so the
				// result order is 3, 2, 1.
				FavRec favRec = favRecs.get(totalRecs-1-i);
				Item item = new Item();
				item.setMainDesc(favRec.getDesc());
				item.setSubDesc(favRec.getDialStr());
				item.setPageId(favRec.getPageId());
				result.add(item);
			}
    	}
		return result;
	}

	public static void showToastByCode(Context context, int ret) {
		// ret must be between -3 and 0. Any other value indexes outside toastMsgs.
		Util.showToastByLang(context, toastMsgs[-ret], Toast.LENGTH_SHORT);
	}
	
	public static void chkAndAdd_toast(Context context, String pageId, String desc, String dialStr) {
    	int ret = chkAndAdd(context, pageId, desc, dialStr);
    	showToastByCode(context, ret);
	}
	
	/**
	 * The steps run in a fixed order: a duplicate check, then choosing a unique desc, then the
	 * append. The result is RET_OK or one of the RET_CHKANDADD codes, so it can be passed straight
	 * to showToastByCode.
	 */
	public static int chkAndAdd(Context context, String pageId, String desc, String dialStr) {
		int res = RET_OK;
		// First, need to check for dial str conflicts against existing recs in db
		boolean[] exists = new boolean[1];
		int ret = FavStore.chkDialStrExists(context, dialStr, exists);
		if (ret == FavStore.RET_OK) {
			if (exists[0] == true) {
				res = FavStore.RET_CHKANDADD_DIALSTREXISTS;
			} else {
				// Get the next Desc from db, if the passed one already exists
				String[] nextDesc = new String[1];
				// getNextDesc returns -1 when the database cannot be opened, and that case is
				// reported as a read error.
				if (FavStore.getNextDesc(context, desc, nextDesc) == FavStore.RET_OK) {
					// Form a FavRec and add it to db
					FavRec favRec = new FavRec();
					favRec.setPageId(pageId);
					favRec.setDesc(nextDesc[0]);
					favRec.setDialStr(dialStr);
					
					// Add it to db
					if (FavStore.appendRec(context, favRec) != RET_OK) {
						res = FavStore.RET_CHKANDADD_WRITE_ERR;
					}
				} else {
					res = FavStore.RET_CHKANDADD_READ_ERR;
				}
			}
		} else {
			res = FavStore.RET_CHKANDADD_READ_ERR;
		}
		return res;
	}
	
	/**
	 * Writes desc itself to nextDesc[0] when no stored desc equals it. Otherwise it appends 2, 3,
	 * … until the name is unused. For example, if "Bank" and "Bank2" are stored, the result is
	 * "Bank3". Returns -1 and leaves nextDesc untouched if the database is null.
	 */
	public static int getNextDesc(Context context, String desc, String[] nextDesc) {
		int res = RET_OK;
		
		mapOpenHelper = new MapOpenHelper(context);
		SQLiteDatabase db = mapOpenHelper.getReadableDatabase();
		Log.i(tag, "getNextDesc: db==null is " + (db==null));
		
		if (db != null) {
			String sql;
			String[] columns = { "desc" };
			Cursor cursor;

			// A prefix match is enough to fetch every candidate, because each generated name desc
			// + N starts with desc.
			sql = "desc like ?";
			cursor = db.query("pref", columns, sql, new String[] { desc + "%" },
				null, null, null);
			Log.i(tag, "getNextDesc: found records=" + cursor.getCount());
			
			// Collect all "desc" that starts with the desired description
			ArrayList<String> descs = new ArrayList<String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				descs.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			
			if (-1 == descs.indexOf(desc)) {
				nextDesc[0] = desc;
			} else {
				int tryNo = 2;
				do {
					nextDesc[0] = desc + tryNo;
					tryNo++;
				} while (-1 != descs.indexOf(nextDesc[0]));
			}
			
		} else {
			res = -1;
		}
		mapOpenHelper.close();
		
		return res;
	}

	@SuppressWarnings("unchecked")
	public static int getRecs(Context context, ArrayList favRecs) {
		int res = RET_OK;
		
		mapOpenHelper = new MapOpenHelper(context);
		SQLiteDatabase db = mapOpenHelper.getReadableDatabase();
		Log.i(tag, "getRecs: db==null is " + (db==null));
		
		if (db != null) {
			String sql;
			String[] columns = {"seq", "pageId", "desc", "dialStr"};
			Cursor cursor;

			// An always-true filter, so every row is read.
			sql = "1=1";
			cursor = db.query("pref", columns, sql, null,
				null, null, "seq");
			Log.i(tag, "getRecs: total records=" + cursor.getCount());
			
			favRecs.clear();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FavRec favRec = new FavRec();
				favRec.setSeq(cursor.getInt(0));
				favRec.setPageId(cursor.getString(1));
				favRec.setDesc(cursor.getString(2));
				favRec.setDialStr(cursor.getString(3));
				
				favRecs.add(favRec);
				Log.i(tag, "getRecs: added 1 favRecs, seq="+
					favRec.getSeq()+", desc="+favRec.getDesc());
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} else {
			res = -1;
		}
		mapOpenHelper.close();
		
		return res;
	}

	/**
	 * Scans every row and keeps those whose dialStr or desc fuzzy-contains searchStr. With no
	 * orderBy, the result follows the query's natural order rather than seq. result is cleared
	 * before filling.
	 */
	public static int findInFav(Context context, String searchStr, ArrayList<Item> result) {
		int res = RET_OK;
		
		mapOpenHelper = new MapOpenHelper(context);
		SQLiteDatabase db = mapOpenHelper.getReadableDatabase();
		Log.i(tag, "findInFav: db==null is " + (db==null));
		
		if (db != null) {
			String sql;
			String[] columns = {"pageId", "desc", "dialStr"};
			Cursor cursor;

			sql = "1=1";
			cursor = db.query("pref", columns, sql, null,
				null, null, null);
			Log.i(tag, "findInFav: total records=" + cursor.getCount());
			
			result.clear();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String dialStr = cursor.getString(2);
				String desc = cursor.getString(1);
				if (Util.fuzzyContains(dialStr, searchStr) ||
					Util.fuzzyContains(desc,    searchStr)) {
					Item item = new Item();
					item.setPageId(cursor.getString(0));
					item.setMainDesc(desc);
					item.setSubDesc(dialStr);
					
					result.add(item);
				}

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} else {
			res = -1;
		}
		mapOpenHelper.close();
		
		return res;
	}

	/**
	 * Writes the row count to count[0]. Returns -1 when the database is null, and -2 when the
	 * count query unexpectedly yields no row.
	 */
	public static int getRecCount(Context context, int[] count) {
		int res = RET_OK;
		
		mapOpenHelper = new MapOpenHelper(context);
		SQLiteDatabase db = mapOpenHelper.getReadableDatabase();
		Log.i(tag, "getRecCount: db==null is " + (db==null));
		
		if (db == null) {
			res = -1;
		} else {
			String sql = "select count(*) from pref";
			Log.i(tag, "getRecCount: b4 query, sql="+sql);
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				res = -2;
				Log.e(tag, "getRecCount: Error: Unexpected value returned from SQL.");
			} else {
				count[0] = cursor.getInt(0);
				Log.i(tag, "getRecCount: total records="+count[0]);
			}
			cursor.close();
			db.close();
		}
		mapOpenHelper.close();
		return res;
	}
	
	/**
	 * The query yields one row only when a row with that dialStr exists, so exists[0] is true
	 * exactly when a row comes back. It is reset to false first, but only when the database
	 * opened.
	 */
	public static int chkDialStrExists(Context context, String dialStr, boolean[] exists) {
		int res = RET_OK;
		
		mapOpenHelper = new MapOpenHelper(context);
		SQLiteDatabase db = mapOpenHelper.getReadableDatabase();
		Log.i(tag, "chkDialStrExists: db==null is " + (db==null));
		
		if (db == null) {
			res = -1;
		} else {
			exists[0] = false;
			String sql =
					"select 1 where exists (select 1 from pref where dialStr=?)";
			Log.i(tag, "chkDialStrExists: b4 query, sql="+sql);
			// String.valueOf turns a null dialStr into the text "null", so a null is compared
			// against that literal.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(dialStr) });
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				exists[0] = true;
			}
			Log.i(tag, "chkDialStrExists: exists[0] = " + exists[0]);
			cursor.close();
			db.close();
		}
		mapOpenHelper.close();
		return res;
	}

	/**
	 * Sets seq to the current count + 1, so with four rows the new one gets seq 5. This keeps it
	 * last only while seq values are contiguous from 1. Returns the first non-OK code from
	 * getRecCount or addRec.
	 */
	public static int appendRec(Context context, FavRec favRec) {
		int[] recCount = new int[1];
		int res = getRecCount(context, recCount);
		if (res == RET_OK) {
			favRec.setSeq(recCount[0]+1);
			res = addRec(context, favRec);
			if (res == RET_OK) {
				Log.i(tag, "appendRec: appended record.");
			} else {
				Log.e(tag, "appendRec: Error returned from addRec : " + res);
			}
		} else {
			Log.e(tag, "appendRec: Error returned from getRecCount : " + res);
		}
		return res;
	}
    /**
     * Uses bound parameters. String.valueOf stores the text "null" for any null field.
     */
    private static void doSqlInsert(SQLiteDatabase db, FavRec favRec) {
		String sql =
			"insert into pref (seq, pageId, desc, dialStr) values (?, ?, ?, ?)";
		Log.i(tag, "doSqlInsert: b4 exec, sql="+sql);
		db.execSQL(sql, new Object[] {
			favRec.getSeq(),
			String.valueOf(favRec.getPageId()),
			String.valueOf(favRec.getDesc()),
			String.valueOf(favRec.getDialStr())
		});
    }
	/**
	 * Inserts favRec with whatever seq it already carries; numbering is left to the caller, as
	 * appendRec does.
	 */
	public static int addRec(Context context, FavRec favRec) {
		int res = RET_OK;
		
		Log.i(tag, "addRec: begins");
		mapOpenHelper = new MapOpenHelper(context);
		Log.i(tag, "addRec: b4 getWritableDatabase");
		SQLiteDatabase db = mapOpenHelper.getWritableDatabase();
		Log.i(tag, "addRec: db=null is " + (db==null));
		
		if (db == null) {
			res = -1;
		} else {
			doSqlInsert(db, favRec);
			Log.i(tag, "addRec: b4 close DB");
			db.close();
		}
		mapOpenHelper.close();
		Log.i(tag, "addRec: ends");
		
		return res;
	}
	/**
	 * After the delete, every later row shifts down by one to close the gap. For example, with
	 * rows 1–5, deleting 3 turns 4 and 5 into 3 and 4.
	 */
	public static int del1rec(Context context, int seq) {
		int res = RET_OK;
		
		Log.i(tag, "del1rec: begins");
		mapOpenHelper = new MapOpenHelper(context);
		Log.i(tag, "del1rec: b4 getWritableDatabase");
		SQLiteDatabase db = mapOpenHelper.getWritableDatabase();
		Log.i(tag, "del1rec: db=null is " + (db==null));
		
		if (db == null) {
			res = -1;
		} else {
			String sql = "delete from pref where seq=" + seq;
			Log.i(tag, "del1rec: b4 exec del, sql="+sql);
			db.execSQL(sql);
			
			sql = "update pref set seq=seq-1 " +
			      " where seq > " + seq;
			Log.i(tag, "del1rec: b4 exec, sql="+sql);
			db.execSQL(sql);
			Log.i(tag, "del1rec: b4 close DB");
			db.close();
		}
		mapOpenHelper.close();
		Log.i(tag, "del1rec: ends");
		return res;
	}
	/**
	 * On success this returns the row count from db.update rather than RET_OK, which is 1 when one
	 * row has this seq and 0 when none does. Returns -1 when the database is null.
	 */
	public static int updateDesc(Context context, int seq, String newDesc) {
		int res = RET_OK;
		
		Log.i(tag, "updateDesc: begins");
		mapOpenHelper = new MapOpenHelper(context);
		Log.i(tag, "updateDesc: b4 getWritableDatabase");
		SQLiteDatabase db = mapOpenHelper.getWritableDatabase();
		Log.i(tag, "updateDesc: db=null is " + (db==null));
		
		if (db == null) {
			res = -1;
		} else {
			ContentValues values = new ContentValues();
			values.put("desc", newDesc);
			res = db.update("pref", values,
				"seq="+seq, null);
			Log.i(tag, "updateDesc: b4 close DB, rowsAffected=" + res);
			db.close();
		}
		mapOpenHelper.close();
		Log.i(tag, "updateDesc: ends");
		return res;
	}
	/**
	 * Moves a row in three statements. The moved row is first parked at seq -1, so the range shift
	 * cannot touch it. Then the rows in between shift by one, and finally the parked row takes
	 * toSeq. Example with 5 → 2: row 5 becomes -1, rows 2–4 become 3–5, then -1 becomes 2. With 2
	 * → 5: rows 3–5 become 2–4, then -1 becomes 5.
	 */
	public static int move1rec(Context context, int fromSeq, int toSeq) {
		int res = RET_OK;
		
		Log.i(tag, "move1rec: begins, fromSeq="+fromSeq+", toSeq="+toSeq);
		mapOpenHelper = new MapOpenHelper(context);
		Log.i(tag, "move1rec: b4 getWritableDatabase");
		SQLiteDatabase db = mapOpenHelper.getWritableDatabase();
		Log.i(tag, "move1rec: db=null is " + (db==null));
		String clause;
		

		if (db == null) {
			res = -1;
		} else {
			// When both positions are equal, the table is left unchanged.
			if (fromSeq != toSeq) {
				String sql = "update pref set seq = -1 " +
				  " where seq = " + fromSeq;
				
				Log.i(tag, "move1rec: b4 exec, sql="+sql);
				db.execSQL(sql);
				
				// Renumber seq in between
				if (fromSeq > toSeq) {
					// Push down sequence by 1 for rows between fromSeq & toSeq
					clause = " set seq=seq + 1 " +
						" where " + toSeq + " <= seq and seq <= " + (fromSeq - 1);
				} else {
					// Push up sequence by 1 for rows between fromSeq & toSeq
					clause = " set seq=seq - 1 " +
						" where " + (fromSeq+1) + " <= seq and seq <= " + toSeq;
				}
				
				sql = "update pref" + clause;
				Log.i(tag, "move1rec: b4 exec, sql="+sql);
				db.execSQL(sql);
				
				// Must run after the shift, or the moved row would collide with the row still at
				// toSeq.
				sql = "update pref set seq = " + toSeq +
					  " where seq = -1";
				Log.i(tag, "move1rec: b4 exec, sql="+sql);
				db.execSQL(sql);
			}
			Log.i(tag, "move1rec: b4 close DB");
			db.close();
		}
		mapOpenHelper.close();
		Log.i(tag, "move1rec: ends");
		return res;
	}

}
