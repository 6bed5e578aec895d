/*
 * An EditText that drops its focus when the back key reaches it before the input method, then runs
 * the usual pre-IME handling.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MyEditText extends EditText 
{
	final String tag = "MyEditText";
	
	public MyEditText(Context context) 
    {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    /*
     * Drop the focus when the back key closes the soft keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) 
    {
    	Log.i(tag, "onKeyPreIme: begins");
        // Only the back key clears focus, but every key still goes to the superclass, which
        // supplies the return value.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(tag, "onKeyPreIme: b4 ClearFocus");
        	clearFocus();
        }
        
        return super.onKeyPreIme(keyCode, event);
    }
}
