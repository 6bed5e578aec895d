package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Search screen: each edit of the search box rebuilds one list of favourite and standard shortcode
 * hits, with a separator row heading each group.
 */
public class SearchPage extends FavDialPage {
	final String tag = "SearchPage";

	ListView lv1 = null;				
	MyOnItemClickListener myOnItemClickListener=null; 

	public static final int SEARCH_FAV=1;
	public static final int SEARCH_STANDARD=2;
	/**
	 * Both areas are searched unless onCreate reads another value.
	 */
	private int searchArea=SEARCH_FAV|SEARCH_STANDARD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must still run before finish(); every later block checks the restart
		// flag, so nothing else is set up on this path.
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
		
		Menu menu = null;
		if (!Globals.isRestartingApp()) {
			int paramNo = getIntent().getIntExtra("paramNo", -1);
			Log.i(tag, "onCreate: paramNo=" + paramNo);
			menu = (Menu) Globals.getParam(paramNo);
			// The slot is freed once read, so a recreated activity finds no Menu and takes the
			// restart path below.
			Globals.freeParam(paramNo); 
			if (menu == null) {
				//no Menu was handed over, so let the previous Activity restart the App
				Log.d(tag, "onCreate: let previous Activity restarts App");
				Globals.setRestartingApp(true);
				finish();
			}
		}
		
		if (!Globals.isRestartingApp()) {
			// The extra is a parameter number, not the area itself; the area is the Integer stored
			// under that number.
			int param2No = getIntent().getIntExtra("param2No", SEARCH_STANDARD|SEARCH_FAV);
			Log.i(tag, "onCreate: param2No=" + param2No);
			searchArea = (Integer) Globals.getParam(param2No);
			Log.d(tag, "onCreate: searchArea=" + searchArea);
			Globals.freeParam(param2No); 
		}
		
		if (!Globals.isRestartingApp()) {
			setContentView(R.layout.searchpage); 
			
			Util.findTextViewAndSetTextByLang(SearchPage.this, R.id.tvTitle, R.string.titlebar_searchpage);   
			TextView tvNoSearchResults = Util.findTextViewAndSetTextByLang(SearchPage.this, R.id.tvNoSearchResults, R.string.msg_noSearchResults); 
	
			EditText etSearch = (EditText) this.findViewById(R.id.etSearch);        
			etSearch.setHint(Lang.getStrByLang(getString(R.string.etSearch_hint)));      
			etSearch.addTextChangedListener(new MyTextWatcher(menu, tvNoSearchResults, getApplicationContext()));    
	
			ArrayList<Item> items = new ArrayList<Item>(); 
			lv1 = (ListView) findViewById(R.id.listv);

			ByReflection.invokeObjMethod(lv1, "setScrollbarFadingEnabled", false);  //keep the ListView scroll-bar visible after scrolling stops

			final boolean bottomOnly=true;
			MyCustomBaseAdapter myCustomBaseAdapter = new MyCustomBaseAdapter(this,items, R.layout.genericlistshortcodepage_row, true, false, false, bottomOnly, R.layout.separator_row, this); 
			lv1.setAdapter(myCustomBaseAdapter);				
	    
			//kept in step with the adapter's items; null for fav and separator rows
			ArrayList<Page> pages = new ArrayList<Page>();
			
				// The listener holds the same list that searchAndShowResults clears and refills in
				// place. With a null title, a click passes the clicked page's own title on.
				myOnItemClickListener=  new MyOnItemClickListener(pages, null, myCustomBaseAdapter); 
			
				lv1.setOnItemClickListener(myOnItemClickListener); 	        
		}
	}
	
	/**
	 * Searches favourites and/or standard shortcodes in 'menu' and shows the results in 'lv1'.
	 * @param menu   menu whose pages are searched.
	 * @param search   sub-str to be searched for.
	 * @param tvNoSearchResults   shown when nothing is found.
	 * @param searchArea   SEARCH_FAV and/or SEARCH_STANDARD bits.
	 */ 
	private void searchAndShowResults(Context context, Menu menu, String search, TextView tvNoSearchResults, int searchArea) throws IOException, XmlPullParserException {
		Log.i(tag, "searchAndShowResults: begins, searching for "+search+", searchArea="+searchArea);
    // Both lists are cleared and refilled, never replaced, so that position i in 'pages' always
    // matches row i in 'items'.
    ArrayList<Page> pages = myOnItemClickListener.getPages();

		pages.clear();
		MyCustomBaseAdapter myCustomBaseAdapter = (MyCustomBaseAdapter) lv1.getAdapter();
		ArrayList<Item> items =  myCustomBaseAdapter.getItems();
		items.clear();

		int totalFavFound=0;
		if (!search.equals("")) {
			//search fav first:
			if ((searchArea & SEARCH_FAV)==SEARCH_FAV) {
				FavStore.findInFav(context,  search, items);
				// This count is valid only because 'items' was cleared above.
				totalFavFound=items.size();
				Log.d(tag, "searchAndShowResults: returned from FavStore.findInFav, totalFavFound="+totalFavFound); 
				for (int i=0; i<totalFavFound; i++) pages.add(null); //Needed to sync with 'items'
				//and then add a separator in front of them
				if (totalFavFound>=1) {
					Item item=new Item();
					item.setMainDesc(Lang.getStrByLang(getString(R.string.separator_searchResInFav)));
					item.setRowType(MyCustomBaseAdapter.ROWTYPE_SEPARATOR);
					items.add(0, item);
					pages.add(0, null);
				}
			}
			
			//search standard later:
			if ((searchArea & SEARCH_STANDARD)==SEARCH_STANDARD) {
				// The standard hits are appended to 'pages' after the favourite nulls.
				// appendNonNullItems then turns only those non-null pages into rows.
				int totalStdFound = Util.searchInPageAndAppendResult(menu.getPage(), search.trim(), pages);
				Log.i(tag, "searchAndShowResults: totalStdFound="+totalStdFound+", pages.size="+pages.size());
				appendNonNullItems(pages, items); //then add them to Adapter as ListView at 'lv1' get secondhand data from the Adapter:
				
				//and then add a separator in front of them
				if (totalStdFound>=1) {
					Item item=new Item();
					item.setMainDesc(Lang.getStrByLang(getString(R.string.separator_searchResInStandard)));
					item.setRowType(MyCustomBaseAdapter.ROWTYPE_SEPARATOR);
					if (totalFavFound==0) {
						items.add(0, item);
						pages.add(0, null);
					} else {
						// Index 3 when there are two favourite hits: [sepFav, f1, f2, sepStd, s1,
						// ...].
						items.add(totalFavFound+1, item); // after fav results and their separator
						pages.add(totalFavFound+1, null);
					}
				}
			}
			
			Log.i(tag, "searchAndShowResults: items.size="+items.size()+", pages.size="+pages.size());
		}
		if (items.size()==0) tvNoSearchResults.setVisibility(View.VISIBLE); else tvNoSearchResults.setVisibility(View.GONE);

		//redraw the list with the new results
		lv1.invalidateViews(); 
	}
	
	/**
	 * Adds one row for each non-null page, in order, with the title as main text and the shortcode
	 * as sub text. If either list is null, nothing is added.
	 */
	private void appendNonNullItems(ArrayList<Page> pages, ArrayList<Item> items) {
		Log.i(tag,"appendNonNullItems: pages==null is "+(pages==null)); 
		if (pages==null || items==null) return;
		
		Log.i(tag,"appendNonNullItems: total pages="+pages.size());
		for (int i=0; i<pages.size(); i++) {
			Page subPage = pages.get(i);
			if (subPage!=null) {
				Log.i(tag,"appendNonNullItems: subPage title="+subPage.getTitle()+", shortcode="+subPage.getShortcode());
				
				Item item = new Item();
				item.setMainDesc(subPage.getTitle());				
				item.setSubDesc(subPage.getShortcode());				
				items.add(item);
			}
		}
		
	}
	
	/**
	 * Maps a clicked position to the entry in 'pages' at the same index, so both lists must stay
	 * the same length and order.
	 */
	protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<Page> pages=null;
		private String thisPageTitle=null;
		private MyCustomBaseAdapter myCustomBaseAdapter=null;

		public MyOnItemClickListener(ArrayList<Page> pages, String thisPageTitle, MyCustomBaseAdapter myCustomBaseAdapter) {
			super();
			this.pages = pages;
			this.thisPageTitle = thisPageTitle;
			this.myCustomBaseAdapter=myCustomBaseAdapter;
		}

		public ArrayList<Page> getPages() {
			return pages;
		}

		public void setPages(ArrayList<Page> pages) {
			this.pages = pages;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			Log.i(tag, "onItemClick: begins, position=" + position + ", pages.size=" + pages.size());
			
			Page nextPage = pages.get(position); 
			Log.d(tag, "onItemClick: nextPage==null is "+(nextPage==null)); 
			// A null page marks either a favourite row or a separator. The adapter row at the same
			// position tells which.
			if (nextPage==null) {
				ArrayList<Item> items = myCustomBaseAdapter.getItems();
				Item item = items.get(position);
				if (item.getRowType()!=MyCustomBaseAdapter.ROWTYPE_SEPARATOR) { //no action for separators
					gotoAfav(item.getPageId(), item.getMainDesc(), item.getSubDesc());
				}
				return;
			} 
			//else non-fav	
			
				int nextPageLayout = pages.get(position).getLayout(); 
				Log.i(tag, "onItemClick: next page's layout is " + nextPageLayout);  
				// Only LAYOUT4 opens GenericSlideUpDial and only LAYOUT5 opens
				// GenericSlideUpInput. The page's parameter slot is not freed here.
				switch (nextPageLayout) {    //other layouts: nothing to do
				case Page.LAYOUT4:
				case Page.LAYOUT5:
					Log.i(tag, "onItemClick: b4 putParam");
					int paramNo = Globals.putParam(pages.get(position));   
					Log.i(tag, "onItemClick: b4 getParam");
					Page p = (Page) Globals.getParam(paramNo);
					Log.i(tag, "onItemClick: after getParam, "+p.getTitle());

					Class nextActivity;
					String lastPageTitle;
					if (nextPageLayout==Page.LAYOUT4) {
						nextActivity = GenericSlideUpDial.class;
					} else {
						nextActivity=GenericSlideUpInput.class;
					}
					if (thisPageTitle==null) lastPageTitle = p.getTitle(); else lastPageTitle=thisPageTitle;  
					Util.callActivity(SearchPage.this, nextActivity, 0, 0, paramNo, lastPageTitle);
				}
		}
		
	}	

	private class MyTextWatcher implements TextWatcher {
		final String tag = "SearchPage:MyTextWatcher";
		private Menu menu=null;
		private TextView tvNoSearchResults=null;
		private Context context=null;
		
		public MyTextWatcher(Menu menu, TextView tvNoSearchResults, Context context) {
			super();
			this.menu = menu;
			this.tvNoSearchResults = tvNoSearchResults; 
			this.context = context;
		}

		@Override
		public void afterTextChanged(Editable edt) {
			Log.i(tag, "afterTextChanged: begins, edt=" + edt);
			// This runs on every edit, so each keystroke clears the results and searches again.
			try {
				searchAndShowResults(context, menu, edt.toString(), tvNoSearchResults, searchArea); 
			} catch (Exception e) {
				Log.e(tag, "afterTextChanged: Exception: " + e);
				e.printStackTrace();
				//search failed: copy the config from the app to the device again
				Config.copyFromAppToDevice(context, Util.getAppVerName(context));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// do nothing
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// do nothing
		}	
	}

}
