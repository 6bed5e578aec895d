/*
 * Provides static helpers for an app that navigates a tree of Page objects, switches between
 * languages, and dials, texts or emails from it, and runs its startup update flow.
 * processLatestInfo reads a line-based info file from a download URL. From it, the code decides
 * whether newer config and tip images should be fetched, and it records the next check time and
 * the tips version in user preferences. The nested AsyncTasks run this work and the language
 * switch off the main thread. They pass inputs and results through one ArrayList whose positions
 * are fixed, so producers and consumers must agree on every index. Screen navigation stores
 * payloads in Globals through putParam and passes only the returned numbers as Intent extras.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

class Util {
	
	/**
	 * Request code passed to startActivityForResult by showContactPicker; the calling activity's
	 * onActivityResult has to compare against it to recognise the picked contact.
	 */
	public static final int REQCODE_PICKCONTACT = 1;
	private static final String tag = "Util";
	public static final int RET_OK = 0;
	/**
	 * Error codes are all negative, so a caller can test for failure with a single "< 0" check, as
	 * processLatestInfo does with the result of the config copy.
	 */
	public static final int
			ERR_DL_LATESTINFO = -1,
			ERR_WRITE_TO_DEVICE_FILE = -4,
			ERR_READ_FROM_DEVICE_FILE = -5,
			ERR_READ_URL = -6,
			ERR_FILE_SIZE = -7,
			ERR_READ_FROM_PREF = -8;
	
	/**
	 * setType narrows the pick to phone-number entries, and the chosen item comes back to
	 * act.onActivityResult tagged with REQCODE_PICKCONTACT.
	 */
	public static void showContactPicker(Activity act) {
		Intent intent = new Intent(
				Intent.ACTION_PICK,	ContactsContract.Contacts.CONTENT_URI );
		intent.setType (ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		act.startActivityForResult (intent, REQCODE_PICKCONTACT);
		Log.d(tag, "showContactPicker: ends");
	}
	
	/**
	 * Returns the last noOfChars characters, for example ("0123456789", 4) gives len 10 >= 4 and
	 * substring(6), which is "6789". A shorter string such as "12" is returned whole, and null
	 * returns null. noOfChars must not be negative, since substring would then start past the end
	 * and throw.
	 */
	public static String rightStr(String s, int noOfChars) {
		String res = s;
		if( s != null ) {
			int len = s.length();
			if( len >= noOfChars ) {
				res = s.substring(len - noOfChars);
			}
		}
		return res;
	}
	
	/**
	 * Keeps only ASCII '0' to '9' in order, so "+12-34 5" becomes "12345". Digits from other
	 * scripts are dropped, and a null s throws NullPointerException.
	 */
	public static String getAllDigits(String s) {
		StringBuilder res = new StringBuilder();
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt(i);
			if( '0' <= c && c <= '9' ) {
				res.append(c);
			}
		}
		return res.toString();
	}
	
	/**
	 * Needs Globals.getMenus() to hold a Menu at the current language index. A null or empty
	 * notice gives "", so a caller can prepend the result unconditionally; otherwise the
	 * translated text ends with a newline.
	 */
	public static String getMenuDialNotice() {
		Menu[] menus = Globals.getMenus();
		String dialNotice = menus[Lang.getCurLang()].getDialNotice();
		if( dialNotice == null || dialNotice.equals("") ) {
			dialNotice = "";
		}
		else {
			dialNotice = Lang.getStrByLang(dialNotice) + "\n";
		}
		
		return dialNotice;
	}
	
	/**
	 * Throws NullPointerException if tvResId is not in act's current layout, and
	 * ClassCastException if the view is not a TextView; the view is returned so the caller can
	 * configure it further.
	 */
	public static TextView findTextViewAndSetText(Activity act, int tvResId, String text) {
		TextView tv = (TextView)act.findViewById(tvResId);
		tv.setText(text);
		return tv;
	}
	
	/**
	 * The resource string is passed through Lang.getStrByLang before it is displayed, so the shown
	 * text follows the current language.
	 */
	public static TextView findTextViewAndSetTextByLang(Activity act, int tvResId, int textResId) {
		return findTextViewAndSetText(act, tvResId, Lang.getStrByLang(act.getString(textResId)));
	}
	
	/**
	 * Fields run from most to least significant with fixed zero-padded widths, so comparing two
	 * formatted strings with compareTo orders them in time; both saving and checking use the
	 * default time zone.
	 */
	private static final String nextChkDateTimeFormat = "yyyyMMdd HH:mm";
	/**
	 * True when no check time has been stored yet (null) or when the current minute is at or past
	 * the stored one.
	 */
	public static boolean hasReachedNextChkTime(Context context) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(nextChkDateTimeFormat);
		String todayDateTime = dateFormat.format(new Date());
		String nextChkDateTime = loadNextChkTime(context);
		boolean res = (nextChkDateTime == null || nextChkDateTime != null && todayDateTime.compareTo(nextChkDateTime) >= 0);
		Log.i(tag, "hasReachedNextChkTime: ends, returning " + res);
		return res;
	}
	
	/**
	 * chkFreq is in days. The (long) cast makes the product 64-bit before multiplying, so for
	 * example 7 days is 604800000 ms with no int overflow. A chkFreq of 0 stores the current
	 * minute, so the next hasReachedNextChkTime call returns true.
	 */
	private static void saveNextChkTime(Context context, int chkFreq) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(nextChkDateTimeFormat);
		long nowMillis = System.currentTimeMillis();
		long nextChkMillis = nowMillis + (long)1000 * 60 * 60 * 24 * chkFreq;
		String nextChkDateTime = dateFormat.format(new Date(nextChkMillis));
		UserPref.set(context, UserPref.NEXT_CHK_DATE, nextChkDateTime);
		Log.i(tag, "saveNextChkTime: ends, nextChkDateTime=" + nextChkDateTime);
	}
	
	/**
	 * Returns null when NEXT_CHK_DATE has never been saved.
	 */
	private static String loadNextChkTime(Context context) {
		String res = UserPref.get(context, UserPref.NEXT_CHK_DATE, null);
		Log.i(tag, "loadNextChkTime: ends, returning " + res);
		return res;
	}
	
	/**
	 * totalTips is stored as text; loadTipsInfoFromPref parses it back with Integer.parseInt.
	 */
	private static void saveTipsInfoToPref(Context context, String tipsVer, String totalTips) {
		Log.d(tag, "saveTipsInfoToPref: begins");
		UserPref.set(context, UserPref.TIPS_VER, tipsVer);
		UserPref.set(context, UserPref.TOTAL_TIPS, totalTips);
	}
	
	/**
	 * Results go out through one-element arrays. It returns ERR_READ_FROM_PREF when the version is
	 * missing, or when the count is missing or not a number: parseInt(null) throws
	 * NumberFormatException, which the catch turns into the error. tipsVer[0] can be set even when
	 * the count fails, and totalTips[0] is left untouched on any failure.
	 */
	public static int loadTipsInfoFromPref(Context context, String[] tipsVer, int[] totalTips) {
		Log.d(tag, "loadTipsInfoFromPref: begins");
		int res = Util.RET_OK;
		tipsVer[0] = UserPref.get(context, UserPref.TIPS_VER, null);
		if( tipsVer[0] == null ) { res = Util.ERR_READ_FROM_PREF; }
		if( res == Util.RET_OK ) {
			try {
				totalTips[0] = Integer.parseInt(UserPref.get(context, UserPref.TOTAL_TIPS, null));
				Log.d(tag, "loadTipsInfoFromPref: tipsVer=" + tipsVer[0] + ", totalTips=" + totalTips[0]);
			}
			catch( Exception e ) {
				res = Util.ERR_READ_FROM_PREF;
			}
		}
		Log.d(tag, "loadTipsInfoFromPref: ends, returning: " + res);
		return res;
	}
	
	public static boolean isNetworkAvail(Context context) {
		ConnectivityManager cm 
			= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports both available and connected; no
		// active network gives false without dereferencing null, thanks to the short-circuit.
		boolean res = (cm.getActiveNetworkInfo() != null 
				&& cm.getActiveNetworkInfo().isAvailable() 
				&& cm.getActiveNetworkInfo().isConnected());
		Log.i(tag, "isNetworkAvail: ends, returning " + res);
		return res;
	}
	
	/**
	 * Returns which Config source holds the newer config and sets latestLocalVer[0] through
	 * compareAppAndDeviceConfigVer. An unreadable device file falls back to the bundled asset, and
	 * a failing asset manager means no source. For other codes, newerSource keeps whatever the
	 * comparison wrote.
	 */
	public static int findLatestLocalConfig(Context context, String[] latestLocalVer) {
		int[] newerSource = new int[1];
		int ret = Config.compareAppAndDeviceConfigVer(Config.getConfigFileNamePrefix(context), context, newerSource, latestLocalVer);
		if( ret == Config.ERR_READ_FROM_DEVICE_FILE ) { newerSource[0] = Config.CONFIGSOURCE_ASSET; }
		else if( ret == Config.ERR_ASSETMGR_OPEN ) { newerSource[0] = Config.CONFIGSOURCE_NONE; }
		Log.i(tag, "findLatestLocalConfig: newerSource[0]=" + newerSource[0] + ", latestLocalVer[0]=" + latestLocalVer[0]);
		return newerSource[0];
	}
	
	/**
	 * Seeds the preferences from the bundled resource values only when they cannot be loaded, so
	 * afterwards a tips version and a count are present; values already stored are kept.
	 */
	public static void prepareTipsInPref(Context context) {
		String[] localTipsVer = new String[1];
		int[] localTotalTips = new int[1];
		int ret = loadTipsInfoFromPref(context, localTipsVer, localTotalTips);
		if( ret != Util.RET_OK ) {
			localTipsVer[0] = context.getString(R.string.appTipsVer);
			localTotalTips[0] = context.getResources().getInteger(R.integer.appTotalTips);
			Log.d(tag, "prepareTipsInPref: Tips Info not found in User Pref. R.string.appTipsVer=" + localTipsVer[0] +
					", R.integer.appTotalTips=" + localTotalTips[0]);
			Util.saveTipsInfoToPref(context, localTipsVer[0], "" + localTotalTips[0]);
		}
	}
	
	/**
	 * Reads the info file line by line in a fixed order: terminate message, check frequency in
	 * days, latest config version, config file size, latest tips version, total tips file size,
	 * tips count. Each step runs only while res is RET_OK and the trimmed message is empty, so a
	 * non-empty first line stops reading and is handed back to the caller. Outputs reach the
	 * caller through the one-element arrays.
	 */
	private static int processLatestInfo(Context context, 
			String[] terminateAppMsg, 
			boolean[] needToAskDlConfig, boolean[] needToAskDlTips, 
			int[] targetConfigFileSize, int[] targetTipsFileSize,
			String[] latestTipsVer,
			int[] totalTips) {
		int res = RET_OK;
		// Resets the outputs first, so a caller sees no message and no download request when the
		// method fails early.
		terminateAppMsg[0] = "";
		needToAskDlConfig[0] = false;
		needToAskDlTips[0] = false;
		String[] latestLocalVer = new String[1];
		int latestLocalConfig = findLatestLocalConfig(context, latestLocalVer);
		String appVerName = getAppVerName(context);
		String latestInfoUrl = buildLatestInfoUrl(context, appVerName);
		Log.i(tag, "processLatestInfo: latestLocalVer=" + latestLocalVer[0] + ", latestInfoUrl=" + latestInfoUrl);
		
		URL url = null;
		HttpURLConnection urlConnection = null;
		BufferedInputStream bis = null;
		BufferedReader br = null;
		
		try {
			// When offline, res becomes ERR_DL_LATESTINFO without connecting, and every later read
			// block is skipped.
			if( !isNetworkAvail(context) ) { res = ERR_DL_LATESTINFO; }
			if( res == RET_OK ) {
				url = new URL(latestInfoUrl);
				Log.i(tag, "processLatestInfo: b4 url.openConnection, ");
				urlConnection = (HttpURLConnection)url.openConnection();
				Log.i(tag, "processLatestInfo: after url.openConnection");
				
				bis = new BufferedInputStream(urlConnection.getInputStream());
				br = new BufferedReader(
		                new InputStreamReader(bis));
				// A null first line means the response was empty, which counts as a failed
				// download.
				terminateAppMsg[0] = br.readLine();
				Log.i(tag, "processLatestInfo: terminateAppMsg[0]" + "==null is + " + (terminateAppMsg[0] == null) +
						", terminateAppMsg[0]=" + terminateAppMsg[0] + ".");
				if( terminateAppMsg[0] == null ) {
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error: terminateAppMsg not found in latestInfo.txt");
				}
				else {
					// Trimming makes a whitespace-only line count as empty, meaning "no
					// termination, continue reading".
					terminateAppMsg[0] = terminateAppMsg[0].trim();
					Log.i(tag, "processLatestInfo: trimmed, " + "terminateAppMsg[0]=" + terminateAppMsg[0] 
							+ ", " + "terminateAppMsg[0].length()=" + terminateAppMsg[0].length());
				}
			}
			Log.i(tag, "processLatestInfo: res=" + res);
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				// A missing line fails the whole read, but a non-numeric one becomes 0. With 0,
				// saveNextChkTime schedules the next check for the current minute.
				String s = br.readLine();
				if( s == null ) {
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error: chkFreq not found in latestInfo.txt");
				}
				else {
					int chkFreq;
					try {
						chkFreq = Integer.parseInt(s);
						Log.i(tag, "processLatestInfo: chkFreq=" + chkFreq);
					}
					catch( Exception e ) {
						Log.e(tag, "processLatestInfo: Exception: " + e);
						e.printStackTrace();
						chkFreq = 0;
					}
					Util.saveNextChkTime(context, chkFreq);
				}
			}
			String latestConfigVer = null;
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				latestConfigVer = br.readLine();
				Log.i(tag, "processLatestInfo: latestConfigVer=" + latestConfigVer);
				if( latestConfigVer == null ) {
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error: latestConfigVer not found in latestInfo.txt");
				}
			}
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				// A null local version counts as older (-1), so a download is offered. Example:
				// local "1.9" and latest "1.10" give a negative result, which sets
				// needToAskDlConfig.
				int compareVerRes = (latestLocalVer[0] == null) ? -1 
						: compareVersions(latestLocalVer[0], latestConfigVer);
				Log.i(tag, "processLatestInfo: latestConfigVer=" + latestConfigVer + ". Comparing latestLocalVer VS latestConfigVer, "
						+ "res=" + compareVerRes);
				// When the local config is the same or newer, it is copied to the device. The size
				// line must still be consumed so that the tips lines below are read from the right
				// position.
				if( compareVerRes >= 0 ) {
					int copyRes = Config.chkAndCopyConfigFromAppToDevice(context, appVerName, latestLocalConfig);
					if( copyRes < 0 ) { res = copyRes; }
					br.readLine();	// to read the "target file size" line
				}
				else {
					needToAskDlConfig[0] = true;
					String fs = br.readLine();
					if( fs == null ) {
						res = ERR_DL_LATESTINFO;
						Log.e(tag, "processLatestInfo: Error: targetFileSize not found in latestInfo.txt");
					}
					else {
						// A non-numeric size is not caught here: NumberFormatException reaches the
						// outer catch, which sets ERR_DL_LATESTINFO while needToAskDlConfig[0]
						// stays true.
						targetConfigFileSize[0] = Integer.parseInt(fs);
						Log.i(tag, "processLatestInfo: targetFileSize=" + targetConfigFileSize[0]);
					}
				}
			}
			
			Log.d(tag, "processLatestInfo: b4 reading latest Tips Ver from latestInfo");
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				// Unlike the config version, the tips version is only read and returned here; it
				// is compared with the stored one further down.
				latestTipsVer[0] = br.readLine();
				Log.i(tag, "processLatestInfo: latestTipsVer=" + latestTipsVer[0]);
				if( latestTipsVer[0] == null ) {
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error: latestTipsVer not found in latestInfo.txt");
				}
			}
			
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				try {
					String line = br.readLine();
					Log.i(tag, "processLatestInfo: target tips file size =" + line);
					// A missing line gives parseInt(null), which throws NumberFormatException, so
					// an absent line and a non-numeric line both become ERR_DL_LATESTINFO.
					targetTipsFileSize[0] = Integer.parseInt(line);
				}
				catch( Exception e ) {
					Log.e(tag, "processLatestInfo: Exception: " + e);
					e.printStackTrace();
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error reading targetTipsFileSize from latestInfo.txt");
				}
			}
			
			if( res == RET_OK && terminateAppMsg[0].length() == 0 ) {
				try {
					String line = br.readLine();
					Log.i(tag, "processLatestInfo: total tips =" + line);
					// Same handling as the tips size: a missing or non-numeric count sets
					// ERR_DL_LATESTINFO.
					totalTips[0] = Integer.parseInt(line);
				}
				catch( Exception e ) {
					Log.e(tag, "processLatestInfo: Exception: " + e);
					e.printStackTrace();
					res = ERR_DL_LATESTINFO;
					Log.e(tag, "processLatestInfo: Error reading totalTips from latestInfo.txt");
				}
			}
			
			// These steps run whatever res is. When latestTipsVer[0] is still null,
			// compareVersions throws, the catch sets ERR_DL_LATESTINFO, and needToAskDlTips[0]
			// stays false. needToAskDlTips becomes true only when the stored tips version sorts
			// before the latest one.
			Util.prepareTipsInPref(context);
			String[] localTipsVer = new String[1];
			int[] localTotalTips = new int[1];
			loadTipsInfoFromPref(context, localTipsVer, localTotalTips);
			needToAskDlTips[0] = compareVersions(localTipsVer[0], latestTipsVer[0]) < 0;
		}
		catch( Exception e ) {
			res = ERR_DL_LATESTINFO;
			Log.e(tag, "processLatestInfo: Exception: " + e);
			e.printStackTrace();
		}
		finally {
			// Each close sits in its own try, so a stream or connection that was never opened
			// (still null) or a failing close does not stop the remaining cleanup.
			try { br.close(); } catch( Exception e ) {}
			try { bis.close(); } catch( Exception e ) {}
			try { urlConnection.disconnect(); } catch( Exception e ) {}
		}
		return res;
	}
	
	/**
	 * The name is the prefix resource immediately followed by the extension resource, with nothing
	 * inserted between them.
	 */
	public static String buildFileName(Context context, String appVerName, int fileNamePrefixResId, int fileNameExtResId) {
		String fileNamePrefix = context.getString(fileNamePrefixResId);
		String fileNameExt = context.getString(fileNameExtResId);
		String res = fileNamePrefix + fileNameExt;
		Log.i(tag, "buildFileName: ends, returning " + res);
		return res;
	}
	
	/**
	 * No separator is added, so dlUrlPrefix has to end exactly where a file name can follow.
	 */
	private static String buildUrl(Context context, String appVerName, int fileNamePrefixResId, int fileNameExtResId) {
		String dlUrlPrefix = context.getString(R.string.dlUrlPrefix);
		String fileName = buildFileName(context, appVerName, fileNamePrefixResId, fileNameExtResId);
		String res = dlUrlPrefix + fileName;
		Log.i(tag, "buildUrl: returning " + res);
		return res;
	}
	
	public static String buildLatestInfoUrl(Context context, String appVerName) {
		return buildUrl(context, appVerName, R.string.latestInfoFileNamePrefix, R.string.latestInfoFileNameExt);
	}
	
	/**
	 * Each dot-separated part is left-padded with spaces to width 4 and the results are compared
	 * as strings. Because a space sorts before any digit, "1.10" ("   1  10") is greater than
	 * "1.9" ("   1   9"). Parts longer than four characters are kept whole rather than cut, fewer
	 * parts sort lower ("1" < "1.0"), and a null version throws. Only the sign of the result is
	 * meaningful.
	 */
	public static int compareVersions(String v1, String v2){
        String s1 = normalizedVersion(v1);
        String s2 = normalizedVersion(v2);
        int cmp = s1.compareTo(s2);
        return cmp;
    }
	
    private static String normalizedVersion(String version) {
        return normalizedVersion(version, ".", 4);
    }

    private static String normalizedVersion(String version, String sep, int maxWidth) {
        // Pattern.LITERAL makes "." split on dots rather than on any character, and trailing empty
        // parts are dropped, so "1.2." gives ["1", "2"].
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%" + maxWidth + "s", s));
        }
        return sb.toString();
    }
    
    /**
     * Returns the manifest versionName, or null if the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVerName(Context context) {
    	String res = null;
    	PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
			    context.getPackageName(), 0);
			res = info.versionName;
			
			Log.i(tag, "getAppVerName: PackageName = " + info.packageName + "\nVersionCode = "
					+ info.versionCode + "\nVersionName = "
					+ info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "getAppVerName: Exception: " + e);
			e.printStackTrace();
		}
    	
		return res; 
    }
    
    /**
     * With a null scheme, every link kind Linkify knows is auto-linked, text is not used, and the
     * mask applies when the view's text is next set. Otherwise text is compiled as a regular
     * expression, so characters such as '+' or '.' act as regex syntax. Each match is linked as
     * scheme plus the unchanged matched text, which is what the transform filter returns.
     */
    public static void linkifyTextView(TextView tv, String text, String scheme) {
		if( scheme == null ) {
			tv.setAutoLinkMask(Linkify.ALL);
		}
		else {
			Linkify.TransformFilter transformer = new Linkify.TransformFilter() {
				@Override
				public String transformUrl(Matcher match, String url) {
					return match.group(0);
				}
			};
			Pattern p = Pattern.compile(text);
			Linkify.addLinks(tv, p, scheme, null, transformer);
		}
	}
	
	public static void showToast(Context context, String msg, int length) {
		Toast t = Toast.makeText(context, msg, length);
		// Centres the toast instead of using the default position near the bottom; length is
		// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	public static void showToastByLang(Context context, int resId, int length) {
		String msg = Lang.getStrByLang(context.getString(resId));
		showToast(context, msg, length);
	}
	
	public static void setEditTextMaxLen(EditText et, int maxLen) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLen);
        // Replaces every filter already on et with this single length filter.
        et.setFilters(FilterArray);
	}
	
	public static String nonNull(String s) {
		return s == null ? "" : s;
	}
	
	/**
	 * Depth-first search that checks the page itself, then its InputPage, then each sub page in
	 * order, and stops at the first id match. parentPage[0] is written with every non-matching
	 * page before its children are searched and is not reset on return. A page with a null id
	 * throws, and a null pageId matches nothing, so the whole tree is walked and null returned.
	 */
	public static Page findPageByIdFromPage(Page page, String pageId, Page[] parentPage) {
		Page res = null;
		if( page == null ) { res = null; }
		else {
			if( page.getId().equals(pageId) ) { res = page; }
			else {
				parentPage[0] = page;
				// try InputPage first
				res = findPageByIdFromPage(page.getInputPage(), pageId, parentPage);
				// if not found, try sub pages
				if( res == null ) {
					PageList pl = page.getPageList();
					if( pl != null ) {
						ArrayList<Page> pages = pl.getPages();
						int i = 0;
						while( pages != null && (res == null) && i < pages.size() ) {
							res = findPageByIdFromPage(pages.get(i), pageId, parentPage);
							i++;
						}
					}
				}
			}
		}
		return res;
	}
	
	public static Page findPageByIdFromMenu(Menu menu, String pageId, Page[] parentPage) {
		// menu must not be null; the search starts from its root page.
		return findPageByIdFromPage( menu.getPage(), pageId, parentPage );
	}

	public static void showSlideUpPage(Activity act, Page slideUpPage, String curPageTitle) {
		Class c;
		
		Log.i(tag, "showSlideUpPage: b4 putParam");
		// The page travels to the next activity only as the number returned by Globals.putParam;
		// the read-back just logs its title.
		int paramNo = Globals.putParam(slideUpPage);
		
		Log.i(tag, "showSlideUpPage: b4 getParam");
		Page p = (Page)Globals.getParam(paramNo);
		Log.i(tag, "showSlideUpPage: after getParam, " + p.getTitle());
		
		// LAYOUT4 pages open the dial-style slide-up screen, all others the input-style one; both
		// enter from the bottom while the current screen fades to dim.
		if( slideUpPage.getLayout() == Page.LAYOUT4 ) {
			c = GenericSlideUpDial.class;
		}
		else {
			c = GenericSlideUpInput.class;
		}
		
		Util.callActivity(act, c, R.anim.enterfrombottom, R.anim.fadeouttodim, paramNo, curPageTitle);
	}
	
	public static void showInputPage(Activity act, String lastPageTitle, InputPage inputPage) {
		Log.i(tag, "showInputPage: b4 putParam");
		// As in showSlideUpPage, the InputPage is passed by Globals parameter number, and it is
		// launched with no transition animation (0, 0).
		int paramNo = Globals.putParam(inputPage);
		
		Log.i(tag, "showInputPage: b4 getParam");
		InputPage i = (InputPage)Globals.getParam(paramNo);
		Log.i(tag, "showInputPage: after getParam, " + i.getTitle());
		
		Util.callActivity(act, GenericInputPage.class, 0, 0, paramNo, lastPageTitle);
	}
	
	/**
	 * Matches callActivity except that it adds FLAG_ACTIVITY_CLEAR_TOP instead of
	 * FLAG_ACTIVITY_NEW_TASK. Extras are added only for real parameter numbers and a non-null
	 * title, so the started activity must handle absent keys. The transition override is called
	 * after startActivity, through reflection.
	 */
	private static void callActivityClearTop(Activity act, Class c, int enterAnimResId, int exitAnimResId,
			int param1No, int param2No, String lastPageTitle) {
		Log.i(tag, "callActivity(act,class,enterAnim,exitAnim,param1No,param2No, lastPageTitle): b4 new Intent");
		
		Intent intent = new Intent(act, c);
		if( param1No != Globals.NO_PARAMNO ) {
			intent.putExtra("paramNo", param1No);
		}
		if( param2No != Globals.NO_PARAMNO ) {
			intent.putExtra("param2No", param2No);
		}
		if( lastPageTitle != null ) {
			intent.putExtra("lastPageTitle", lastPageTitle);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		act.startActivity(intent);
		ByReflection.invokeObjMethod(act, "overridePendingTransition", enterAnimResId, exitAnimResId);

		Log.i(tag, "callActivity(act,class,enterAnim,exitAnim,param1No,param2No, lastPageTitle): finished");
	}
	
	/**
	 * Extras follow the same rules as callActivityClearTop. FLAG_ACTIVITY_NEW_TASK is added to
	 * every launch through these overloads.
	 */
	private static void callActivity(Activity act, Class c, int enterAnimResId, int exitAnimResId,
			int param1No, int param2No, String lastPageTitle) {
		Log.i(tag, "callActivity(act,class,enterAnim,exitAnim,param1No,param2No, lastPageTitle): b4 new Intent");
		
		Intent intent = new Intent(act, c);
		if( param1No != Globals.NO_PARAMNO ) {
			intent.putExtra("paramNo", param1No);
		}
		if( param2No != Globals.NO_PARAMNO ) {
			intent.putExtra("param2No", param2No);
		}
		if( lastPageTitle != null ) {
			intent.putExtra("lastPageTitle", lastPageTitle);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		act.startActivity(intent);
		ByReflection.invokeObjMethod(act, "overridePendingTransition", enterAnimResId, exitAnimResId);

		Log.i(tag, "callActivity(act,class,enterAnim,exitAnim,param1No,param2No, lastPageTitle): finished");
	}
	
	
	/**
	 * These overloads fill the unused parameter numbers with Globals.NO_PARAMNO and the title with
	 * null, so no extra is written for them.
	 */
	public static void callActivity(Activity act, Class c, int enterAnimResId, int exitAnimResId,
			int paramNo, String lastPageTitle) {
		callActivity(act, c, enterAnimResId, exitAnimResId, paramNo, Globals.NO_PARAMNO, lastPageTitle);
	}
	
	public static void callActivity(Activity act, Class c, int enterAnimResId, int exitAnimResId) {
		callActivity(act, c, enterAnimResId, exitAnimResId, Globals.NO_PARAMNO, Globals.NO_PARAMNO, null);
	}
	
	public static void callActivity(Activity act, Class c, int enterAnimResId, int exitAnimResId, int paramNo) {
		callActivity(act, c, enterAnimResId, exitAnimResId, paramNo, Globals.NO_PARAMNO, null);
	}
	
	public static void callActivity(Activity act, Class c, int enterAnimResId, int exitAnimResId, int paramNo, int param2No) {
		callActivity(act, c, enterAnimResId, exitAnimResId, paramNo, param2No, null);
	}
	
	/**
	 * Toggles to the other language. If that language's Menu is not cached in menus, it is loaded
	 * from the device config file and stored into the same array, so later switches reuse it. It
	 * returns -1 if reading throws and -2 if the menu is still null. Only on success is the new
	 * language made current and saved to preferences.
	 */
	public static int switchLang(Context context, Menu[] menus) {
		int res = RET_OK;
		
		int nextLang = Lang.getTheOtherLang(Lang.getCurLang());
		
		Log.i(tag, "switchLang: nextLang=" + nextLang + ", menus[nextLang]" + 
				"==null is " + (menus[nextLang] == null));

		if( menus[nextLang] == null ) {
			int[] err = new int[1];
			try {
				menus[nextLang] = (Menu)Config.readTagFromConfig(
						Config.CONFIGSOURCE_DEVICEFILE, Config.getConfigFileNamePrefix(context), Config.TAG_MENU, context, nextLang, err);
			} catch (Exception e) {
				Log.e(tag, "switchLang: Error reading config.");
				res = -1;
				e.printStackTrace();
			}
		}
		
		if( menus[nextLang] == null ) {
			res = -2;
		}
		if( res == RET_OK ) {
			Lang.setCurLangAndStoreInUserPref(context, nextLang);
		}
		
		return res;
	}
	
	/**
	 * Reads to end of stream in 10 KB chunks. An empty stream gives a zero-length array, and an
	 * IOException discards any partial data and returns null. The stream is not closed here; the
	 * caller owns it.
	 */
	public static byte[] readInputStreamToByteArray(InputStream inputStream) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 10240;
        byte[] buffer = new byte[bufferSize];

        try {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
        	byteBuffer = null;
            e.printStackTrace();
        }

        byte[] res = (byteBuffer == null) ? null : byteBuffer.toByteArray();

        return res;
    }
	
	/**
	 * MODE_PRIVATE replaces any existing file of that name in app storage. A failure while opening
	 * or writing returns ERR_WRITE_TO_DEVICE_FILE, and so does a failing close, so a caller gets
	 * RET_OK only when the bytes were fully written and flushed by close.
	 */
	public static int writeByteArrayToDevice(Context context, byte[] bytes, String outFileName ) {
		int res = Util.RET_OK;
		FileOutputStream fos = null;
        try {
			fos = context.openFileOutput(outFileName,  Context.MODE_PRIVATE);
			fos.write(bytes, 0, bytes.length);
		} 
        catch (Exception e) {
        	res = Util.ERR_WRITE_TO_DEVICE_FILE;
        	Log.e(tag, "writeByteArrayToDevice: Exception: " + e);
			e.printStackTrace();
		}
        finally {
        	try {
        		fos.close();
        	}
        	catch( Exception e ) {
        		res = Util.ERR_WRITE_TO_DEVICE_FILE;
        		Log.e(tag, "writeByteArrayToDevice: Exception: " + e);
        		e.printStackTrace();
        	}
        }
        return res;
	}
	
	private static int dl1file(Context context, String sUrl, String fileName, int[] fileSize) {
		int res;
		URL url = null;
		HttpURLConnection urlConnection = null;
		BufferedInputStream bis = null;
		
		// Zeroed first, so every failure path reports a size of 0.
		fileSize[0] = 0;
		
		// The whole response is held in memory before anything is written. Being offline, a failed
		// read or any exception gives ERR_READ_URL; otherwise the write's result code is returned.
		if( Util.isNetworkAvail(context) ) {
			try {
				url = new URL(sUrl);
				Log.i(tag, "dl1file: b4 url.openConnection, ");
				urlConnection = (HttpURLConnection)url.openConnection();
				Log.i(tag, "dl1file: after url.openConnection");
				bis = new BufferedInputStream(urlConnection.getInputStream());
				byte[] wholeInputStream = Util.readInputStreamToByteArray(bis);
				Log.i(tag, "dl1file: wholeInputStream is null is " + (wholeInputStream == null));
				if( wholeInputStream == null ) { res = Util.ERR_READ_URL; }
				else {
					fileSize[0] = wholeInputStream.length;
					Log.i(tag, "dl1file: bytes read=" + fileSize[0]);
					res = Util.writeByteArrayToDevice(context, wholeInputStream, fileName);
				}
			}
			catch( Exception ex) {
				Log.e(tag, "dl1file: Exception: " + ex);
				ex.printStackTrace();
				res = Util.ERR_READ_URL;
			}
			finally {
				try {
					bis.close(); } catch(Exception ex) {}
				try {
					urlConnection.disconnect(); } catch( Exception ex ) {}
			}
		}
		else {
			res = Util.ERR_READ_URL;
		}
		
		return res;
	}
	
	/**
	 * Builds prefix + language char + suffix + "_" + tipNo + ".png"; for example tip 3 of a
	 * language whose char is c gives prefix, c, suffix, then "_3.png".
	 */
	public static String genTipFileName(Context context, int lang, int tipNo, String appVerName) {
		return context.getString(R.string.tipFileNamePrefix) 
				+ Lang.getLangChar(lang)
				+ context.getString(R.string.tipFileNameSuffix) 
				+ "_" 
				+ tipNo
				+ ".png";
	}
	
	/**
	 * Deletes the "tmp"-prefixed name of every tip in every language. deleteFile just returns
	 * false for a name that was never written, so this works after a partial download too.
	 */
	private static void delTmpTips(Context context, int totalTips, String appVerName) {
		Log.d(tag, "delTmpTips: begins, totalTips=" + totalTips);
		String tmpFileName;
		for( int langNo = 0; langNo < Lang.getTotalLangs(); langNo++ ) {
			for( int tipNo = 1; tipNo <= totalTips; tipNo++ ) {
				tmpFileName = "tmp" + genTipFileName(context, langNo, tipNo, appVerName);
				Log.d(tag, "delTmpTips: b4 delete tmpFileName=" + tmpFileName);
				context.deleteFile(tmpFileName);
			}
		}
	}
	
	/**
	 * Renames every tmp tip onto its final name in the app files directory, carrying on after a
	 * failed rename. The tips version and count are saved only when all renames succeed, so any
	 * failure leaves the previously recorded version, and the next update check compares against
	 * that.
	 */
	private static int deployTips(Context context, String appVerName, String tipsVer, int totalTips) {
		int res = RET_OK;
		String dir = context.getFilesDir().getAbsolutePath() + File.separator;
		String tipFileName, tipFullPath, tmpTipFileName, tmpTipFullPath;
		File tmpTip;
		Log.d(tag, "deployTips: dir=" + dir + ", totalTips=" + totalTips);
		for( int langNo = 0; langNo < Lang.getTotalLangs(); langNo++ ) {
			for( int tipNo = 1; tipNo <= totalTips; tipNo++ ) {
				tipFileName = genTipFileName(context, langNo, tipNo, appVerName);
				tipFullPath = dir + tipFileName;
				tmpTipFileName = "tmp" + tipFileName;
				tmpTipFullPath = dir + tmpTipFileName;
				Log.d(tag, "deployTips: b4 rename " + tmpTipFullPath + " to " + tipFullPath);
				tmpTip = new File(tmpTipFullPath);
				if( !tmpTip.renameTo(new File(tipFullPath)) ) { res = Util.ERR_WRITE_TO_DEVICE_FILE; }
			}
		}
		if( res == RET_OK ) { saveTipsInfoToPref(context, tipsVer, "" + totalTips); }
		Log.d(tag, "deployTips: ends, returning " + res );
		return res;
	}
	
	/**
	 * Downloads every tip of every language to a tmp name and stops at the first failure. Only
	 * successful downloads count toward totalFileSizeRead.
	 */
	private static int dlTips(Context context, int targetTipsFileSize, String tipsVer, int totalTips) {
		int res = Util.RET_OK;
		Log.i(tag, "dlTips: begins");
		int[] tipFileSize;
		String appVerName = Util.getAppVerName(context);
		String tipFileName, tmpTipFileName;
		String dlUrlPrefix = context.getString(R.string.dlUrlPrefix);
		int totalFileSizeRead = 0;

		for( int langNo = 0; res == RET_OK && langNo < Lang.getTotalLangs(); langNo++ ) {
			for( int tipNo = 1; res == RET_OK && tipNo <= totalTips; tipNo++ ) {
				tipFileName = genTipFileName(context, langNo, tipNo, appVerName);
				tmpTipFileName = "tmp" + tipFileName;
				
				Log.d(tag, "dlTips: tmpTipFileName=" + tmpTipFileName);
				
				String dl1tipUrl = dlUrlPrefix + tipFileName;
				tipFileSize = new int[1];
				res = dl1file(context, dl1tipUrl, tmpTipFileName, tipFileSize );
				Log.d(tag, "dlTips: returned from dl1file, res=" + res + ", tipFileSize=" + tipFileSize[0]);
				if( res == Util.RET_OK ) { totalFileSizeRead += tipFileSize[0]; }
			}
		}
		Log.d(tag, "dlTips: res=" + res + ", targetTipsFileSize=" + targetTipsFileSize
				+ ", totalFileSizeRead=" + totalFileSizeRead);
		// Files are deployed only when the summed size equals the info file's figure; for example,
		// two languages of three 1000-byte tips must total exactly 6000. On a failed download or a
		// size mismatch, the tmp files are deleted instead.
		if( res == RET_OK && targetTipsFileSize == totalFileSizeRead ) {
			res = deployTips(context, appVerName, tipsVer, totalTips);
		}
		else {
			// clean up tmp tips
			delTmpTips(context, totalTips, appVerName);
		}
		// A mismatch with every download succeeded still reaches here as RET_OK, and is reported
		// as ERR_FILE_SIZE after the cleanup.
		if( res == RET_OK && targetTipsFileSize != totalFileSizeRead ) {
			res = Util.ERR_FILE_SIZE;
		}
		return res;
	}
	
	public static void showMain(Menu[] menus, Activity act, Context context, boolean isRootAct) {
		Class c = GenericMain.class;
		
		Log.i(tag, "showMain: b4 putParam");
		// Both the menus and isRootAct (autoboxed) are stored in Globals, and GenericMain receives
		// their two parameter numbers through callActivityClearTop.
		int paramNo = Globals.putParam(menus);
		
		int param2No = Globals.putParam(isRootAct);
		
		callActivityClearTop(act, c, 0, 0, paramNo, param2No, null);
	}
	
	/**
	 * True only when every element is non-null; an empty array gives true.
	 */
	private static boolean areAllMenusPopulated(Menu[] menus) {
		boolean res = true;
		for( int i = 0; res && i < menus.length; i++ ) {
			res = (menus[i] != null);
		}
		return res;
	}
	
	/**
	 * Returns at once; the switch runs in switchLangAsyncTask. The list positions 0 to 7 set here
	 * are the ones onPostExecute casts back, so the order must not change. startTimeMillis plus
	 * totalDurationSec is the earliest moment the main screen is shown.
	 */
	public static void switchLangAndShowMain(Activity act, Context context, boolean finishActWhenDone,
			long startTimeMillis, int totalDurationSec, boolean isRootAct) {
		Log.i(tag, "switchLang: begins");
		ProgressDialog dialog = null;
		Menu[] menus = Globals.getMenus();
		areAllMenusPopulated(menus);
		
		ArrayList<Object> al = new ArrayList<Object>();
		al.add(context);
		al.add(menus);
		al.add(act);
		al.add(dialog);
		al.add(Boolean.valueOf(finishActWhenDone));
		al.add(Long.valueOf(startTimeMillis));
		al.add(Integer.valueOf(totalDurationSec));
		al.add(Boolean.valueOf(isRootAct));
		
		Log.i(tag, "switchLang: b4 calling switchLangAsyncTask");
		new switchLangAsyncTask().execute(al);
		Log.i(tag, "switchLang: returned from switchLangAsyncTask");
	}
	
	/**
	 * doInBackground calls switchLang off the main thread and appends its result at index 8.
	 * onPostExecute runs on the main thread and either shows the main screen or restores the
	 * config.
	 */
	public static class switchLangAsyncTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>> {
		final String tag = "Util:switchLangAsyncTask";
		@Override
		protected ArrayList<Object> doInBackground(ArrayList<Object>... al) {
			Log.i(tag, "doInBackground: begins, al[0]" + "==null is " + (al[0] == null));
			Context context = (Context)al[0].get(0);
			Menu[] menus = (Menu[])al[0].get(1);
			Log.i(tag, "doInBackground: context" + "==null is " + (context == null) + ", menus" + 
					"==null is " + (menus == null));
			int ret = Util.switchLang(context, menus);
			Log.i(tag, "doInBackground: returned from Util.switchLang, ret=" + ret);
			// The list arrives with 8 entries, so the result lands at index 8, where onPostExecute
			// reads it.
			al[0].add(Integer.valueOf(ret));
			return al[0];
		}

		@Override
		protected void onPostExecute(ArrayList<Object> al) {
			Log.i(tag, "onPostExecute: begins, al" + "==null is " + (al == null));
			Context context = (Context)al.get(0);
			Menu[] menus = (Menu[])al.get(1);
			Activity act = (Activity)al.get(2);
			ProgressDialog dialog = (ProgressDialog)al.get(3);
			boolean finishActWhenDone = (Boolean)al.get(4);
			long startTimeMillis = (Long)al.get(5);
			int totalDurationSec = (Integer)al.get(6);
			boolean isRootAct = (Boolean)al.get(7);
			
			int ret = (Integer)al.get(8);
			Log.i(tag, "onPostExecute: context" + "==null is " + (context == null) + ", menus" 
					+ "==null is " + (menus == null) + ", " + "dialog" + "==null is " + (dialog == null)
					+ ", ret=" + ret + ", finishActWhenDone=" + finishActWhenDone + ", isRootAct=" + isRootAct);
			boolean needDelay = false;
			if( ret == Util.RET_OK ) {
				// Time left before the minimum duration ends. For example, a 3 s duration and a
				// switch that finishes 1200 ms after startTimeMillis leaves 1800 ms, so the main
				// screen is delayed.
				long aheadOfScheduleMillis = totalDurationSec * 1000 + startTimeMillis - System.currentTimeMillis();
				Log.i(tag, "onPostExecute: startTimeMillis=" + startTimeMillis + ", totalDurationSec=" + totalDurationSec
						+ ", aheadOfScheduleMillis=" + aheadOfScheduleMillis);
				if( aheadOfScheduleMillis > 0 ) {
					TimedTaskShowMain timedTaskShowMain = new TimedTaskShowMain(menus,act,context, finishActWhenDone, isRootAct);
					// new Handler() binds to the current thread's looper; onPostExecute runs on
					// the main thread, so the delayed task runs there too.
					Handler handler = new Handler();
					handler.removeCallbacks(timedTaskShowMain);
					Log.i(tag, "onPostExecute:b4 postDelayed");
					handler.postDelayed(timedTaskShowMain, aheadOfScheduleMillis);
					needDelay = true;
				}
				else {
					Util.showMain(menus,act,context, isRootAct);
				}
			}
			else { 
				Log.e(tag, "onPostExecute: switchLang returned error: " + ret);
				// copy config from assets to internal storage
				Config.copyFromAppToDevice(context, Util.getAppVerName(context));
			}
			
			// When showing is delayed, finishActWhenDone goes to TimedTaskShowMain instead, so the
			// activity is not finished here before the main screen appears.
			if( finishActWhenDone && !needDelay ) {
				Log.i(tag, "onPostExecute: b4 calling Act.finish()");
				act.finish();
			}
		}
	}
	
	private static void callIntentAction(Context context, String intentAction, String uriStr) {
		// A raw '#' would be taken by Uri.parse as the start of a fragment and cut from the
		// number, which is why it is encoded before parsing.
		Log.i(tag, "callIntentAction: begins, uriStr=" + uriStr);
		
		// # needs to be escaped as %23
	    try { uriStr = replaceStr(uriStr, "#", URLEncoder.encode("#", "UTF-8")); }
	    catch(UnsupportedEncodingException e) {}
	    
	    Log.i(tag, "callIntentAction: uriStr=" + uriStr);

		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, and callers may pass
		// any Context.
		Intent intent = new Intent(intentAction, Uri.parse(uriStr));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i(tag, "callIntentAction: b4 startActivity(intent)");
		context.startActivity(intent);
	}
	
	public static void dial(Context context, String num) {
		// ACTION_CALL places the call directly rather than only opening the dialer, which needs
		// the CALL_PHONE permission.
		callIntentAction(context, Intent.ACTION_CALL, "tel:" + num);
	}
	
	public static void invokeSmsClient(Context context, String num) {
		// Opens a messaging app addressed to num, with no message text.
		callIntentAction(context, Intent.ACTION_SENDTO, "smsto:" + num);
	}
	
	public static void invokeEmailClient(Context context, String emailAddr, String subject) {
		Log.i(tag, "invokeEmailClient: begins, emailAddr=" + emailAddr);
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + emailAddr));
		// setType clears the mailto data set in the constructor, so the recipient reaches the mail
		// app only through EXTRA_EMAIL.
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddr});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i(tag, "invokeEmailClient: b4 email");
		context.startActivity(intent);
	}
	
	/**
	 * Replaces every occurrence of rKey, searching again from the start after each replacement.
	 * rKey must be non-empty and rReplaceStr must not contain rKey, or the loop never ends; "#" to
	 * "%23", as used by callIntentAction, meets both.
	 */
	public static String replaceStr(String rSrc, String rKey, String rReplaceStr) {     
	    String returnStr = rSrc; 
        int index = 0; 
        
        while(index != -1) { 
            index = returnStr.indexOf(rKey);
            
            if(index != -1) 
            { 
                returnStr = returnStr.substring(0,index) + rReplaceStr + returnStr.substring((index+rKey.length()), returnStr.length()); 
            } 
        } 
         
        return returnStr; 
	}
	
	public static boolean fuzzyContains(String text, String search) {
		// A case-insensitive substring test with null treated as "". An empty search matches any
		// text, because indexOf("") is 0.
		return nonNull(text).toLowerCase().indexOf(nonNull(search).toLowerCase()) >= 0;
	}
	
	// returns the number of matching pages found in this page and its sub pages
	public static int searchInPageAndAppendResult(Page page, String str, ArrayList<Page> res) {
		int totalPagesFound = 0;
		Log.i(tag, "searchInPage: searching " + str + " in this page"
				+ ", title=" + page.getTitle()
				+ ", subdesc=" + page.getSubDesc()
				+ ", shortcode=" + page.getShortcode());
		
		// Only pages with a non-empty shortcode can match, by title or shortcode. Sub pages are
		// searched whether or not this page matched, and results are appended in pre-order;
		// InputPages are not searched.
		String shortcode = page.getShortcode();
		
		if( shortcode != null && !shortcode.equals("") && 
				(fuzzyContains(page.getTitle(), str) || fuzzyContains(page.getShortcode(), str)) ) {
			Log.i(tag, "searchInPage: page contains " + str);
			res.add(page);
			totalPagesFound++;
		}
		
		PageList pl = page.getPageList();
		if( pl == null ) { return totalPagesFound; }
		
		ArrayList<Page> subPages = pl.getPages();
		if( subPages == null ) { return totalPagesFound; }
		
		for( int i = 0; i < subPages.size(); i++ ) {
			totalPagesFound += searchInPageAndAppendResult(subPages.get(i), str, res);
		}
		
		return totalPagesFound;
	}

	/**
	 * Loads menus[lang] from the device config file. err[0] starts as Config.RET_OK and is set by
	 * readTagFromConfig. Exceptions are logged and rethrown to the caller, and -2 is returned when
	 * no menu was produced.
	 */
	public static int populateMenuByLang(Context context, Menu[] menus, int lang, int[] err) 
			throws IOException, XmlPullParserException {
		int res = RET_OK;
		err[0] = Config.RET_OK;
		
		try {
			menus[lang] = (Menu)Config.readTagFromConfig(
					Config.CONFIGSOURCE_DEVICEFILE, Config.getConfigFileNamePrefix(context), Config.TAG_MENU, context, lang, err);
		} catch (IOException e) {
			Log.e(tag, "populateMenuByLang: Exception: " + e);
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			Log.e(tag, "populateMenuByLang: Exception: " + e);
			e.printStackTrace();
			throw e;
		}
		
		if( menus[lang] == null ) {
			Log.e(tag, "populateMenuByLang: Error: Config.readAll() returned null, err=" + err[0]);
			res = -2;
		}
		
		return res;
	}
	
	/**
	 * The input list must hold the Context at index 0 and a ThreeShortCode at index 1, which
	 * onPostExecute casts. doInBackground appends eight results at indices 2 to 9, in the order
	 * ret, message, config flag, config size, tips flag, tips size, tips version, tips count.
	 */
	public static class processLatestInfoAsyncTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>> {
		final String tag = "processLatestInfoAsyncTask"; 
		
		@Override
		protected ArrayList<Object> doInBackground(ArrayList<Object>... al) {
			Log.i(tag, "doInBackground: begins, al[0]" + "==null is " + (al[0] == null));
			Context context = (Context)al[0].get(0);
			
			String[] terminateAppMsg = new String[1];
			boolean[] needToAskDlConfig = new boolean[1];
			boolean[] needToAskDlTips = new boolean[1];
			int[] targetConfigFileSize = new int[1];
			int[] targetTipsFileSize = new int[1];
			String[] latestTipsVer = new String[1];
			int[] totalTips = new int[1];
			int ret = processLatestInfo(context, terminateAppMsg, needToAskDlConfig, 
					needToAskDlTips, targetConfigFileSize, targetTipsFileSize,
					latestTipsVer, totalTips);
			al[0].add(Integer.valueOf(ret));
			al[0].add(terminateAppMsg[0]);
			al[0].add(Boolean.valueOf(needToAskDlConfig[0]));
			al[0].add(Integer.valueOf(targetConfigFileSize[0]));
			al[0].add(Boolean.valueOf(needToAskDlTips[0]));
			al[0].add(Integer.valueOf(targetTipsFileSize[0]));
			al[0].add(latestTipsVer[0]);
			al[0].add(Integer.valueOf(totalTips[0]));
			return al[0];
		}

		@Override
		protected void onPostExecute(ArrayList<Object> al) {
			Log.i(tag, "onPostExecute: begins, al" + "==null is " + (al == null));
			ThreeShortCode threeShortCode = (ThreeShortCode)al.get(1);
			int ret = (Integer)al.get(2);
			String terminateAppMsg = (String)al.get(3);
			boolean needToAskDlConfig = (Boolean)al.get(4);
			int targetConfigFileSize = (Integer)al.get(5);
			boolean needToAskDlTips = (Boolean)al.get(6);
			int targetTipsFileSize = (Integer)al.get(7);
			String latestTipsVer = (String)al.get(8);
			int totalTips = (Integer)al.get(9);
			
			Log.i(tag, "onPostExecute: return value of processLatestInfo was " + ret
					+ ", terminateAppMsg=" + terminateAppMsg 
					+ ", needToAskDlConfig=" + needToAskDlConfig 
					+ ", targetConfigFileSize=" + targetConfigFileSize
					+ ", needToAskDlTips=" + needToAskDlTips
					+ ", targetTipsFileSize=" + targetTipsFileSize
					+ ", latestTipsVer=" + latestTipsVer
					+ ", totalTips=" + totalTips);
			
			// Only the download flags, sizes, tips version and count are forwarded; ret and the
			// termination message are logged here but not passed on.
			threeShortCode.callback_afterProcessLatestInfo(needToAskDlConfig, targetConfigFileSize, 
					needToAskDlTips, targetTipsFileSize, latestTipsVer, totalTips);
		}
	}
	
	/**
	 * Uses a separate list: Context at 0, a ThreeShortCode at 1, then the config flag, config
	 * size, tips flag, tips size, tips version and count at indices 2 to 7. The combined result is
	 * appended at index 8.
	 */
	public static class dlConfigOrTipsAsyncTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>> {
		final String tag = "dlConfigOrTipsAsyncTask"; 
		
		@Override
		protected ArrayList<Object> doInBackground(ArrayList<Object>... al) {
			Log.i(tag, "doInBackground: begins, al[0]" + "==null is " + (al[0] == null));
			Context context = (Context)al[0].get(0);
			
			boolean newerConfigAvailable = (Boolean)al[0].get(2);
			int targetConfigFileSize = (Integer)al[0].get(3);
			
			boolean newerTipsAvailable = (Boolean)al[0].get(4);
			int targetTipsFileSize = (Integer)al[0].get(5);
			String latestTipsVer = (String)al[0].get(6);
			int totalTips = (Integer)al[0].get(7);
			
			int ret = 0;
			
			Log.d(tag, "doInBackground: newerConfigAvailable=" + newerConfigAvailable
					+ ", newerTipsAvailable=" + newerTipsAvailable);

			// Config is handled first; tips are fetched only when the config download succeeded or
			// was not needed, since ret starts at 0 (RET_OK).
			if( newerConfigAvailable ) {
				ret = Config.dlConfig(context, targetConfigFileSize);
				Log.d(tag, "doInBackground: after Config.dlConfig, ret=" + ret);
			}
			
			if( ret == RET_OK && newerTipsAvailable ) {
				ret = Util.dlTips(context, targetTipsFileSize, latestTipsVer, totalTips);
				Log.d(tag, "doInBackground: after dlTips, ret=" + ret);
			}
			
			al[0].add(Integer.valueOf(ret));
			
			return al[0];
		}
		
		@Override
		protected void onPostExecute(ArrayList<Object> al) {
			Log.i(tag, "onPostExecute: begins, al" + "==null is " + (al == null));
			ThreeShortCode threeShortCode = (ThreeShortCode)al.get(1);
			int ret = (Integer)al.get(8);
			
			Log.i(tag, "onPostExecute: return value of dlConfigOrTips was " + ret);
			
			// The callback receives only success or failure, not the specific error code.
			threeShortCode.callback_afterDlConfigOrTips(ret == Util.RET_OK);
		}
	}
	
}
