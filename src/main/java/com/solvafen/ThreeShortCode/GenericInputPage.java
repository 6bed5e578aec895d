package com.solvafen.ThreeShortCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Input page of a layout 5 page: one field per <input> of its InputPage, with the remark under
 * them. It is a list page whose InputPage arrives through the Globals parameter slot. Dial and Add
 * to favourites build the dial string from the page's shortcode by putting each value in place of
 * its input's pos character.
 */
public class GenericInputPage extends GenericListPage {
	final String tag = "GenericInputPage";
	final int DIALOG_CHARGINGSHORTCODE = 1;
	private InputPage inputPage = null;
	private MyCustomBaseAdapter adapter = null;
	private String dialStr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base page closes itself when there is no page to show.
		if (Globals.isRestartingApp()) {
			return;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				dialOrAddToFav(v.getId());
			}
		};
		Util.findTextViewAndSetTextByLang(this, R.id.btDial, R.string.btDial_text).setOnClickListener(onClickListener);
		Util.findTextViewAndSetTextByLang(this, R.id.btAddToFav, R.string.btAddToFav_text).setOnClickListener(onClickListener);
		Button btCancel = (Button) Util.findTextViewAndSetTextByLang(this, R.id.btCancel, R.string.btCancel_text);
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected void setContentViewLayout() {
		setContentView(R.layout.genericinputpage);
	}

	/** One row per input, labelled with its key. */
	@Override
	protected ArrayList<Item> GetItems(Resources resources, Page page) {
		inputPage = (InputPage) page;
		ArrayList<Input> inputs = inputPage.getInputList().getInputs();
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < inputs.size(); i++) {
			Item item = new Item();
			item.setMainDesc(inputs.get(i).getKey());
			items.add(item);
		}
		return items;
	}

	@Override
	protected void setBaseAdapter(ListView lv1, ArrayList<Item> items) {
		adapter = new MyCustomBaseAdapter(this, items, R.layout.genericinputpage_inputrow, R.layout.genericinputpage_textrow,
				false, false, true, false, inputPage.getInputList().getInputs(), inputPage.getRemark(), this);
		lv1.setAdapter(adapter);
	}

	/** The rows take input and open nothing. */
	@Override
	protected void setOnItemClickListener(ListView lv1, Page page) {
	}

	/**
	 * Returns null after a toast when a value is empty or shorter than its input's minLen.
	 */
	private String buildDialStr() {
		ArrayList<Input> inputs = inputPage.getInputList().getInputs();
		String[] inputVals = adapter.getAllInputVals();
		String res = inputPage.getShortcode();
		for (int i = 0; i < inputs.size(); i++) {
			Input input = inputs.get(i);
			String val = Util.nonNull(inputVals[i]).trim();
			if (val.equals("")) {
				Util.showToast(this, Lang.getStrByLang(getString(R.string.msg_pleaseEnter)) + input.getKey(), Toast.LENGTH_SHORT);
				return null;
			}
			if (val.length() < input.getMinLen()) {
				Util.showToast(this, String.format(Lang.getStrByLang(getString(R.string.msg_minLenErrTmpl)), input.getKey(), input.getMinLen()), Toast.LENGTH_SHORT);
				return null;
			}
			res = Util.replaceStr(res, String.valueOf(input.getPos()), val);
		}
		return res;
	}

	private void dialOrAddToFav(int buttonResId) {
		dialStr = buildDialStr();
		if (dialStr == null) {
			return;
		}
		if (buttonResId == R.id.btAddToFav) {
			FavStore.chkAndAdd_toast(getApplicationContext(), inputPage.getId(), inputPage.getTitle(), dialStr);
		} else if (inputPage.getCharge() == null || inputPage.getCharge().equals("")) {
			Util.dial(this, dialStr);
		} else {
			showDialog(DIALOG_CHARGINGSHORTCODE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(inputPage.getTitle() + "\n" + inputPage.getCharge() + "\n"
				+ Lang.getStrByLang(getString(R.string.msg_chargingShortcode)))
			.setCancelable(false)
			.setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Util.dial(GenericInputPage.this, dialStr);
				}
			})
			.setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), DialogIntf_OnClickListener_Cancel.getInstance());
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != Util.REQCODE_PICKCONTACT || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Cursor cursor = getContentResolver().query(data.getData(),
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				adapter.setInputValAndNodifyAdapter(Util.getAllDigits(cursor.getString(0)), true);
			}
			cursor.close();
		}
	}
}
