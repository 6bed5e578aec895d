/*
 * Shows the stored favourites in a list and lets the user dial, relabel, delete, drag to reorder
 * and search them. onCreate loads the records from FavStore into the adapter's list, and that list
 * is the one every later change edits. A context-menu choice first stores the picked row position
 * in a field and then asks for a dialog. The dialog's button reads that field, changes the
 * in-memory list and FavStore together, then redraws the rows. FavStore counts positions from the
 * end of the list, so each store call turns a row index into items.size()-pos.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.hk.DradeTro.DragListener;
import com.hk.DradeTro.DragNDropListView;
import com.hk.DradeTro.DropListener;
import com.hk.DradeTro.RemoveListener;

import java.util.ArrayList;

public class FavPage extends FavDialPage {

	final String tag = "FavPage";
	/**
	 * Dialog ids passed to removeAndShowDialog and matched in onCreateDialog.
	 */
	final int DIALOG_NO_FAV_RECS= 1;
	final int DIALOG_CONFIRM_DEL_FAV= 2;
	final int DIALOG_EDIT_FAV= 3;
	Activity thisAct=this;
	
	MyCustomBaseAdapter myCustomBaseAdapter= null;
    
	/**
	 * Row waiting for delete confirmation; stays -1 until a delete menu item is chosen, and the
	 * Yes button reads it.
	 */
	int menu_del_selectedPos=-1;
	/**
	 * Row being relabelled; onCreateDialog indexes the list with it, so it must be set before
	 * DIALOG_EDIT_FAV is shown.
	 */
	int menu_edit_selectedPos=-1;
	String menu_edit_newFavLabel=null;
	ListView lv=null;
	
    @SuppressWarnings("unused")
	@Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
	    switch(id) {
	    case DIALOG_NO_FAV_RECS: {
	    	Log.i(tag, "onCreateDialog: creating a dialog for DIALOG_NO_RECORDS");
			builder.setMessage(Lang.getStrByLang(getString(R.string.msg_noFavRecs))).setCancelable(false);
			builder.setPositiveButton(Lang.getStrByLang(getString(R.string.btBack_text)), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Log.i(tag, "onCreateDialog: clicked Back");
					// With no favourites there is nothing to show, so the only button leaves the
					// page.
					thisAct.onBackPressed();
				}
			});
	        break;
	    }
	    case DIALOG_CONFIRM_DEL_FAV: { 
	    	builder.setMessage(Lang.getStrByLang(getString( R.string.msg_confirmDel))).setCancelable(false);
	    	builder.setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	Log.i(tag, "onCreateDialog: DIALOG_CONFIRM_DEL_FAV: clicked Yes");
                	// The position is read when Yes is clicked, not when the dialog is built.
                	confirmedDelAfav(menu_del_selectedPos);
                }
            });
	    	builder.setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), DialogIntf_OnClickListener_Cancel.getInstance()); 
            break;
	    	
	    }
	    case DIALOG_EDIT_FAV: {
			Log.i(tag, "onCreateDialog: creating a dialog for DIALOG_EDIT_FAV");
			
			// The current label fills both the title and the edit box.
			String oldLabel = myCustomBaseAdapter.getItems().get(menu_edit_selectedPos).getMainDesc();		
	    	
			final EditText editText = new EditText(this);
			editText.setText(oldLabel);
			Util.setEditTextMaxLen(editText, getResources().getInteger(R.integer.tvFavLabelMaxLen));
			
			builder
			.setTitle(oldLabel)
			.setMessage(Lang.getStrByLang(getString(R.string.msg_enterNewLabel)))
			.setView(editText)
			.setPositiveButton(Lang.getStrByLang(getString(R.string.btConfirm_text)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// The text is taken as typed, so an empty label is stored as well.
                	menu_edit_newFavLabel=editText.getText().toString();
                	Log.i(tag, "onCreateDialog: menu_edit_newFavLabel="+menu_edit_newFavLabel);
                	editFavLabel(menu_edit_selectedPos, menu_edit_newFavLabel);
                }
            }).setNegativeButton(Lang.getStrByLang(getString(R.string.btCancel_text)), DialogIntf_OnClickListener_Cancel.getInstance());
			break;
	    }	
		case DIALOG_CHARGINGSHORTCODE: {
			Log.i(tag, "onCreateDialog: creating a dialog for DIALOG_CHARGINGSHORTCODE");
			createConfirmDialChargingShortcodeDialog(builder, selectedShortcode, selectedMainDesc, selectedCharge);  
            break;
		}
		case DIALOG_CONFIRM_DIAL: {
			createConfirmDialDialog(builder, selectedShortcode); 
            break;
		}
	    }
	    // An id not matched above still returns a dialog built from the empty builder.
	    return builder.create();
    }

	/**
	 * Renames the row in memory, writes the same label to its store record and returns the row
	 * count FavStore reports. With 5 items, row 0 maps to store position 5 and row 4 to position
	 * 1.
	 */
	private int editFavLabel(int pos, String newLabel) {
		ArrayList<Item> items=myCustomBaseAdapter.getItems();
		items.get(pos).setMainDesc(newLabel);
		// store positions are counted from the end of the list
		int rowsAffected=FavStore.updateDesc(context, items.size()-pos, newLabel);		
		lv.invalidateViews(); // updateView UI
		return rowsAffected;
	} 

	private int confirmedDelAfav(int pos) {
		Log.i(tag, "confirmedDelAfav: begins, pos="+pos);
		ArrayList<Item> items=myCustomBaseAdapter.getItems();
		// The store is updated before the row is removed because the store position uses the
		// current size; with 3 items, row 1 maps to store position 2, and removing first would
		// make it 1.
		int res=FavStore.del1rec(context, items.size()-pos);	    		
	    items.remove(pos);	    		
	    lv.invalidateViews();
	    return res;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.i(tag, "onCreateContextMenu: enter ");
		 
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.fav_contextmenu, menu);
	         
	    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;	     
	    // The menu header shows the label of the row that was long-pressed.
	    menu.setHeaderTitle(myCustomBaseAdapter.getItems().get(acmi.position).getMainDesc());
	     
	    MenuItem mi;
		// Menu titles are replaced at run time with text for the current language.
		mi= menu.findItem(R.id.menu_dial);
		mi.setTitle(Lang.getStrByLang(getString(R.string.menu_title_dial)));		     
	    mi= menu.findItem(R.id.menu_edit);
		mi.setTitle(Lang.getStrByLang(getString(R.string.menu_title_edit)));		    
	    mi= menu.findItem(R.id.menu_del);
		mi.setTitle(Lang.getStrByLang(getString(R.string.menu_title_del)));
		Log.i(tag, "onCreateContextMenu: end");
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		boolean ret= false;
		switch (menuItem.getItemId()) {
	       case R.id.menu_dial: {	     
	    	   Log.i(tag, "onContextItemSelected: position="+info.position+", clicked menu_dial");
	    	   Item item=myCustomBaseAdapter.getItems().get(info.position);
	    	   // Dialling hands the row's page id and both descriptions to gotoAfav.
	    	   gotoAfav(item.getPageId(), item.getMainDesc(), item.getSubDesc());
	    	   ret= true;
	           break;
	       }	 
	       case R.id.menu_edit: {
	    	   Log.i(tag, "onContextItemSelected: position="+info.position+", clicked menu_edit");
	    	   // The position is saved before the dialog opens, since the dialog callbacks have no
	    	   // other way to know the row.
	    	   menu_edit_selectedPos=info.position;
	    	   this.removeAndShowDialog(DIALOG_EDIT_FAV);	   
	    	   ret= true;
	           break;
	       }	        
	       case R.id.menu_del: {
	    	   Log.i(tag, "onContextItemSelected: position="+info.position+", clicked menu_del");
	    	   menu_del_selectedPos=info.position;
	    	   this.removeAndShowDialog(DIALOG_CONFIRM_DEL_FAV);
	    	   ret= true;
	           break;
	       }
	       default:
	    	   // Menu ids not handled here go to the parent.
	    	   ret= super.onContextItemSelected(menuItem);
	       }
		return(ret);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i(tag, "onCreate: begins, Globals.isRestartingApp="+Globals.isRestartingApp());
    	
    	// When a restart is under way, the activity runs the base onCreate, keeps the flag set and
    	// closes at once without building its view.
    	if (Globals.isRestartingApp()) {  // avoid calling onCreate() twice.
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
    		super.onCreate(savedInstanceState);
    		Globals.setRestartingApp(true);
    		Log.d(tag, "onCreate: b4 finish() self.");
    		finish();    	    	
    	}
    	else {
    		Log.d(tag, "onCreate: b4 calling super.onCreate");
    		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate: back from super.onCreate, restartingApp="+Globals.isRestartingApp());    	

		// The flag is checked again because it may have changed during super.onCreate.
		if (!Globals.isRestartingApp()) {
    	
    	context=getApplicationContext();
		
		setContentView(R.layout.favpage);
		
		Util.findTextViewAndSetTextByLang(this, R.id.tvTitle, R.string.menu_title_fav);
		
		ArrayList<Item> items = FavStore.getAllFav(context);
		
		// A missing or empty list only shows the notice; the page is still built below.
		if (items==null || items.size() == 0) {			
			Log.i(tag, "onCreate: items.size=0");
			this.removeAndShowDialog(DIALOG_NO_FAV_RECS);			
		}
		
		lv = (ListView) findViewById(R.id.listv);
		
		// Calls setScrollbarFadingEnabled(false) by reflection so the list's scroll bar stays
		// visible.
		ByReflection.invokeObjMethod(lv, "setScrollbarFadingEnabled", false);
			
		this.registerForContextMenu(lv);

		myCustomBaseAdapter = new MyCustomBaseAdapter(this, items, R.layout.favpage_row, true, false, false, true, this);
		lv.setAdapter(myCustomBaseAdapter);		

		lv.setOnItemClickListener(new FavDialPage.MyOnItemClickListener(lv));
		lv.setOnItemLongClickListener(new MyOnItemLongClickListener(lv));
				
		Log.i(tag, "onCreate: lv1 instanceof DragNDropListView is "+(lv instanceof DragNDropListView));
		// Drag handling is attached only when the layout's list is a DragNDropListView; one object
		// serves as both the drop and the remove listener.
		if (lv instanceof DragNDropListView) {
			mDropRemoveListener dropRemoveListener=new mDropRemoveListener(lv);
			((DragNDropListView)lv).setDropListener(dropRemoveListener);
			((DragNDropListView)lv).setRemoveListener(dropRemoveListener);
			((DragNDropListView)lv).setDragListener(new mDragListener());
		}
		
		EditText etSearch=(EditText)findViewById(R.id.etSearch);
		etSearch.setHint(Lang.getStrByLang(getString(R.string.etSearch_hint)));
		etSearch.setOnClickListener(new etSearch_onClickListener());
		}}
		
    }
	
    /**
     * To call SearchPage.
     */
    protected class etSearch_onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Log.i(tag, "etSearch_onClick: begins");
			
			Log.i(tag, "etSearch_onClick: b4 putParam");
			Menu[] menus=Globals.getMenus();
			// The search page gets the menu for the current language and the area to search, both
			// passed by parameter number.
			int paramNo = Globals.putParam(menus[Lang.getCurLang()]);
			int param2No = Globals.putParam(SearchPage.SEARCH_FAV);			
			Util.callActivity(FavPage.this, SearchPage.class, 0, 0, paramNo, param2No);
		}    	
    }
    
    
    /**
     * Logs the long-pressed item and returns false, so the event is not consumed and the
     * registered context menu still opens.
     */
    protected class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		final String tag="FavPage:MyOnItemLongClickListener";
		ListView lv=null;
		
		public MyOnItemLongClickListener(ListView lv) {
			super();
			this.lv=lv;
		}
	
		@Override
		public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
			boolean ret=false;
			Log.i(tag, "onLongClick: enter, position="+position+", id="+id);
			Item item=(Item)lv.getItemAtPosition(position);			
			Log.i(tag, "onLongClick: Chosen "+item.getMainDesc());
			return ret;
		}    	
	    
    }
    
	// ================ draggable listview ========================
	public void dropItem(ArrayList<Item> items, int from, int to) {
		Log.i(tag, "onDrop: begins, from="+from+", to="+to);
		
	        if(from>=0 && to>=0) {
		        Item temp=items.get(from);
		        items.remove(from);
		        items.add(to, temp);
	        }
	        else {
	        	Log.e(tag, "onDrop: from<0 or to<0, ignored");
	        }
    }
	
	private class mDragListener implements DragListener {
		/**
		 * Highlight colour for a dragged row, read from an integer resource.
		 */
		int backgroundColor=FavPage.this.getResources().getInteger(R.integer.listViewDragNDropBgColor);
		int defaultBackgroundColor;
		
		@Override
		public void onStartDrag(View itemView) {
			// The original row is hidden while it is dragged, and its background colour is saved
			// so onStopDrag can restore it.
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
		}
		@Override
		public void onDrag(int x, int y, ListView listView) {
		}
		@Override
		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
		}
	}
	
	private class mDropRemoveListener implements DropListener, RemoveListener {
		ListView lv=null;
		//constructor
		public mDropRemoveListener(ListView lv) {
			super();
			this.lv=lv;
		}
		
		/* (non-Javadoc)
		 * @see com.hk.DradeTro.DropListener#onDrop(int, int)
		 */
		@Override
		public void onDrop(int from, int to) {			
			// DUMMY fills the arguments that a drop does not use.
			dropOrRemove(ACTION_DROP, from, to, DUMMY);      
		}

		/* (non-Javadoc)
		 * @see com.hk.DradeTro.RemoveListener#onRemove(int)
		 */
		@Override
		public void onRemove(int which) {
			// A remove passes only the row index; from and to are unused.
			dropOrRemove(ACTION_REMOVE, DUMMY, DUMMY, which);
		}
		final int ACTION_DROP=0;
		final int ACTION_REMOVE=1;
		final int DUMMY=-1;
		// handles both callbacks; only drop changes the list
		private int dropOrRemove(int action, int from, int to, int which) {
			Log.i(tag, "dropOrRemove: begins");
			int ret=0;
			MyCustomBaseAdapter adapter=(MyCustomBaseAdapter)lv.getAdapter();
			ArrayList<Item> items=adapter.getItems();
			if (action==ACTION_DROP) {
		        if(from>=0 && to>=0) {
		        	// Both store positions are counted from the end; with 4 items, a drop from row
		        	// 0 to row 2 moves store record 4 to position 2.
		        	ret=FavStore.move1rec(FavPage.this.context, items.size()-from, items.size()-to);
		        	FavPage.this.dropItem(items, from, to);
		        }
		        else {
		        	Log.e(tag, "dropOrRemove: from<0 or to<0, ignored");
		        }
	    	}

			// The rows are redrawn for both actions, including an ignored drop.
			lv.invalidateViews();
	  	
			return ret;
		}
	} 

}
