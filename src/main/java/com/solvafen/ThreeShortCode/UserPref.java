/*
 * Stores and reads string values in the app's private shared-preferences file named by PREF_NAME.
 * The key constants name the values kept there: last language, next check date and tips info.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.content.SharedPreferences;

class UserPref {
	public final static String PREF_NAME = "pref";
	public final static String LAST_LANG = "lastLang";
	public final static String NEXT_CHK_DATE = "nextChkDate";
	public final static String TIPS_VER = "tipsVer";
	public final static String TOTAL_TIPS = "totalTips";
	
	public static void set(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(key, value);
	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
    public static String get(Context context, String key, String defaultVal) {
	    SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    return settings.getString(key, defaultVal);
    }	
}
