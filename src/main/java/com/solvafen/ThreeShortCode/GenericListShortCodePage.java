/*
 * Lists the sub-pages of a page, each as a row showing its title and shortcode. Tapping a row
 * opens that sub-page as a slide-up page if its layout calls for it. GetItems builds the rows in
 * the same order as the page list, and the click listener looks pages up in that same list, so a
 * row's position is also the page's index.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class GenericListShortCodePage extends GenericListPage {
	@Override
	protected void setBaseAdapter(ListView lv1, ArrayList<Item> items) {
		// to set the layout when a myCustomBaseAdapter.getView is called
		MyCustomBaseAdapter baseAdapter = new MyCustomBaseAdapter(this, items, R.layout.genericlistshortcodepage_row, true, false, false, true, this);
		lv1.setAdapter(baseAdapter);
	}
	
	@Override
	protected void setOnItemClickListener(ListView lv1, Page page) {
		PageList pl = page.getPageList();
    	// The listener is attached only when a page list and its pages exist; otherwise the rows
    	// do nothing when tapped.
    	if (pl != null) {
    		ArrayList<Page> pages = pl.getPages();
    		if (pages != null) {
    			lv1.setOnItemClickListener(new MyOnItemClickListener(pages, page.getTitle(), this));
    		}
    	}
	}
	
	protected void setContentViewLayout(){
		setContentView(R.layout.genericlistshortcodepage);
	}
	
	/**
	 * Returns an empty list when the page list has no pages. The page list itself is read without
	 * a null check, so it must not be null.
	 */
	protected ArrayList<Item> GetItems(Resources resources, Page page) {
    	ArrayList<Item> results = new ArrayList<Item>();
    	
    	PageList pageList = page.getPageList();
    	ArrayList<Page> pages = pageList.getPages();
    	Log.i(tag, "GetItems: pages==null is " + (null == pages));
    	
    	if (pages != null) {
    		Log.i(tag, "GetItems: total pages=" + pages.size());
        
	        for(int pageNo = 0; pageNo < pages.size(); pageNo++) {
	        	Page subPage = pages.get(pageNo);
	        	Log.i(tag, "GetItems: subPage title=" + subPage.getTitle() + ", shortcode=" + subPage.getShortcode());
	
				Item item = new Item();
				item.setMainDesc(subPage.getTitle());
				item.setSubDesc(subPage.getShortcode());
				
				results.add(item);
			}
    	}
    	
		return results;
	}
		
	
	/**
	 * Keeps the page list and the current page title, so each click can find the tapped page and
	 * give the slide-up page the title it came from.
	 */
	protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {
    	private ArrayList<Page> pages = null;
    	private String thisPageTitle = null;
    	private Activity act = null;
    	
    	public MyOnItemClickListener(ArrayList<Page> pages, String thisPageTitle, Activity act) {
    		this.pages = pages;
    		
    		this.thisPageTitle = thisPageTitle;
    		this.act = act;
    	}
    	
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	    	Log.i(tag, "onItemClick: begins, position=" +position);
	    	
	    	Log.i(tag, "onItemClick: pages.size=" + pages.size());
	    	// Position is used directly as the index into pages, which works because GetItems
	    	// added the rows in list order.
	    	int nextPageLayout = pages.get(position).getLayout();
	    	
	    	Log.i(tag, "onItemClick: next page's layout is " + nextPageLayout);
	    	// Only LAYOUT4 and LAYOUT5 open a page; a tap on a row with any other layout does
	    	// nothing.
	    	switch (nextPageLayout) {
			// slide-up page layouts
			case Page.LAYOUT4:
			case Page.LAYOUT5:
				Util.showSlideUpPage(act, pages.get(position), thisPageTitle);
				// overridePendingTransition is called through reflection right after the new
				// activity starts, so that it replaces the default animation for that transition.
				ByReflection.invokeObjMethod(act, "overridePendingTransition", R.anim.enterfrombottom, R.anim.fadeouttodim);
				break;
			default:
				break;
			}
	    } 
    }
	
	final String tag = "GenericListShortCodePage";
}
