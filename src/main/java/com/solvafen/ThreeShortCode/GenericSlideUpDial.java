/*
 * Shows a slide-up page for a shortcode with two buttons: one dials the page's shortcode and one
 * adds it to favourites through FavStore. Dialling a shortcode whose charge text is non-empty
 * first goes through a Yes/No dialog. The clicked button's id is parked in buttonClicked_resId so
 * the dialog's Yes handler can finish the action. onCreate shares Globals' restarting flag with
 * other screens: when the flag is already set, or when the buttons can't be set up, the activity
 * leaves the flag set and finishes at once.
 */
package com.solvafen.ThreeShortCode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class GenericSlideUpDial extends GenericSlideUp {

	final String tag = "GenericSlideUpDial";
	final int DIALOG_CHARGINGSHORTCODE = 1;
	/**
	 * Id of the button that opened the charge dialog; written in onClick just before showDialog
	 * and read by the Yes handler.
	 */
	int buttonClicked_resId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// super.onCreate runs on both branches because an Activity must call it even when it
		// finishes straight away.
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

		// Checked again because super.onCreate may have set the flag during its own setup.
		if (!Globals.isRestartingApp()) {
			// init click listeners
			try {
				Button btDial = (Button) Util.findTextViewAndSetTextByLang(this,
						R.id.btDial, R.string.btDial_text);
				Button btAddToFav = (Button) Util.findTextViewAndSetTextByLang(
						this, R.id.btAddToFav, R.string.btAddToFav_text);

				// One listener serves both buttons and tells them apart by object identity, so
				// init must get the same Button objects that receive it.
				OnClickListener onClickListener = new OnClickListener();
				onClickListener.init(btDial, btAddToFav);

				btDial.setOnClickListener(onClickListener);
				btAddToFav.setOnClickListener(onClickListener);
			} catch (Exception e) {
				Log.d(tag,
						"onCreate: let previous Activity restarts App");
				Globals.setRestartingApp(true);
				finish();
				return;
			}
		}

	}

	@Override
	protected void setContentViewLayout() {
		setContentView(R.layout.genericslideupdial);

		// disable the ScrollView Scrollbar fading
		ScrollView sv = (ScrollView) findViewById(R.id.scrollv);

		// Passing false keeps the ScrollView's scrollbar shown instead of letting it fade out.
		ByReflection.invokeObjMethod(sv, "setScrollbarFadingEnabled", false);
	}

	/**
	 * Runs the action for a button id: the dial id dials the shortcode, and the favourites id
	 * stores page id, title and shortcode. Any other id does nothing.
	 */
	private void dialOrAddToFav(int buttonResId) {
		switch (buttonResId) {
		case R.id.btDial:
			// dial
			Util.dial(this, page.getShortcode());

			break;
		case R.id.btAddToFav:
			// add to fav
			String dialStr = page.getShortcode();

			Log.i(tag, "dialOrAddToFav: begins, pageId="
					+ page.getId() + ", shortcode=" + dialStr);

			FavStore.chkAndAdd_toast(this.getApplicationContext(), page.getId(),
					page.getTitle(), dialStr);
			break;
		}
	}

	/**
	 * Managed dialogs are created once per id and then reused, so the title and charge in the
	 * message come from page as it was at first creation. Ids other than DIALOG_CHARGINGSHORTCODE
	 * get an empty dialog from the builder.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_CHARGINGSHORTCODE:
			Log.i(tag,
					"onCreateDialog: creating a dialog for DIALOG_CHARGINGSHORTCODE");
			
			String msg = page.getTitle() + "\n" + page.getCharge()
					+ "\n"
					+ Lang.getStrByLang(getString(R.string.msg_chargingShortcode));
			
			// Not cancelable, so Back can't close it; only Yes or No dismisses it.
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(
							Lang.getStrByLang(getString(R.string.btYes_text)),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Log.i(tag,
											"onCreateDialog: DIALOG_CHARGINGSHORTCODE: clicked Yes");

									// carry out the action of the clicked button
									dialOrAddToFav(buttonClicked_resId);
								}
							})
					.setNegativeButton(Lang.getStrByLang(
										getString(R.string.btNo_text)),
							DialogIntf_OnClickListener_Cancel.getInstance());
			break;
		default:
			break;
		}
		return builder.create();
	}

	private class OnClickListener implements View.OnClickListener {
		final String tag = "GenericSlideUpDial:OnClickListener";
		Button btDial = null;
		Button btAddToFav = null;

		public void init(Button btDial, Button btAddToFav) {
			this.btDial = btDial;
			this.btAddToFav = btAddToFav;
		}

		@Override
		public void onClick(View v) {
			String charge = null;

			if (v == btDial) {
				// dial, asking for confirmation first if the shortcode is charged
				Log.d(tag, "onClick: onClick: btDial");

				charge = page.getCharge();
				Log.i(tag, "onClick: charge=" + charge);

				// A null or empty charge dials at once; any other text, even a single space, goes
				// to the confirmation dialog.
				if (charge == null || charge.equals("")) {
					dialOrAddToFav(v.getId());
				} else {
					buttonClicked_resId = v.getId();
					showDialog(DIALOG_CHARGINGSHORTCODE);
				}

			} else if (v == btAddToFav) {
				// add to fav
				Log.d(tag, "onClick: onClick: btAddToFav");
				// Adding to favourites never asks for confirmation.
				dialOrAddToFav(v.getId());

			}
		}
	}
}
