/*
 * Splash activity that restores the last language from preferences and then either starts a
 * background check for newer config and tips or goes straight on to the main menu. The check
 * reports back through callback_afterProcessLatestInfo, which stores the results in fields and
 * then either continues or shows a dialog offering the download. Choosing Yes starts a download
 * task that reports through callback_afterDlConfigOrTips. Choosing No, or a failed download, calls
 * Config.chkAndCopyConfigFromAppToDevice instead. Every path ends in switchLangAndShowMain, which
 * passes the splash start time so the splash stays up for a minimum duration.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

public class ThreeShortCode extends Activity {	
	final String tag = "ThreeShortCode";
	/**
	 * Set again in onCreate once the layout is in place, so the initializer's value only holds
	 * before that.
	 */
	private long splashStartsAtMillis = System.currentTimeMillis();
	/**
	 * These check results are stored by callback_afterProcessLatestInfo and read back when Yes is
	 * clicked, because the dialog listener cannot receive them as arguments.
	 */
	private int targetConfigFileSize=1, targetTipsFileSize=1;
	private boolean newerConfigAvailable = false, newerTipsAvailable = false;
	private String latestTipsVer = "99999999";
	private int totalTips = 0;
	
	public static final int DIALOG_DL_CONFIG_OR_TIPS = 1;
	
	/**
	 * Removing first makes onCreateDialog build the dialog again instead of reusing the instance
	 * Activity caches for this id.
	 */
	private void removeAndShowDialog(int dialog) {
		removeDialog(dialog);
		showDialog(dialog);
	}
	
	/** Prepare local config.xml and switch to other language and show main menu*/
	private void prepareLocalConfigAndSwitchLangAndShowMain(Context context) {
		Config.chkAndCopyConfigFromAppToDevice(context);
		ThreeShortCode.this.switchLangAndShowMain();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id) {            
	        case DIALOG_DL_CONFIG_OR_TIPS:
	        	// Not cancelable, so the only ways out are Yes (download) and No (local config).
	        	builder.setMessage(Lang.getStrByLang(getString(R.string.msg_dlConfig)))
	        	.setCancelable(false)
	        	.setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	  Log.i(tag, "onCreateDialog: DIALOG_DLCONFIG: clicked Yes");
			        	  // Reads the fields at click time, so it uses whatever the latest
			        	  // callback_afterProcessLatestInfo stored.
			        	  dlConfigOrTips(newerConfigAvailable, targetConfigFileSize, newerTipsAvailable, targetTipsFileSize, latestTipsVer, totalTips);
			           }
			       })
			       .setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   Log.i(tag, "onCreateDialog: DIALOG_DLCONFIG: clicked No");
			                dialog.cancel();
			                prepareLocalConfigAndSwitchLangAndShowMain(getApplicationContext());
			           }
			       });
	        	break;
			default:
				break;	            
	    }

        // For any other id nothing is set on the builder, so an empty dialog comes back.
        return builder.create();
    }
	
	private void dlConfigOrTips(boolean newerConfigAvailable, int targetConfigFileSize, boolean newerTipsAvailable, int targetTipsFileSize, String latestTipsVer, int totalTips) {
		// The list is the download task's only argument, with entries in a fixed order: context,
		// this activity, then the six check results in parameter order.
		ArrayList<Object> al = new ArrayList<Object>();
		al.add(getApplicationContext());
		al.add(ThreeShortCode.this);
		al.add(newerConfigAvailable);
		al.add(targetConfigFileSize);
		al.add(newerTipsAvailable);
		al.add(targetTipsFileSize);
		al.add(latestTipsVer);
		al.add(totalTips);
		Log.i(tag, "dlConfigOrTips: b4 calling dlConfigOrTipsAsyncTask");
		new Util.dlConfigOrTipsAsyncTask().execute(al);
	}
	
	/**
	 * Called when the download task ends; on failure the same config step used for the No choice
	 * runs before continuing.
	 */
	public void callback_afterDlConfigOrTips(boolean successful) {
		Log.i(tag, "callback_afterDlConfig: begins, successful="+successful);
		if (! successful)
			Config.chkAndCopyConfigFromAppToDevice(getApplicationContext());
		Log.i(tag, "callback_afterDlConfig: b4 calling switchLangAndShowMain");
		ThreeShortCode.this.switchLangAndShowMain();
	}
	
	public void callback_afterProcessLatestInfo(boolean newerConfigAvailable, 
			int targetConfigFileSize, boolean newerTipsAvailable, 
			int targetTipsFileSize, String latestTipsVer, int totalTips) {
		this.targetConfigFileSize = targetConfigFileSize;
		this.targetTipsFileSize = targetTipsFileSize;
			
		this.newerConfigAvailable = newerConfigAvailable;
		this.newerTipsAvailable = newerTipsAvailable;
		this.latestTipsVer = latestTipsVer;
		this.totalTips = totalTips;
			
		// The dialog is skipped only when both flags are false; e.g. newerConfigAvailable=false
		// with newerTipsAvailable=true still shows it.
		if ((! newerConfigAvailable) && (! newerTipsAvailable))
			prepareLocalConfigAndSwitchLangAndShowMain(getApplicationContext());
		else
			removeAndShowDialog(DIALOG_DL_CONFIG_OR_TIPS);					
	}	
	
	/** 
	 *  Wait for splashPageMinDur of milliseconds before switching to other language and show main such that "loading" page will be displayed before showing main
	 */
	private void switchLangAndShowMain() {		
		// Minimum splash time in milliseconds; given together with splashStartsAtMillis so the
		// helper can wait out whatever remains.
		int splashPageMinDur = getResources().getInteger(R.integer.splashPageMinDur);
		Lang.setTheOtherLang();

		Log.i(tag, "switchLangAndShowMain: b4 calling Util.switchLangAndShowMain, splashPageMinDur="+splashPageMinDur);
		Util.switchLangAndShowMain(this, getApplicationContext(), true, splashStartsAtMillis, splashPageMinDur, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
	    super.onCreate(savedInstanceState);
	    Log.i(tag, "onCreate: begins"); 
	   setContentView(R.layout.splashpage);

	   /* Calculate how much time was used to load the splash page */
	    splashStartsAtMillis = System.currentTimeMillis();
	    
	    final int LANGS = Lang.getTotalLangs();
	    // One slot per language, all null at first, registered with Globals before any menu is
	    // built.
	    Menu[] menus = new Menu[LANGS];
		Globals.setMenus(menus);
		for(int i=0; i<LANGS; i++)
			menus[i] = null;
		
		// With no saved preference, Chinese is used. parseInt throws if the stored value is not
		// an integer.
		String s = UserPref.get(this, UserPref.LAST_LANG, Integer.toString(Lang.zh_TW));
		int langFromUserPref = Integer.parseInt(s); 
		Lang.setCurLang(langFromUserPref);
	
		// Only once the next check time has passed is the latest-info task started; its result
		// arrives in callback_afterProcessLatestInfo. Otherwise the local config is used at once.
		if (Util.hasReachedNextChkTime(getApplicationContext())) {
			ArrayList<Object> al = new ArrayList<Object>();
			al.add(getApplicationContext());
			al.add(ThreeShortCode.this);
			Log.i(tag, "onCreate: b4 calling processLatestInfoAsyncTask");
			new Util.processLatestInfoAsyncTask().execute(al);
		}
		else
			prepareLocalConfigAndSwitchLangAndShowMain(getApplicationContext());
	    Log.i(tag, "onCreate: b4 finish");
	}
}
