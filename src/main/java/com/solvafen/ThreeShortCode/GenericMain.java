/*
 * Serves as the main menu screen: a list of top-level pages for the current language, plus a
 * search box. onCreate gets a per-language Menu array and a root flag from Globals by the
 * parameter numbers in the Intent, then builds the list with refreshWithLang. A list tap hands the
 * chosen page to the next activity through Globals.putParam, and switchLang rebuilds the list in
 * the new language. Any failure during setup sets the global restarting flag. The page then either
 * relaunches the app, if the saved state says it was the root activity, or finishes.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class GenericMain extends GenericPage {
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // remember whether this is the root activity
        Log.d(tag, "onSaveInstanceState: isRootAct=" + isRootAct);
        // The saved value lets a recreated instance decide whether to relaunch the app or simply
        // finish while a restart is under way.
        savedInstanceState.putBoolean("isRootAct", isRootAct);
    }
	
    public void onCreate(Bundle savedInstanceState) {
    	if (Globals.isRestartingApp() ) {
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
    		super.onCreate(savedInstanceState);
    		Globals.setRestartingApp(true);
    		
    		// The decision uses the flag from the saved state, not the field, because the field
    		// has not been loaded from Globals at this point.
    		if (savedInstanceState != null && savedInstanceState.getBoolean("isRootAct")) {
        		Log.d(tag, "onCreate: restarting App");
    			restartApp(this);
        	} else {
        		Log.d(tag, "onCreate: not Root, not restarting App, but setRestartingApp=true. calling finish()");
        		finish();
        	}
    		return;
    	} else {
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
		    super.onCreate(savedInstanceState);
		    Log.d(tag, "onCreate: back from super.onCreate, restartingApp=" + Globals.isRestartingApp());
		    // Returns early when super.onCreate has started a restart, so the parameters are not
		    // read.
		    if (Globals.isRestartingApp()) {
		    	return;
		    }
    	}
    	
    	boolean restartingApp = false;
    	
    	try {
        	// A missing extra gives -1, which is passed on to Globals.getParam as is.
        	int paramNo = getIntent().getIntExtra("paramNo", -1);
        	int param2No = getIntent().getIntExtra("param2No", -1);
        	Log.i(tag, "onCreate: paramNo=" + paramNo + ", param2No=" + param2No);
        	
        	menus = (Menu[])Globals.getParam(paramNo);
        	Log.d(tag, "onCreate: menus==null is " + (menus == null));
        	// If the menus array is null or the language is out of range, this line throws, and
        	// the catch below takes over.
        	Menu menu = menus[Lang.getCurLang()];
            Globals.freeParam(paramNo);
            
            // Unboxes a Boolean parameter; a null or non-Boolean value throws and goes to the
            // catch.
            isRootAct = (Boolean)Globals.getParam(param2No);
            Log.d(tag, "onCreate: isRootAct=" + isRootAct);
            Globals.freeParam(param2No);
            
        	setContentView(R.layout.genericmain); // need this before findViewById
	        
	        // to handle search
	        EditText etSearch = (EditText)findViewById(R.id.etSearch);
	        etSearch.setOnClickListener(new etSearch_onClickListener());
	        this.etSearch = etSearch;
	
	        // Builds the list and sets the search hint for whatever language is current.
	        refreshWithLang(menus[Lang.getCurLang()]);
		} catch (Exception e) {
    		// the page can't be shown, restart the App or close this page
    		restartingApp = true;
    	}
    	
    	// The check is the same as in the restart branch at the top, so a failed setup and a
    	// restart already under way end the same way.
    	if (restartingApp) {

    		Globals.setRestartingApp(true);
    		
    		if (savedInstanceState != null && savedInstanceState.getBoolean("isRootAct")) {
        		Log.d(tag, "onCreate: restarting App");
    			restartApp(this);
        	} else {
        		Log.d(tag, "onCreate: not Root, not restarting App, but setRestartingApp=true. calling finish()");
        		finish();
        	}
    	}
    }    
    
    /**
     * Calling this again, as switchLang does, replaces the adapter and click listener, so the list
     * always matches the menu passed in.
     */
    private void refreshWithLang(Menu menu) {
    	ArrayList<Item> items = GetItems(getResources(), menu);
    	        
        ListView lv1 = (ListView) findViewById(R.id.listv);
        
        // The boolean flags passed here are set differently from the shortcode list page's
        // adapter.
        MyCustomBaseAdapter ba = new MyCustomBaseAdapter(this, items, R.layout.genericmain_row, true, true, false, true, this);
        lv1.setAdapter(ba);
        lv1.setOnItemClickListener(new MyOnItemClickListener(menu));
        
        etSearch.setHint(Lang.getStrByLang(getString(R.string.etSearch_hint)));
    }
    
    private ArrayList<Item> GetItems(Resources resources, Menu menu) {
    	ArrayList<Item> results = new ArrayList<Item>();
    	
    	PageList pageList = menu.getPage().getPageList();
    	ArrayList<Page> pages = pageList.getPages();
    	Log.i(tag, "GetItems: pages==null is " + (null == pages));
    	Log.i(tag, "GetItems: total pages=" + pages.size());
        
        for(int pageNo = 0; pageNo < pages.size(); pageNo++) {
        	Page page = pages.get(pageNo);

			Item item = new Item();
			item.setMainDesc(page.getTitle());
			item.setSubDesc(page.getSubDesc());
			
			// getIdentifier returns 0 when no drawable has the icon's name, so such an item gets
			// resource id 0.
			int resId = resources.getIdentifier(page.getIcon(), "drawable", getPackageName());
			item.setIconResId(resId);
			
			results.add(item);
		}
    	
		return results;
	}
		

    
    /**
     * The page list is read again from the menu on each click. The menu is fixed when the listener
     * is made, so after a language switch refreshWithLang must install a new listener.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
    	private Menu menu = null;
    	
    	public MyOnItemClickListener(Menu menu) {
    		this.menu = menu;
    	}
    	
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	    	Log.i(tag, "onItemClick: begins, position=" +position);
	    	
	    	PageList pageList = menu.getPage().getPageList();
	    	ArrayList<Page> pages = pageList.getPages();
	    	Log.i(tag, "onItemClick: pages.size=" + pages.size());
	    	int nextPageLayout = pages.get(position).getLayout();
	    	
	    	Log.i(tag, "onItemClick: next page's layout is " + nextPageLayout);
	    	// LAYOUT2 opens a plain list page, and LAYOUT3 opens the shortcode list with the
	    	// favourites import button. Any other layout does nothing.
	    	switch (nextPageLayout) {
			// list page and list shortcode page layouts
			case Page.LAYOUT2:
			case Page.LAYOUT3:
				Log.i(tag, "onItemClick: b4 putParam");
				// The page is passed to the next activity by its parameter number; reading it back
				// right away only logs its title.
				int paramNo = Globals.putParam(pages.get(position));
				Log.i(tag, "onItemClick: b4 getParam");
				Page p = (Page)Globals.getParam(paramNo);
				Log.i(tag, "onItemClick: after getParam, " + p.getTitle());
	    		
	    		Class<?> nextActivity;
	    		if (nextPageLayout == Page.LAYOUT2) {
	    			nextActivity = GenericListPage.class;
	    		} else {
	    			nextActivity = GenericListShortCodeFavPage.class;
	    		}
	    		Util.callActivity(GenericMain.this, nextActivity, 0, 0, paramNo);
				break;
			default:
				break;
			}
	    } 
    }
    
    protected class etSearch_onClickListener implements View.OnClickListener {
    	public void onClick(View view) {
    		Log.i(tag, "etSearch_onClick: begins");
    		
    		Log.i(tag, "etSearch_onClick: b4 putParam");
			// SearchPage gets the menu for the current language and the areas to search, both
			// passed by parameter number.
			int paramNo = Globals.putParam(menus[Lang.getCurLang()]);
			// The two SearchPage flags are combined with bitwise OR, so the search covers both
			// favourite and standard shortcodes.
			int param2No = Globals.putParam(SearchPage.SEARCH_FAV|SearchPage.SEARCH_STANDARD);
    		Util.callActivity(GenericMain.this, SearchPage.class, 0, 0, paramNo, param2No);
    	}
    }
    
    protected void switchLang() {
    	Context context = getApplicationContext();
    	
		// A language switch rebuilds the list only when Util.switchLang reports RET_OK. Any other
		// code is logged, and Config.copyFromAppToDevice is run instead.
		int ret = Util.switchLang(context, menus);
		if (Util.RET_OK == ret) {
			refreshWithLang(menus[Lang.getCurLang()]);
		} else {
			Log.e(tag, "switchLang: Error: switchLang returned " + ret);
			Config.copyFromAppToDevice(context, Util.getAppVerName(context));
		}
    }
    
    final String tag = "GenericMain";
    /**
     * The array holds one Menu per language, indexed by Lang.getCurLang(), and stays set after
     * onCreate so that searches and language switches can use it.
     */
    Menu[] menus = null;
    EditText etSearch = null;
    boolean isRootAct = false;
}
