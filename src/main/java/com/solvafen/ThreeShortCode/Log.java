/*
 * Wraps android.util.Log; while LOG is false every method drops its message, though callers still
 * build the message strings.
 */
package com.solvafen.ThreeShortCode;

public class Log {
	/**
	 * Set to true to pass messages through to android.util.Log.
	 */
	static final boolean LOG = false;

	public static void i(String tag, String string) {
		if (LOG)
			android.util.Log.i(tag, string);
	}

	public static void e(String tag, String string) {
		if (LOG)
			android.util.Log.e(tag, string);
	}

	public static void d(String tag, String string) {
		if (LOG)
			android.util.Log.d(tag, string);
	}

	public static void v(String tag, String string) {
		if (LOG)
			android.util.Log.v(tag, string);
	}

	public static void w(String tag, String string) {
		if (LOG)
			android.util.Log.w(tag, string);
	}

}
