/*
 * Collects a phone number and password, checks that both are numeric, then starts
 * IChatUtil.AuthenticateAsyncTask on them while a progress bar shows. The task calls
 * setPBInvisible when it finishes and decides from the server reply whether to open the chat page
 * or show an alert.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class IChatLoginPage extends GenericPage {

	final String tag = "IChatLoginPage";
	private Context context = null;
	private EditText phoneNumInput;
	private EditText passwordInput;
	private Button loginBtn;
	private ProgressBar waitPb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate: begins");
		context = this.getApplicationContext();

		setContentView(R.layout.ichatloginpage);
		Util.findTextViewAndSetTextByLang(this, R.id.tvTitle,
				R.string.titlebar_iChatLogin);
		
		Util.findTextViewAndSetTextByLang(this, R.id.phoneNumLbl,
				R.string.lblPhoneNum);
		Util.findTextViewAndSetTextByLang(this, R.id.passwordLbl,
				R.string.lblPassword);
		loginBtn = (Button) Util.findTextViewAndSetTextByLang(this, R.id.loginBtn,
				R.string.btLogin_text);
				
		phoneNumInput = (EditText) findViewById(R.id.phoneNum);
		passwordInput = (EditText) findViewById(R.id.password);
		// The listener is a field initializer, so it already exists when onCreate wires it here.
		loginBtn.setOnClickListener(authenticatePassword);
		waitPb = (ProgressBar) findViewById(R.id.waitPb);
		// Stays hidden until a login request is running.
		waitPb.setVisibility(ProgressBar.INVISIBLE);
	}
	/**
	 * Called by the authentication task on completion to hide the spinner.
	 */
	public void setPBInvisible() {
		this.waitPb.setVisibility(ProgressBar.INVISIBLE);
	}
	private View.OnClickListener authenticatePassword = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String phoneNumber = phoneNumInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			String title = null;
			String msg = null;

			String buttonText = null;

			// Both values must parse as a long after trimming; an empty field, letters or a number
			// beyond long range give the wrong-input alert and send no request.
			try {
				Long.parseLong(phoneNumber);
				Long.parseLong(password);
			} catch (NumberFormatException e) {
				title = Lang.getStrByLang(getString(R.string.title_wronginput_dl));
				msg = Lang
						.getStrByLang(getString(R.string.msg_wronginput_dl));
				buttonText = Lang
						.getStrByLang(getString(R.string.btCancel_text));
				IChatUtil.displayAlert(IChatLoginPage.this, title, msg, buttonText);
				return;
			}
			waitPb.setVisibility(ProgressBar.VISIBLE);
			// The task reads items by position (index 0 as the page, 1 as the phone number, 2 as
			// the password), so this order must be kept.
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(IChatLoginPage.this);
			params.add(phoneNumber);
			params.add(password);
			params.add(IChatLoginPage.this);
			new IChatUtil.AuthenticateAsyncTask().execute(params);
		}
	};
		
}
