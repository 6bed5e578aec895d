package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * BaseAdapter is much more flexible than SimpleAdapter because in getView() You can specify the View's content.
 *  
 *
 */
public class MyCustomBaseAdapter extends BaseAdapter // ListView 之資料供應商
{
	public final static int ROWTYPE_NORMAL = 0; 
	public final static int ROWTYPE_BOTTOMTEXT = 1;
	public static final int ROWTYPE_SEPARATOR = 2;
	
	final String tag = "MyCustomBaseAdapter"; 
	
	/**
	 * The position of bottomtext never be the real position of a Listitem, it will always be the 
	 * last position represented by (<number of items> + 1) 
	 */
	private int NO_BOTTOMTEXT_RESID = -1;
	private int NO_SEPARATORROW_RESID = -1;
	
	private ArrayList<Item> items;
	private String bottomText = null;

	/**
	 * Remember our context so we can use it when constructing views. 
	 */
	private LayoutInflater mInflater;
	private int rowLayoutResId = 0;
	private int bottomTextRowLayoutResId = NO_BOTTOMTEXT_RESID;
	private int separatorRowLayoutResId = NO_SEPARATORROW_RESID;
	private boolean rowHasSubDesc = false;
	private boolean rowHasIcon = false;
	private boolean rowHasEditText = false;
	private boolean rowHasBorder = false;

	private String[] inputVals = null;
	private ArrayList<Input> inputs = null; 
	
	private final int VIEWTYPE_NORMAL = 0;
	private final int VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR = 1;
	
	/**
	 * Only if viewType is VIEWTYPE_BOTTOMTEXT, holder.mainDesc hold notice
	 * and subDesc (and icon, EditText, Contact) do not present on the row.
	 */
	static class ViewHolder 
	{
		int pos; 
		
		TextView mainDesc;
		TextView subDesc;
		ImageView icon;
		EditText entry;
		Button btContacts;
		boolean btContactsOnClickListenerAlreadySet = false;
	}
	
	/**
	 * 
	 * Not all items are enabled
	 * 
	 */
	public boolean areAllItemsEnabled ()
	{
		// Returning false makes ListView ask isEnabled per row, so bottom text and separator rows
		// are not clickable.
		return false;
	}
	
	/**
	 * 
	 * only normal row is enabled
	 * Having a bottomNotice or separator makes the ItemViewTypeCount to be 2 
	 * @param position
	 * 
	 */
	public boolean isEnabled(int position) 
	{
		return (getItemViewType(position) == VIEWTYPE_NORMAL);
	}
	
	public int getViewTypeCount() // Having a bottomNotice or separator makes the ItemViewTypeCount to be 2 
    { 
		int res = 1; // default
		// The count must cover every value getItemViewType can return, or recycled views get mixed
		// up.
		if (bottomTextRowLayoutResId != NO_BOTTOMTEXT_RESID || separatorRowLayoutResId != NO_SEPARATORROW_RESID)
			res = 2;
		
		Log.d(tag, "getViewTypeCount: returning " + res);
        return res; 
    }
	
	/**
	 * Any position at or past items.size() counts as bottom text; getCount adds at most one such
	 * position, namely items.size().
	 */
	private boolean isBottomTextPosition(int position, ArrayList<Item> items)
	{
		return (position >= items.size());
	}
	
	/**
	 * Bottom text and separator rows share view type 1, so a recycled view of one kind can be
	 * handed to the other.
	 */
	public int getItemViewType(int position)
	{
		int res = VIEWTYPE_NORMAL; // default
		if (isBottomTextPosition(position, items)) {
			if (bottomTextRowLayoutResId != NO_BOTTOMTEXT_RESID)
				res = VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR;
		} else {
			res = (items.get(position).getRowType() == ROWTYPE_NORMAL ? VIEWTYPE_NORMAL : VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR);
		}
		
		Log.d(tag, "getItemViewType: position=" + position + ", returning " + res);
		return res;
	}

	private void initInputs(String[] inputVals, ArrayList<Input> inputs)
	{
		// initialize inputVals to hold defaultEntry for Input entries or null for non-Input rows
		String defaultEntry;
		
		// Runs over items.size() entries, so inputs needs at least that many elements or get(i)
		// throws; empty defaults are stored as null.
		for (int i=0; i < inputVals.length; i++) {
			
			defaultEntry = inputs.get(i).getDefaultEntry();
    		if (defaultEntry != null 
    		&& !defaultEntry.equals("")) {
    			inputVals[i] = defaultEntry;
    		} else {
    			inputVals[i] = null;
    		}
    	}
	}
	
	/**
	 * Shared initialization for the constructors.
	 */
	private void init(Context context, ArrayList<Item> items, 
					  int rowLayoutResId, int bottomTextRowLayoutResId, 
					  boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
					  String bottomText, Activity act) 
	{
		this.rowLayoutResId = rowLayoutResId;
		this.bottomTextRowLayoutResId = bottomTextRowLayoutResId;
		this.rowHasSubDesc = rowHasSubDesc;
		this.rowHasIcon = rowHasIcon;
		this.rowHasEditText = rowHasEditText;
		this.rowHasBorder = rowHasBorder;
		
		this.items = items;
		// inputVals is sized only here, so the items list must not grow afterwards while rows have
		// an EditText.
		this.inputVals = new String[items.size()];
		this.bottomText = bottomText;
		
		this.act = act;
		
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		
		// One listener serves every contact button; each button's tag tells it which row was
		// clicked.
		if (rowHasEditText) {
			 btContacts_onClickListener = new BtContacts_onClickListener();
		}
	}
	
	private void init(Context context, ArrayList<Item> items, 
					  int rowLayoutResId, int bottomTextRowLayoutResId, 
					  boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
					  String bottomText, int separatorRowLayoutResId, Activity act) 
	{
		init(context, items, rowLayoutResId, bottomTextRowLayoutResId, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, bottomText, act);
		// Only this overload sets a separator layout; the other paths leave NO_SEPARATORROW_RESID.
		this.separatorRowLayoutResId = separatorRowLayoutResId;
	}
	
	private void init(Context context, ArrayList<Item> items, 
				  	  int rowLayoutResId, int bottomRowLayoutResId, 
				  	  boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
				  	  ArrayList<Input> inputs,  
				  	  String bottomText, Activity act) 
	{
		init(context, items, rowLayoutResId, bottomRowLayoutResId, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, bottomText, act);
		// Must run after the shared init, which allocates the inputVals array that initInputs
		// fills.
		initInputs(inputVals, inputs);
	}
	
	/**
	 * Constructor
	 * 
	 * Caller should specify if the row has sub description text, icon, and EditText. \n
	 * inputs would be used only when rowHasEditText is set to true. \n
	 * inputs must hold at least one element per item, even that only some of the elements in inputs are used, others are just dummies. \n 
	 * bottomText can be null
	 */
	public MyCustomBaseAdapter(Context context, ArrayList<Item> items, 
							   int rowLayoutResId, int bottomRowLayoutResId, 
							   boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
				  	  		   ArrayList<Input> inputs,  
				  	  		   String bottomText, Activity act)
	{
		super();

		// init does not keep inputs, so the field is set here; getView and
		// setInputValAndNodifyAdapter read it.
		this.inputs = inputs;
		init(context, items, rowLayoutResId, bottomRowLayoutResId, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, inputs, bottomText, act);
	}
	
	/**
	 * Constructor
	 * 
	 * Caller should specify if the row has sub description text, icon, and EditText. \n
	 * Items whose row type is not ROWTYPE_NORMAL are shown with the separator row layout.
	 */
	public MyCustomBaseAdapter(Context context, ArrayList<Item> items, 
							   int rowLayoutResId, 
							   boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
				  	  		   int separatorRowLayoutResId, Activity act)
	{
		super();

		init(context, items, rowLayoutResId, NO_BOTTOMTEXT_RESID, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, null, separatorRowLayoutResId, act);
	}
	
	/**
	 * inputs stays null here, and getView calls inputs.get when rowHasEditText is true, so pass
	 * false.
	 */
	public MyCustomBaseAdapter(Context context, ArrayList<Item> items, 
			   		   	       int rowLayoutResId, 
			   		   	       boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
			   		   	       Activity act)
	{
		super();

		init(context, items, rowLayoutResId, NO_BOTTOMTEXT_RESID, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, null, act);
	}
	
	/**
	 * Constructor
	 * 
	 * Caller should specify if the row has sub description text, icon, and EditText. \n
	 * inputs would be used only when rowHasEditText is set to true. \n
	 * This constructor has no bottom text row.
	 */
	public MyCustomBaseAdapter(Context context, ArrayList<Item> items, 
							   int rowLayoutResId, 
							   boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
				  	  		   ArrayList<Input> inputs,  
				  	  		   Activity act)
	{
		super();

		this.inputs = inputs;
		init(context, items, rowLayoutResId, NO_BOTTOMTEXT_RESID, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, inputs, null, act);
	}
	
	/**
	 * return the number of items to be shown. The bottom text row, if it has a layout, is considered an item as well. 
	 */
	public int getCount() 
	{ 
		// Example: 5 items with a bottom layout give 6 rows, the bottom text at position 5.
		int res = items.size();
		if (bottomTextRowLayoutResId != NO_BOTTOMTEXT_RESID)
			res++;
		
		return res; 
	}
	
	public ArrayList<Item> getItems() 
	{ 
		return items; 
	}

	/**
	 * return the object which describes the main and sub-description
	 * and the entry's default value of the corresponding row (identified by position).
	 */
	public Item getItem(int position) 
	{ 
		// Only valid below items.size(); the bottom text position has no Item.
		return items.get(position); // return the "position"th object of items
	}

	// return the ID of the corresponding position in the ListView
	public long getItemId(int position) 
	{
		return position;
	}

	private int 	BGTYPE_TRANSPARENT	= 0;
	private int 	BGTYPE_TOP 			= 1;
	private int 	BGTYPE_MID			= 2;
	private int 	BGTYPE_BOTTOM		= 3;
	
	/**
	 * Indexed by the BGTYPE values, so the order must stay transparent, top, mid, bottom.
	 */
	private int[] bgResIds = {
		R.drawable.transparentpixel,
		R.drawable.item_top_round,
		R.drawable.item_mid,
		R.drawable.item_bottom_round
	};
	
	/**
	 * Example with 4 items: position 0 is top, 1 and 2 mid, 3 bottom; a single item is top.
	 * Without a border always transparent.
	 */
	private int determineBgType(ArrayList<Item> items, int position, boolean rowHasBorder) 
	{
		int res = BGTYPE_TRANSPARENT;
		if (rowHasBorder) {
			/**
			 * BGTYPE_TOP if the number of items is < 2, or the row is the first row
			 * BGTYPE_BOTTOM if the row is the last row 
			 * BGTYPE_MID for all remaining rows
			 */
			int itemsSize = items.size();
			
            Log.i(tag, "determineBgType: itemsSize=" + itemsSize + ", position=" + position);
            if (itemsSize <= 1 || position  == 0) { // the number of items is < 2, or the row is the first row
            	res = BGTYPE_TOP;
            } else if (position >= itemsSize-1) { // item is the last row
                res = BGTYPE_BOTTOM;
            } else
                res = BGTYPE_MID;
		} 
		
		return res;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) // ListView 取得某一 position 該 row 之 view
	{
		ViewHolder holder;
		int bgResId; 
		
		int viewType = getItemViewType(position);
		Log.i(tag, "getView: position=" + position + ", viewType=" + viewType + ", convertView==null is " + (convertView == null));
		
		Item item = null;
		// item stays null for the bottom text row, which only uses holder.mainDesc.
		if (!isBottomTextPosition(position, items)) {
			item = items.get(position);
		}

		// 當畫面上建立Item時(如螢幕捲動至此)
		if (convertView == null) { 
			// If convertView is null, then we create new view.
			holder = new ViewHolder(); // 1st initialize

			holder.btContactsOnClickListenerAlreadySet = false;
			
			// viewType = VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR is rare, but we nee to cover this case.
			if (viewType == VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR) { // 剛建立時第一次執行此 if 將 layout.xml 打氣到 convertView object 
				// Only mainDesc is looked up for these rows, so both layouts must contain
				// R.id.listitem_maindesc.
				if (isBottomTextPosition(position, items))
					convertView = mInflater.inflate(bottomTextRowLayoutResId, null);
				else // separator
					convertView = mInflater.inflate(separatorRowLayoutResId, null);
			} else {
				convertView = mInflater.inflate(rowLayoutResId, null); // 第一次(也是往後)執行這行時，layout.xml打氣到convertView object

				//  Find the Items of the xml by its ID. (like .findViewById(...) does) 
				if (rowHasSubDesc) {
					holder.subDesc = (TextView)convertView.findViewById(R.id.listitem_subdesc);
				}
				
				if (rowHasIcon) {
					holder.icon = (ImageView)convertView.findViewById(R.id.listitem_icon);
				}
				
				if (rowHasEditText) {
					holder.entry = (EditText)convertView.findViewById(R.id.listitem_entry);
					// Added once per inflated row; it writes to inputVals[holder.pos] at change
					// time, so it follows whatever position the recycled row shows.
					holder.entry.addTextChangedListener(new MyTextWatcher(holder, inputVals));
					holder.btContacts = (Button)convertView.findViewById(R.id.btContacts);
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.btContacts.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_TOP, holder.entry.getId()); // align to the top of the TextEdit
					
					holder.btContacts.setLayoutParams(params);
 				}
			}
			
			holder.mainDesc = (TextView)convertView.findViewById(R.id.listitem_maindesc);

			// Save ViewHolder
			convertView.setTag(holder); // holder 存到 Layout 的 tag field, 這樣步驟 1 只需要做一次
		} else {
			// Get ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder)convertView.getTag(); // convertView 的 tag, 所以直接取出來就即可
		}
		
		// Must come before the setText calls below: they fire the watcher, which stores the text
		// under holder.pos.
		holder.pos = position;
		if (viewType == VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR) {
			// Passing false always gives BGTYPE_TRANSPARENT, so these rows never get rounded
			// corners.
			bgResId = bgResIds[determineBgType(items, position, false)];
			convertView.setBackgroundResource(bgResId); //符合切角效果
			if (isBottomTextPosition(position, items)) {
				holder.mainDesc.setText(Util.nonNull(bottomText));
				Log.d(tag, "getView: position=" + position + ", holder.mainDesc=" + holder.mainDesc.getText());
			} else {
				holder.mainDesc.setText(item.getMainDesc());
				Log.d(tag, "getView: position=" + position + ", holder.mainDesc=" + holder.mainDesc + ", holder.mainDesc.getText()=" + holder.mainDesc.getText());
			}
		} else {
			// 根據 position 使用圓角書籤 Png 
			bgResId = bgResIds[determineBgType(items, position, rowHasBorder)];
			convertView.setBackgroundResource(bgResId); //符合切角效果
			
			holder.mainDesc.setText(item.getMainDesc());
			Log.d(tag, "getView: position=" + position + ", holder.mainDesc=" + holder.mainDesc.getText());
	
			// 設定 DescView 內容
			if (rowHasSubDesc) {
				String subDesc = item.getSubDesc();
				holder.subDesc.setText(subDesc);
				
				Log.i(tag, "getView: subdesc=" + subDesc + ", linkify=" + item.getLinkifyType());
	    		// Every linkify type except LINKIFY_NONE underlines the whole sub-description; on that
	    		// path subDesc must not be null.
	    		switch (item.getLinkifyType()) {
	    		case Item.LINKIFY_NONE:
	    			// this link type keeps the plain text
	    			break;
	    		default:
	    			SpannableString content = new SpannableString(subDesc);
	    			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    			holder.subDesc.setText(content);
	    		}
			}
			
			if (rowHasIcon) {
				holder.icon.setImageResource(item.getIconResId());
			}
			
			if (rowHasEditText) {
		    	// holder.entry 裡面塞入 inputVals[position]
		    	Input input = inputs.get(position);
		    	Log.i(tag, "getView: position=" + position + ", getMaxLen=" + input.getMaxLen() + ", isContactLookup=" + input.isContactLookup());
		    	Util.setEditTextMaxLen(holder.entry, input.getMaxLen());
		    	
    			if (inputVals[position] == null) {
    				holder.entry.setText("");
    			} else {
    				holder.entry.setText(inputVals[position]);
    			}
    			holder.entry.setSelectAllOnFocus(inputVals[position] != null);
    			
    			// getKb() indexes editTextInputTypes, so it must be 0, 1 or 2.
    			holder.entry.setInputType(editTextInputTypes[input.getKb()]);
	    	    switch (input.getKb()) {
	    	    // Kb 0 additionally gets a digits-only key listener and masked text.
	    	    case 0:
	    	    	holder.entry.setKeyListener(DigitsKeyListener.getInstance());
	    	    	holder.entry.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    	    	break;
	    	    default:
	    	    	break;
	    	    }
	    	    
	    	    holder.entry.setHint(item.getEntry());
	    	    if (input.isContactLookup()) {
	    	    	holder.btContacts.setVisibility(View.VISIBLE);
				
	    	    	// A recycled holder keeps its listener, so it is added once; the current row
	    	    	// comes from the tag set below.
	    	    	if (!holder.btContactsOnClickListenerAlreadySet) {
	    	    		holder.btContacts.setOnClickListener(btContacts_onClickListener);
	    	    		holder.btContactsOnClickListenerAlreadySet = true;
	    	    	}
	    	    } else {
	    	    	holder.btContacts.setVisibility(View.GONE);
	    	    }
				// Refreshed on every bind so a recycled button reports the row it now shows.
				holder.btContacts.setTag(position);
			}
		} // this preceding line is for else case: viewType != VIEWTYPE_BOTTOMTEXT_OR_SEPARATOR 
		
		Log.d(tag, "getView: ends");
		return convertView; 
	} // method: getView() ends
	
	public String[] getAllInputVals()
	{
		// Returns the live array the watchers write into, not a copy.
		return inputVals;
	}
	
	private Activity act = null;
	/**
	 * Remembers the clicked row for setInputValAndNodifyAdapter, then opens the contact picker.
	 */
	protected class BtContacts_onClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	Log.d(tag, "BtContacts_onClick: enter");
        	Button btCon = (Button) v;
        	int pos = -1;
        	 
        	// If the tag is missing or not an Integer, pos stays -1 and is still stored.
        	try {
        		pos = (Integer)btCon.getTag();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	Log.d(tag, "BtContacts_onClick: position=" + pos);

        	MyCustomBaseAdapter.this.btContactsClickedPos = pos;
        	Util.showContactPicker(act);
        }
    }
	private BtContacts_onClickListener btContacts_onClickListener = null;
	
	/**
	 * Shares the adapter's inputVals array and reads holder.pos on each change rather than keeping
	 * a fixed position.
	 */
	private class MyTextWatcher implements TextWatcher
	{
		final String tag = "MyTextWatcher";
		
		private ViewHolder holder = null;
		private String[] inputVals = null;
		
		public MyTextWatcher(ViewHolder holder, String[] inputVals) 
		{
			this.holder = holder; 
			this.inputVals = inputVals;
		}
		
		@Override
		public void afterTextChanged(Editable edt) 
		{
			Log.i(tag, "afterTextChanged: holder.pos = " + holder.pos + ", edt=" + edt.toString());
			inputVals[holder.pos] = edt.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
		}
	}
	
	/**
	 * Stays -1 until a contact button is clicked; setInputValAndNodifyAdapter indexes with it, so
	 * call that only after a click.
	 */
	private int btContactsClickedPos = -1;
	public void setInputValAndNodifyAdapter(String phoneNr, boolean isSelectedPhoneNumberFromMultipleNumbers)
	{
		String newPhoneNr = phoneNr;
		if (isSelectedPhoneNumberFromMultipleNumbers) { // keep only the right part that fits in MaxLen
			newPhoneNr = Util.rightStr(newPhoneNr, inputs.get(btContactsClickedPos).getMaxLen());
		}
		
		inputVals[btContactsClickedPos] = newPhoneNr;
		// Rebinds the rows so getView copies the new value into the EditText.
		notifyDataSetChanged();
	}
	
	final int[] editTextInputTypes = {
		InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD,
		InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_NUMBER,
		InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT,
	};
	
	/**
	 * inputs stays null here too, so rowHasEditText must be false.
	 */
	public MyCustomBaseAdapter(Context context, ArrayList<Item> items, 
			   int rowLayoutResId, int bottomTextRowLayoutResId, 
			   boolean rowHasSubDesc, boolean rowHasIcon, boolean rowHasEditText, boolean rowHasBorder, 
			   Activity act)
	{
		super();

		init(context, items, rowLayoutResId, bottomTextRowLayoutResId, rowHasSubDesc, rowHasIcon, rowHasEditText, rowHasBorder, null, act);
	}
}
