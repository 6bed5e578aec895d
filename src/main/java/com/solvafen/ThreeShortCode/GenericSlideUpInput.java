/*
 * Shows a slide-up page with a single Next button that opens the page's input page, passing along
 * lastPageTitle. It checks Globals' restarting flag before and after super.onCreate. When the flag
 * is on, or the button can't be set up, it leaves the flag set and finishes itself.
 */
package com.solvafen.ThreeShortCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class GenericSlideUpInput extends GenericSlideUp {

	final String tag = "GenericSlideUpInput";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (Globals.isRestartingApp()) {
			Log.d(tag, "onCreate: b4 calling super.onCreate");
			super.onCreate(savedInstanceState);
			Globals.setRestartingApp(true);
			Log.d(tag,
					"onCreate: b4 finish() self.");
			finish();
			return;
		} else {
			Log.d(tag, "onCreate: b4 calling super.onCreate");
			super.onCreate(savedInstanceState);
			Log.d(tag, "onCreate: back from super.onCreate, restartingApp="
					+ Globals.isRestartingApp());
		}

		// Re-read because super.onCreate may have set the flag.
		if (!Globals.isRestartingApp()) {
			// init click listeners
			try {
				Button btNext = (Button) Util.findTextViewAndSetTextByLang(this,
						R.id.btNext, R.string.btNext_text);
				btNext.setOnClickListener(new btNext_onClickListener());
			} catch (Exception e) {
				Log.d(tag,
						"onCreate: let previous Activity restarts App");
				Globals.setRestartingApp(true);
				Log.d(tag,
						"onCreate: b4 finish() self.");
				finish();
				return;
			}
		}
	}

	@Override
	protected void setContentViewLayout() {
		setContentView(R.layout.genericslideupinput);

		// disable the ScrollView Scrollbar fading
		ScrollView sv = (ScrollView) findViewById(R.id.scrollv);

		ByReflection.invokeObjMethod(sv, "setScrollbarFadingEnabled", false);
	}

	private class btNext_onClickListener implements View.OnClickListener {
		final String tag = "btNext_onClickListener";

		@Override
		public void onClick(View v) {
			Log.i(tag, "onClick: begins");
			
			// Reads lastPageTitle and page from the enclosing activity at click time, not when the
			// listener was made.
			Util.showInputPage(GenericSlideUpInput.this, lastPageTitle,
					page.getInputPage());
		}
	}
}
