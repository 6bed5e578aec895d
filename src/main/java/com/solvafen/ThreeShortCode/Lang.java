/*
 * Tracks the current UI language, one of two, and picks the matching part from strings that hold
 * one text per language separated by ^, with index 0 for en_US and 1 for zh_TW.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;

import java.util.StringTokenizer;

public class Lang {

	public static final int en_US = 0;
	public static final int zh_TW = 1;
	public static final int unknownLang = -1;

	private static final int totalLangs = 2;
	private static int curLang = en_US;

	private static final char[] langChars = new char[] { 'e', 'c' };

	/**
	 * lang must be 0 or 1; unknownLang or any other value indexes outside langChars and throws.
	 */
	public static char getLangChar(int lang) {
		return langChars[lang];
	}

	public static int getTotalLangs() {
		return totalLangs;
	}

	/**
	 * Any value other than en_US, including unknownLang, yields en_US.
	 */
	public static int getTheOtherLang(int lang) {
		if (lang == en_US)
			return zh_TW;
		else
			return en_US;
	}

	public static final String delimiter = "^";

	public static void setTheOtherLang() {
		if (curLang == en_US) {
			curLang = zh_TW;
		} else {
			curLang = en_US;
		}
	}

	public static int getCurLang() {
		return curLang;
	}

	public static void setCurLang(int curLang) {
		Lang.curLang = curLang;
	}

	/**
	 * Also saves the choice as text in UserPref under LAST_LANG.
	 */
	public static void setCurLangAndStoreInUserPref(Context context, int curLang) {
		setCurLang(curLang);
		UserPref.set(context, UserPref.LAST_LANG, Integer.toString(curLang));
	}

	// get String by selected lang
	public static String getStrByLang(String s, int lang) {
		// Returns the token at index lang, or the last token if there are fewer. With A^B, lang 0
		// gives A and lang 1 gives B; with A alone, lang 1 gives A. Empty tokens are skipped, so
		// ^B gives B even for lang 0, and an empty string gives "".
		StringTokenizer st = new StringTokenizer(s, delimiter, false);
		String res = "";
		int i = 0;
		while (i <= lang && st.hasMoreTokens()) {
			res = st.nextToken();
			i++;
		}
		return res;
	}

	// get String by curLang
	public static String getStrByLang(String s) {
		return getStrByLang(s, curLang);
	}
}
