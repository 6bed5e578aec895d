package com.solvafen.ThreeShortCode;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List page of a layout 2 page: one row per sub page. Its Page arrives through the Globals
 * parameter slot whose number is carried in the intent. Subclasses change the layout, the rows and
 * the tap handling.
 */
public class GenericListPage extends GenericPage {
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before finish(). The flag stays set so earlier pages close too.
		if (Globals.isRestartingApp()) {
			super.onCreate(savedInstanceState);
			Globals.setRestartingApp(true);
			finish();
			return;
		}
		super.onCreate(savedInstanceState);

		int paramNo = getIntent().getIntExtra("paramNo", -1);
		page = (Page)Globals.getParam(paramNo);
		Globals.freeParam(paramNo);

		// Without a page nothing can be shown, so this page closes and the previous activity
		// restarts the app.
		if (page == null) {
			Log.d(tag, "onCreate: let previous Activity restarts App");
			Globals.setRestartingApp(true);
			finish();
			return;
		}

		setContentViewLayout();
		Util.findTextViewAndSetText(this, R.id.tvTitle, page.getTitle());

		ListView lv1 = (ListView) findViewById(R.id.listv);
		setBaseAdapter(lv1, GetItems(getResources(), page));
		setOnItemClickListener(lv1, page);
	}

	protected void setContentViewLayout() {
		setContentView(R.layout.genericlistpage);
	}

	protected ArrayList<Item> GetItems(Resources resources, Page page) {
		ArrayList<Item> results = new ArrayList<Item>();
		ArrayList<Page> pages = page.getPageList().getPages();
		for (int pageNo = 0; pageNo < pages.size(); pageNo++) {
			Item item = new Item();
			item.setMainDesc(pages.get(pageNo).getTitle());
			item.setSubDesc(pages.get(pageNo).getSubDesc());
			results.add(item);
		}
		return results;
	}

	protected void setBaseAdapter(ListView lv1, ArrayList<Item> items) {
		lv1.setAdapter(new MyCustomBaseAdapter(this, items, R.layout.genericlistpage_row, true, false, false, true, this));
	}

	protected void setOnItemClickListener(ListView lv1, final Page page) {
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Page subPage = page.getPageList().getPages().get(position);
				// Like the main menu: layout 2 opens another list page, layout 3 a shortcode list.
				Class<?> nextActivity = null;
				if (subPage.getLayout() == Page.LAYOUT2) {
					nextActivity = GenericListPage.class;
				} else if (subPage.getLayout() == Page.LAYOUT3) {
					nextActivity = GenericListShortCodeFavPage.class;
				}
				if (nextActivity != null) {
					Util.callActivity(GenericListPage.this, nextActivity, 0, 0, Globals.putParam(subPage));
				}
			}
		});
	}

	final String tag = "GenericListPage";
	protected Page page = null;
}
