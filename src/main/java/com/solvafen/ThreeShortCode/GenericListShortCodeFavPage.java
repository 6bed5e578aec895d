/*
 * Shows a list of shortcode pages with an extra button that copies every listed shortcode into
 * favourites after a Yes/No confirmation. onCreate runs the same restart guard as the other pages,
 * then skins the button for the current language and wires it to showDialog. The dialog's Yes
 * button runs importAllShortcodesToFav, which walks the inherited page's sub-pages through
 * FavStore.chkAndAdd. If the button cannot be set up, the activity marks the app as restarting and
 * finishes.
 */
package com.solvafen.ThreeShortCode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class GenericListShortCodeFavPage extends GenericListShortCodePage {
	protected void setContentViewLayout(){
		setContentView(R.layout.genericlistshortcodefavpage);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// When a restart is already under way, the activity must still call super.onCreate before
    	// finishing, because Android requires it; it then closes itself so that pages further back
    	// in the stack also close.
    	if (Globals.isRestartingApp()) {
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
    		super.onCreate(savedInstanceState);	
    		Globals.setRestartingApp(true);
    		Log.d(tag, "onCreate: b4 finish() self.");
    		finish();
    	} else {
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
    		super.onCreate(savedInstanceState);	
    		Log.d(tag, "onCreate: back from super.onCreate, restartingApp=" + Globals.isRestartingApp());	
    	}
    	
    	// super.onCreate may itself set the restarting flag, so the flag is read again here rather
    	// than reusing the branch taken above.
    	if (false == Globals.isRestartingApp()) {
			ImageView ivAddToFav = (ImageView) findViewById(R.id.ivAddToFav);
			try {
				// The array has two entries, so a current language other than 0 or 1 throws here,
				// and the catch below finishes the page.
				ivAddToFav.setBackgroundResource(ivAddToFavBgResIds[Lang.getCurLang()]);
				ivAddToFav.setOnClickListener(new ivAddToFav_onClickListener());
			} catch (Exception e) {
	    		Log.d(tag, "onCreate: let previous Activity restarts App");
	    		Globals.setRestartingApp(true);
	    		Log.d(tag, "onCreate: b4 finish() self");
	    		finish();
	    	}
		}
    }
	
	/**
	 * Android calls this the first time showDialog is called with an id and reuses the dialog
	 * after that. Any id other than DIALOG_IMPORTALLSHORTCODESTOFAV returns an empty dialog.
	 */
	protected Dialog onCreateDialog(int id) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    switch(id) {
	    	case DIALOG_IMPORTALLSHORTCODESTOFAV: {
	    		Log.i(tag, "onCreateDialog: creating a dialog for DIALOG_ADDTOFAV");
		    	builder.setMessage(Lang.getStrByLang(getString(R.string.msg_importAllShortcodesToFav)))
	    		       .setCancelable(false)
	    		       .setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int id) {
	    		               Log.i(tag, "onCreateDialog: DIALOG_IMPORTALLSHORTCODESTOFAV: clicked Yes");
	    		        	   importAllShortcodesToFav();
	    		           }
	    		       })
	    		       .setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), DialogIntf_OnClickListener_Cancel.getInstance());
	    		break;
	    	} 
	    	default: {
	    		break;
	    	}
	    } 
	    
	    return builder.create(); 
	}
	
	/**
	 * If the page has no page list or no pages, nothing is added and no toast is shown.
	 */
	private void importAllShortcodesToFav() {
		Log.i(tag, "importAllShortcodesToFav: begins");
		
		ArrayList<Page> pages = null;
    	PageList pl = page.getPageList();
    	if (pl != null) {
    		pages = pl.getPages();
    	}
    	if (pages != null) {
    		Page subPage;
    		boolean ok = true;
	        // The loop runs from the last page back to the first and stops after the first
	        // failure. For example, with three pages, index 2 is tried first, then 1; if index 1
	        // fails, index 0 is never tried.
	        for(int i = pages.size() - 1; ok && i >= 0 ; i--) {
	        	subPage = pages.get(i);
	        	Log.i(tag, "importAllShortcodesToFav: subPage: title=" + subPage.getTitle() + ", shortcode=" + subPage.getShortcode());
	        	int ret = FavStore.chkAndAdd(getApplicationContext(), subPage.getId(), subPage.getTitle(), subPage.getShortcode());
	        	// A shortcode already in favourites counts as success; any other code shows its own
	        	// toast and ends the import.
	        	if ((FavStore.RET_OK != ret)&&(FavStore.RET_CHKANDADD_DIALSTREXISTS != ret)) {
	        		ok = false;
	        		FavStore.showToastByCode(getApplicationContext(), ret);
	        	}
	        	
			}
	        // The success toast appears only if every page was added or already there.
	        if (ok) {
	        	Util.showToastByLang(getApplicationContext(), R.string.msg_importedSuccessfully, Toast.LENGTH_SHORT);
	        }
    	}
	}

	/**
	 * Only opens the confirmation dialog; the import itself runs only after Yes is pressed.
	 */
	protected class ivAddToFav_onClickListener implements View.OnClickListener {
		final String tag = "ivAddToFav_onClickListener";
    	public void onClick(View view) {
    		Log.i(tag, "onClick: begins");

    		showDialog(DIALOG_IMPORTALLSHORTCODESTOFAV);
    	}
    }
	
	final String tag = "GenericListShortCodeFavPage";
	final int DIALOG_IMPORTALLSHORTCODESTOFAV = 1;
	/**
	 * The drawable for each language is stored at that language's index, as returned by
	 * Lang.getCurLang().
	 */
	final int[] ivAddToFavBgResIds = {R.drawable.import_to_fav_e, R.drawable.import_to_fav_c}; 
}
