/*
 * Shows one page's HTML passage, with clickable links and a Cancel button that slides the page
 * down and out. Subclasses supply the layout through setContentViewLayout; it must contain
 * tvPassage and btCancel. onCreate runs the same restart guard as the other pages, takes the Page
 * from Globals by the number in the Intent, and frees that slot. It then fills in the views only
 * if no restart has been started.
 */
package com.solvafen.ThreeShortCode;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class GenericSlideUp extends GenericPage {
	protected abstract void setContentViewLayout();
	
    public void onCreate(Bundle savedInstanceState) {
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
    	
    	// The flag is read again because super.onCreate may have set it.
    	if (false == Globals.isRestartingApp()) {
	        int paramNo = getIntent().getIntExtra("paramNo", -1);
	        Log.i(tag, "onCreate: paramNo=" + paramNo);
	        
	        page = (Page)Globals.getParam(paramNo);
	        // The slot is freed right after reading, so the parameter number cannot be used again,
	        // even when the page is null.
	        Globals.freeParam(paramNo);
	        
	        // A missing page starts a restart instead of showing a blank page; setting the flag
	        // also skips the view setup below.
	        if (page == null) {
	        	Log.d(tag, "onCreate: let previous Activity restarts App");
	    		Globals.setRestartingApp(true);
	        	finish();
	        }
    	}
        
        
        if(false == Globals.isRestartingApp()) {
        	Log.i(tag, "onCreate: got Page, " + page.getTitle() + " , layout=" + page.getLayout() + ", subdesc=" + page.getSubDesc());
	        // getStringExtra returns null when the caller did not pass a title, which replaces the
	        // empty-string default.
	        this.lastPageTitle = getIntent().getStringExtra("lastPageTitle");
			   	
	        setContentViewLayout(); // need this before findViewById
	        
	        TextView tvPassage = (TextView) findViewById(R.id.tvPassage);
	
	        tvPassage.setText(Html.fromHtml(page.getSubDesc()));
	        
	        // Without LinkMovementMethod, the links produced by Html.fromHtml are displayed but do
	        // nothing when tapped.
	        tvPassage.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        Button btCancel = (Button)Util.findTextViewAndSetTextByLang(this, R.id.btCancel, R.string.btCancel_text);
	        btCancel.setOnClickListener(new btCancel_onClickListener());
		}
        
        Log.i(tag, "onCreate: finish");
    }
    
	
	protected class btCancel_onClickListener implements View.OnClickListener {
		final String tag = "btCancel_onClickListener";
    	public void onClick(View view) {
    		Log.i(tag, "onClick: begins");

			// Uses no enter animation and the exit-to-bottom animation, which reverses the
			// slide-up used to open the page.
			goBack(0, R.anim.exittobottom);
    	}
    }
	
    final String tag = "GenericSlideUp";
    protected Page page = null;
    protected String lastPageTitle = "";
}
