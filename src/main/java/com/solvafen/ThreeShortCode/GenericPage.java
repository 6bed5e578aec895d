/*
 * Serves as the base Activity for the app's pages and holds their shared behaviour. It guards
 * finish against repeated calls, relaunches the app from its first activity, and handles Back with
 * an optional exit animation. It also provides an options menu whose item titles are reset
 * whenever the current language differs from the last one used. Subclasses rely on restartApp and
 * goBack for their restart and navigation paths.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class GenericPage extends Activity {
	public void finish() {
		// Several restart paths can call finish more than once on the same activity; this check
		// ignores the calls made after the first.
		if (!isFinishing()) {
			super.finish();
		}
	}
	
	protected void onDestroy() {
		Log.d(tag, "onDestroy: begins");
		super.onDestroy();
		Log.d(tag, "onDestroy: ends");
	}
	
	protected void restartApp(Activity act) {
		// The flag is cleared before the launch, so that the new ThreeShortCode activity does not
		// take the restart path itself.
		Globals.setRestartingApp(false);
		Util.callActivity(act, ThreeShortCode.class, 0, 0);
		act.finish();
	}
	
	protected void goBack(int enterAnim, int exitAnim) {
		finish();
		// The transition is overridden only when at least one animation id is non-zero; with both
		// at zero, the system default animation plays.
		if (enterAnim != 0 || exitAnim != 0) {
			ByReflection.invokeObjMethod(this, "overridePendingTransition", enterAnim, exitAnim);
		}
	}
	protected void goBack() {
		goBack(0, 0);
	}
	
	public void onBackPressed() {
		goBack();
	}
	
	public boolean onCreateOptionsMenu(android.view.Menu menu) { 
		Log.i(tag, "onCreateOptionsMenu: begins");
	   
	    MenuInflater menuInflater = getMenuInflater(); 
	    menuInflater.inflate(R.menu.optionsmenu, menu); 
	    return true;
	}
	
	public boolean onPrepareOptionsMenu (android.view.Menu menu) {
		int curLang = Lang.getCurLang();
		Log.i(tag, "onPrepareOptionsMenu: begins, optMenuLang=" +this.optMenuLang+ ", curLang=" +curLang);
		// optMenuLang starts at -1, so the titles are set on the first call and after each
		// language change, and are left as they are otherwise.
		if (this.optMenuLang != curLang) {
			// menuResIds and menuTitleResIds are parallel arrays, so the same index pairs each
			// menu item with its title string.
			for (int menuNo=0; menuNo < menuResIds.length; menuNo++) {
				MenuItem item = menu.findItem(menuResIds[menuNo]);
				item.setTitle(Lang.getStrByLang(getString(menuTitleResIds[menuNo]), curLang));
			}
			this.optMenuLang = curLang;
			return true;
		}

		return true;		
	}
	
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean rc;
	    int id = item.getItemId();
	    switch (id) {
	    case R.id.menu_tips:
	    	Util.callActivity(this, TipsPage.class, 0, 0);
	    	rc = true;
	    	break;
	    case R.id.menu_fav:
	    	Util.callActivity(this, FavPage.class, 0, 0);
	    	rc = true;
	    	break;
	    case R.id.menu_contact:
	    	Util.callActivity(this, ContactUsPage.class, 0, 0);
	    	rc = true;
	    	break;
	    case R.id.menu_lang:
	    	// Switching language is left to Util.switchLangAndShowMain with the current time; the
	    	// arguments are passed exactly as written here.
	    	Util.switchLangAndShowMain(this, getApplicationContext(), false, System.currentTimeMillis(), 0, false);
	    	rc = true;
	    	break;

	    default:
	    	rc = super.onOptionsItemSelected(item);
	    }
	    return rc; 
	}
	
	final String tag = "GenericPage";
	int optMenuLang = -1;
	final int[] menuTitleResIds = {R.string.menu_title_fav, R.string.menu_title_tips, R.string.menu_title_contact, R.string.menu_title_lang};
	final int[] menuResIds = {R.id.menu_fav, R.id.menu_tips, R.id.menu_contact, R.id.menu_lang};
}
