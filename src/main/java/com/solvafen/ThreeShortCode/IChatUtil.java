/*
 * Helpers for the chat login flow: posting forms over HTTP, reading a quoted attribute from a
 * reply, showing simple alerts and opening the chat page in a viewer. Two AsyncTasks run the
 * network steps off the UI thread. One asks a server for the caller's number and either opens the
 * chat page with it or falls back to IChatLoginPage. The other sends the typed number and password
 * and maps the reply's code to opening the chat page, a wrong-password alert or a wrong-input
 * alert. Both rely on getResponseFromServer returning the string "-1" for any failure.
 */
package com.solvafen.ThreeShortCode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class IChatUtil {
	final static String tag = "IChatUtil";

	/**
	 * Maps the reply's code attribute: "1000" gives 1, "1001" gives -1, and a missing or any other
	 * code gives 0.
	 */
	public static int autheneticateUser(String responseText) {
		int i = 0;
		String code = getAttribute(responseText, "code");

		if (code != null) {
			Log.d("shortCodeApps", code);
			if (code.equals("1000")) {
				i = 1;
			} else if (code.equals("1001")) {
				i = -1;
			}
		}
		return i;
	}

	/**
	 * The number is encrypted with Coding.PBEncryption, Base64-encoded, then URL-encoded so it can
	 * be appended to a URL. The prefix comes from the device config for the current language; if
	 * reading fails or no prefix is found, a long toast is shown and nothing is opened.
	 */
	public static void gotoIChat(Context context, String phoneNumber) {

		// MSISDN encryption for iChat
		String phoneNumEnc = new String(Coding.b64Encode(Coding
				.PBEncryption(phoneNumber, "PBE_PASSWORD")));
		phoneNumEnc = Coding.URLEncode(phoneNumEnc);
		Log.d("shortCodeApps", "phoneNumEnc = " + phoneNumEnc);

		IChatInfo iChatInfo = null;
		int err[] = new int [1];
	
		try {
			iChatInfo = (IChatInfo) Config
					.readTagFromConfig(
							Config.CONFIGSOURCE_DEVICEFILE,
							Config.getConfigFileNamePrefix(context), Config.TAG_ICHATINFO,
							context, Lang.getCurLang(), err);
		} catch (Exception e) {
			Log.e(tag, "gotoIChat: Exception: " + e);
			iChatInfo = null;
			e.printStackTrace();
		}
		
		if (iChatInfo == null || iChatInfo.getUrlPrefix() == null) {

			Log.e(tag, "gotoIChat: Error returned from readTagFromConfig.");
			
			// show toast and return
			Util.showToast(context, Lang.getStrByLang(context
					.getString(R.string.msg_errReadingFromConfig)), Toast.LENGTH_LONG);
			return;
		}

		// The prefix may hold one text per language joined by ^, so it is narrowed to the current
		// language before the number is appended.
		String url = Lang.getStrByLang(iChatInfo.getUrlPrefix()) + phoneNumEnc;
		Log.d(tag, "gotoIChat: url=" + url);
		Uri uri = Uri.parse(url);

		Intent iChatIntent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(iChatIntent);
	}

	/**
	 * Returns the body only for HTTP 200; any other status or an exception leaves the default
	 * "-1". The connection manager is shut down in finally, so each call uses a fresh client.
	 */
	public static String getResponseFromServer(String uri, ArrayList<NameValuePair> form) {
		HttpPost request = new HttpPost(uri);
		String response = "-1";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			request.setEntity(new UrlEncodedFormEntity(form));
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.d("shortCodeApps", "SERVER RESPONSE = " + response);
			}
		} catch(Exception e) {
			Log.d("shortCodeApps", "Reach exception in getResponseFromServer");	
			Log.d("shortCodeApps", e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return response;
	}
	/**
	 * Expects attr, one separator character, then a quoted value, and reads the first occurrence
	 * of attr. Example: for src code="1000" and attr code, locAttr is 0, locQuote1 is 0+4+1 = 5,
	 * the closing quote is found from 6 at 10, and substring(6, 10) gives 1000. Returns null when
	 * attr or a closing quote is missing.
	 */
	private static String getAttribute(String src, String attr) {
		String s = null;
		int locAttr = src.indexOf(attr);
		if (locAttr != -1) {
			int locQuote1 = (locAttr + attr.length() + 1);
			int locQuote2 = src.indexOf("\"", locQuote1 + 1);
			if (locQuote2 != -1) {
				s = src.substring(locQuote1 + 1, locQuote2);
			}
		}

		return s;
	}
	/**
	 * The neutral button only dismisses the dialog and carries no other action.
	 */
	public static void displayAlert(Context context, String title, String msg, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNeutralButton(buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Makes up to retrymax + 1 = 2 attempts, retrying only on the "-1" failure value. A numeric
	 * reply is returned without its first three characters, e.g. 12345678 becomes 45678. A
	 * non-numeric reply stops the loop at once and keeps "-1".
	 */
	public static String checkHutchisonCustomer(){
		String uri = "http://m1.carrier.example/iphone_chk_msisdn";
		String result = "-1";
	
		int i, retrymax = 1;
		
		for (i=0; i<=retrymax; i++) {

			String responseText = getResponseFromServer(uri, new ArrayList<NameValuePair>()).trim();
			if(responseText.equals("-1")){
				continue;
			}
			else {
				try {
					Long.parseLong(responseText);	
				}catch (NumberFormatException e) {
					//server response is invalid
					Log.d("shortCodeApps", "Reach exception in check customer");
					break;
				}
							
				result = responseText.substring(3);
				break;
			}	
		}		
		return result;
	}
	/**
	 * The caller page arrives as element 0 of the single list argument.
	 */
	public static class CheckHutchisonCustomerAsyncTask extends
			AsyncTask<ArrayList<Object>, Void, String> {
		ContactUsPage callerContext;
		@Override
		protected void onPostExecute(String response) {
			callerContext.setPBInvisible();
			String phoneNumReturned = response;
			// A "-1" result opens IChatLoginPage for manual login; any other result is used as the
			// phone number for gotoIChat.
			if ( phoneNumReturned.equals("-1")){
				Util.callActivity(callerContext, IChatLoginPage.class, 0, 0);
			}
			else{
				
				IChatUtil.gotoIChat(callerContext, phoneNumReturned);	
			}
			super.onPostExecute(response);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<Object>... params) {
			callerContext = (ContactUsPage) params[0].get(0);

			return checkHutchisonCustomer();
		}
	}
	/**
	 * Expects one list holding the login page, the phone number and the password at indexes 0..2.
	 */
	public static class AuthenticateAsyncTask extends
	AsyncTask<ArrayList<Object>, Void, String> {
		IChatLoginPage callerContext;
		String phoneNumber;
		String password;
		
		@Override
		protected void onPostExecute(String responseText) {
			callerContext.setPBInvisible();
			// A null result, meaning the request failed, only hides the spinner; no alert is
			// shown.
			if(responseText != null){
				int authenticationPass = IChatUtil.autheneticateUser(responseText);
				String title;
				String msg;
				String buttonText;
				if (authenticationPass == 1) {
					//proceed
					IChatUtil.gotoIChat(callerContext, phoneNumber);
				} else if (authenticationPass == -1){
					title = Lang.getStrByLang(callerContext.getString(R.string.title_wrongpass_dl));
					msg = Lang.getStrByLang(callerContext.getString(R.string.msg_wrongpass_dl));
					buttonText = Lang
							.getStrByLang(callerContext.getString(R.string.btCancel_text));
					IChatUtil.displayAlert(callerContext, title, msg, buttonText);
				}
				else {
					title = Lang.getStrByLang(callerContext.getString(R.string.title_wronginput_dl));
					msg = Lang
							.getStrByLang(callerContext.getString(R.string.msg_wronginput_dl));
					buttonText = Lang
							.getStrByLang(callerContext.getString(R.string.btCancel_text));
					IChatUtil.displayAlert(callerContext, title, msg, buttonText);
				}
				super.onPostExecute(responseText);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<Object>... params) {
			callerContext = (IChatLoginPage) params[0].get(0);
			phoneNumber = (String)params[0].get(1);
			password = (String)params[0].get(2);
			String uri = "http://wsp4.carrier.example/i_cps/ifun?sid=SERVICE_SID&ServiceID=SERVICE_ID&AccountID=ACCOUNT_ID&UserID=USER_ID&UserPwd=USER_PASSWORD"
					+ "&lang=EN";
			// The number and password go in the form body, out of the URL.
			ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("msisdn", phoneNumber));
			form.add(new BasicNameValuePair("ServicePwd", password));
			String responseText;
			responseText = getResponseFromServer(uri, form);
			// Turns the "-1" failure value into null, which onPostExecute treats as no reply.
			if(responseText.equals("-1")){
				responseText = null;
			}
			return responseText;		
			}
	}
	
}
