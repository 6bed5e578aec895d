/*
 * Screen that shows every tip picture for the current language as one zoomable web page. onCreate
 * first calls prepareTipsFiles, which decides how many tips there are and, when needed, copies the
 * bundled tip images into the app's files directory. genTipsHtml then builds HTML whose img tags
 * point at those files, and the WebView loads it. Tapping the About Us icon opens AboutUsPage.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

public class TipsPage extends GenericPage {
	final String tag = "TipsPage"; 
	final int totalPages = 12;
	
	private class OnClickListener implements View.OnClickListener {
		final String tag = TipsPage.this.tag+":OnClickListener";
		
		@Override
		public void onClick(View view) {
			Log.i(tag, "onClick: begins");
			Util.callActivity(TipsPage.this, AboutUsPage.class, 0, 0);
		}
	} //private class OnClickListener implements View.OnClickListener 
	
	/**
	 * Returns the number of tips to show. This is the count stored in preferences, unless the
	 * bundled tips version is the same or newer. In that case the bundled tip files for every
	 * language are copied to the device and the bundled count is returned.
	 */
	private int prepareTipsFiles(Activity act, String appVerName, String tipsDir) {
		Util.prepareTipsInPref(act);

		// One-element arrays act as out-parameters that loadTipsInfoFromPref fills.
		String[] tipsVerInPref = new String[1];
		int[] totalTipsInPref = new int[1];
		Util.loadTipsInfoFromPref(act, tipsVerInPref, totalTipsInPref);		
		int res=totalTipsInPref[0];

		/* Prepare the tips pictures on device if tips version in app is newer or okay  */				
		String appTipsVer = act.getString(R.string.appTipsVer);
		Log.d(tag, "prepareTipsFiles: appTipsVer="+appTipsVer+", tipsVerInPref="+tipsVerInPref[0]+", totalTipsInPref="+totalTipsInPref[0]);
		// An equal version (result 0) also takes this branch and copies the files again.
		if (Util.compareVersions(appTipsVer, tipsVerInPref[0])>=0) {
			int appTotalTips=act.getResources().getInteger(R.integer.appTotalTips);
			res=appTotalTips; 
			/* Copy the tip pictures of every language */
			Log.d(tag, "prepareTipsFiles: tipsDir="+tipsDir+", appTotalTips="+appTotalTips);
			// Copies appTotalTips files for each language under the same name; e.g. 2 languages
			// with 12 tips make 24 copies.
			for(int langNo=0; langNo<Lang.getTotalLangs(); langNo++)
				for (int tipNo=1; tipNo<=appTotalTips; tipNo++) {
					String tipFileName = Util.genTipFileName(act, langNo, tipNo, appVerName);
					Config.copyFromAppToDevice(act, tipFileName, tipFileName);
				}
		} 
		Log.d(tag, "prepareTipsFiles: ends, returning totalTips="+res);
		return res;
	}

	private String genTipsHtml(Activity act, int langNo, int totalTips, String appVerName, String tipsDir) {
		String res = "<html>";
		for (int tipNo=1; tipNo<=totalTips; tipNo++) {
			String tipFileName = Util.genTipFileName(act, langNo, tipNo, appVerName);
			res += "<img width=\"100%\" src=\"file://" + tipsDir + File.separator + tipFileName + "\"/><hr/>";
		}
		res += "</html>";
		return res;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
        
		Log.i(tag, "onCreate: begins");
        setContentView(R.layout.tipspage);

        Util.findTextViewAndSetTextByLang(this, R.id.tvTitle, R.string.menu_title_tips);
        ImageView ivAboutUs = (ImageView) findViewById(R.id.ivAboutUs);
	    ivAboutUs.setOnClickListener(new OnClickListener());
        
	    String appVerName = Util.getAppVerName(this);
	    String tipsDir = getFilesDir().getPath();

	    int totalTips = prepareTipsFiles(this, appVerName, tipsDir);
	    String html = genTipsHtml(this, Lang.getCurLang(), totalTips, appVerName, tipsDir);
	    WebView wvTips = (WebView)findViewById(R.id.wvTips);
	    WebSettings ws = wvTips.getSettings();
	    ws.setBuiltInZoomControls(true);
	    ws.setSupportZoom(true);
	    // setLoadWithOverviewMode is looked up by name at run time. The wide viewport is turned on
	    // only when the helper returns RET_OK.
	    if (ByReflection.invokeObjMethod(ws, "setLoadWithOverviewMode", true) == ByReflection.RET_OK)
  			ws.setUseWideViewPort(true);  	    

	    wvTips.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
		
	} //public void onCreate(Bundle savedInstanceState)
	
} //public class TipsPage extends GenericPage
