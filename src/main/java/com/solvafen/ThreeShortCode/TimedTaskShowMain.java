/*
 * Runnable that shows the main menu from the given menus and, when finishActWhenDone is set, then
 * finishes the given activity so it leaves the back stack after main appears.
 */
package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.content.Context;

public class TimedTaskShowMain implements Runnable {
	final String tag = "TimedTaskShowMain";
	Menu[] menus = null;
	Activity act = null;
	Context context = null;
	boolean finishActWhenDone = false;
	boolean isRootAct = false;
	
	public TimedTaskShowMain(Menu[] menus, Activity act, Context context, boolean finishActWhenDone, boolean isRootAct) {
		this.menus = menus;
		this.act = act;
		this.context = context;
		this.finishActWhenDone = finishActWhenDone;
		this.isRootAct = isRootAct;
	}

	@Override
	public void run() {
		Log.i(tag, "run: begins, b4 show main");
		Util.showMain(this.menus, this.act, this.context, this.isRootAct);
		Log.i(tag, "run: after showMain, finishActWhenDone="+this.finishActWhenDone);
		// Runs after showMain so the new screen is requested before this activity closes.
		if (finishActWhenDone) {
			act.finish();
		}
		Log.i(tag, "run: ends");
	}
}
