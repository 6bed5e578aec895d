/*
 * Holds process-wide static state: the restarting flag, the menu array, and a numbered parameter
 * map that lets one caller store an object and pass its number to another.
 */
package com.solvafen.ThreeShortCode;

import java.util.HashMap;

public class Globals {
	private static final String tag = "Globals";
	private static HashMap<Integer, Object> map = new HashMap<Integer, Object>();
	public static int NO_PARAMNO = -1;
	private static int paramNo = 0;
	private static Menu[] menus = null;
	private static boolean restartingApp = false;

	public static boolean isRestartingApp() {
		return restartingApp;
	}

	public static void setRestartingApp(boolean restartingApp) {
		Globals.restartingApp = restartingApp;
	}
	
	public static Menu[] getMenus() {
		return menus;
	}
	public static void setMenus(Menu[] menus) {
		Globals.menus = menus;
	}

	/**
	 * Numbers run 1..65534 and then wrap: 65534 + 1 = 65535, and 65535 % 65535 = 0, so the next
	 * ones are 0, 1, and so on. An entry not freed by then is overwritten when its number comes
	 * round again.
	 */
	public static int putParam(Object o) {

		paramNo++;
		paramNo = paramNo % 0xffff;
		Log.i(tag, "putParam: putting paramNo " + paramNo);
		
		map.put(paramNo, o);
		
		return paramNo;
	}

	/**
	 * Returns null for a number that was never put or has already been freed.
	 */
	public static Object getParam(int i) {
		Object res = map.get(i);
		Log.i(tag, "getParam: paramNo " + i );
		return res;
	}
	
	public static void freeParam(int i) {
		map.remove(i);
	}
}
