/*
 * Screen that reads contact-us data from the device config file and shows its passage and a list
 * of channels. Tapping a TYPE_iCHAT channel shows a progress bar and starts an asynchronous check
 * with this page as its parameter. Tapping any other channel opens a yes/no dialog whose id is the
 * channel type. The tapped channel is kept in selectedChannel, which the yes button later passes
 * to ContactUs.contactByChannelType. If the config cannot be read, the config is copied from the
 * app to the device and the screen goes back.
 */
package com.solvafen.ThreeShortCode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUsPage extends GenericPage {
   final String tag = "ContactUsPage";

   private Context context = null; // A generic context, can be used for creating the arrayView or other views in the arrayView.
   private ContactUs contactUs = null;
   private ArrayList<ContactUsChannel> contactUsChannels = null;
   private ProgressBar waitPb;
   /**
    * Set just before showDialog and read by the dialog listener when yes is tapped, so it must be
    * set before any dialog is shown.
    */
   private ContactUsChannel selectedChannel = null;

   final int DIALOG_EMAIL3HOTLINE = 0;
   final int DIALOG_SMS3HOTLINE = 1;
   final int DIALOG_PHONE3HOTLINE = 2;
   /**
    * Indexed by dialog id, which equals the channel type 0 to 2, so the order must match the
    * DIALOG_ constants and the TYPE_ constants.
    */
   final int[] dialogMsgResIds = { R.string.msg_email3hotline, R.string.msg_sms3hotline, R.string.msg_phone3hotline };

   private class MyDialogIntfOnClickListener implements DialogInterface.OnClickListener {
      final String tag = "ContactUsPage:myDialogIntfOnClickListener";
      int dialogId = -1;
      ContactUs contactUs = null;
      Context context = null;

      public MyDialogIntfOnClickListener(int dialogId, ContactUs contactUs, Context context) {
         this.dialogId = dialogId;
         this.contactUs = contactUs;
         this.context = context;
      }

      /**
       * The positive button contacts through the tapped channel, and any exception
       * shows an error toast. Any other button cancels the dialog.
       */
      public void onClick(final DialogInterface dialog, final int which) {
         Log.i(tag, "onClick: begins, which=" + which);
         if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
               // selectedChannel is read from the outer page at click time, not captured when the
               // dialog was built, so a cached dialog still acts on the latest tapped channel.
               contactUs.contactByChannelType(context, selectedChannel);
            } catch (Exception e) {
               Log.e(tag, "onClick: Exception: " + e);
               e.printStackTrace();
               Util.showToastByLang(context, R.string.msg_errInvokeApp, Toast.LENGTH_LONG);
            }
         } else {
            dialog.cancel();
         }
      }
   }

   /**
    * The framework calls this the first time each id is shown, and then keeps the dialog and its
    * listener for later showDialog calls with that id.
    */
   @Override
   protected Dialog onCreateDialog(int dialogId) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builderSetMsg(builder, dialogId, contactUs, context);

      return builder.create();
   }

   /**
    * dialogId indexes dialogMsgResIds, so only ids 0 to 2 work, and a larger id throws
    * ArrayIndexOutOfBoundsException. One listener serves both buttons and tells them apart by
    * which. setCancelable(false) means the back key does not dismiss the dialog.
    */
   private void builderSetMsg(AlertDialog.Builder builder, int dialogId, ContactUs contactUs, Context context) {
      Log.i(tag, "builderSetMsg: begins, dialogId=" + dialogId);
      MyDialogIntfOnClickListener myDialogIntfOnClickListener = new MyDialogIntfOnClickListener(dialogId, contactUs, context);

      builder.setMessage(Lang.getStrByLang(getString(dialogMsgResIds[dialogId]))).setCancelable(false)
         .setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), myDialogIntfOnClickListener)
         .setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), myDialogIntfOnClickListener);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.i(tag, "onCreate: begins");

      // The application context is kept for the config read, the list adapter and the channel
      // actions.
      context = getApplicationContext();
      setContentView(R.layout.contactuspage);

      Util.findTextViewAndSetTextByLang(this, R.id.tvTitle, R.string.titlebar_contactus);
      waitPb = (ProgressBar) findViewById(R.id.waitPb);
      // Stays hidden until a TYPE_iCHAT channel is tapped.
      waitPb.setVisibility(View.INVISIBLE);

      // error is an out-parameter array for readTagFromConfig. Its value is not checked here; only
      // a null result counts as failure.
      int[] error = new int[1];
      try {
         contactUs = (ContactUs) Config.readTagFromConfig(Config.CONFIGSOURCE_DEVICEFILE, Config.getConfigFileNamePrefix(context), Config.TAG_CONTACTUS, context, Lang.getCurLang(), error);
      } catch (Exception e) {
         Log.e(tag, "onCreate: Exception: " + e);

         contactUs = null;
         e.printStackTrace();
      }

      if (contactUs == null) {
         Log.e(tag, "onCreate: Error returned from readTagFromConfig.");

         // On a failed read, the config is copied from the app to the device, given the app
         // version name, and the page closes.
         Config.copyFromAppToDevice(context, Util.getAppVerName(context));
         goBack();
      } else {
         Util.findTextViewAndSetText(this, R.id.tvPassage, contactUs.getPassage());

         final ListView lv = (ListView) findViewById(R.id.listv);
         // disabled the Scrollbar fading behaviour of the ListView
         ByReflection.invokeObjMethod(lv, "setScrollbarFadingEnabled", false);

         // The channel list must be non-null, because getItems reads its size at once.
         contactUsChannels = contactUs.getContactUsChannels();
         ArrayList<Item> items = getItems(contactUsChannels);
         MyCustomBaseAdapter adapter = new MyCustomBaseAdapter(this, items, R.layout.contactuspage_row, true, false, false, false, this);
         lv.setAdapter(adapter);

         // Item positions match contactUsChannels indices, because getItems builds one item per
         // channel in order, so the click listener indexes the channel list directly.
         MyOnItemClickListener myOnItemClickListener = new MyOnItemClickListener();
         lv.setOnItemClickListener(myOnItemClickListener);
      }
   }

   /**
    * The null scheme adds no prefix to the URL, and the null match filter accepts every match, so
    * the transform filter alone decides the URL.
    */
   public void addLink(TextView textView, String patternToMatch, final String link) {
      // every match of the pattern links to the given link
      Linkify.TransformFilter filter = new Linkify.TransformFilter() {
         public final String transformUrl(final Matcher match, String url) {
            return link;
         }
      };

      Linkify.addLinks(textView, Pattern.compile(patternToMatch), null, null, filter);
   }

   /**
    * Maps each channel to a list item in the same order: its description as main text, its dial
    * string as sub text, and its type.
    */
   protected ArrayList<Item> getItems(ArrayList<ContactUsChannel> channels) {
      Log.i(tag, "getItems:  begins, channels.size=" + channels.size());
      ArrayList<Item> items = new ArrayList<Item>();
      for (int i = 0; i < channels.size(); i++) {
         Item item = new Item();

         item.setMainDesc(channels.get(i).getDesc());

         item.setSubDesc(channels.get(i).getDialStr());
         item.setLinkifyType(channels.get(i).getLinkifyType());

         items.add(item);
      }

      return items;
   }

   protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {

      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         Log.i(tag, "onItemClick: begins, position=" + position);
         ContactUsChannel channel = contactUsChannels.get(position);

         // A TYPE_iCHAT tap neither sets selectedChannel nor opens a dialog. It shows the progress
         // bar and hands this page to the asynchronous task.
         if (channel.getLinkifyType() == ContactUsChannel.TYPE_iCHAT) {
            waitPb.setVisibility(View.VISIBLE);

            ArrayList<Object> asyncTaskParams = new ArrayList<Object>();
            asyncTaskParams.add(ContactUsPage.this);

            new IChatUtil.CheckHutchisonCustomerAsyncTask().execute(asyncTaskParams);
         } else {
            // The channel type doubles as the dialog id: 0 email, 1 SMS, 2 phone, matching the
            // order of dialogMsgResIds. For example, tapping an SMS channel shows dialog 1 with
            // msg_sms3hotline.
            int dialogId = channel.getLinkifyType();
            selectedChannel = channel;
            ContactUsPage.this.showDialog(dialogId);
         }
      }

   }

   /**
    * Public so code outside this class can hide the progress bar shown for a TYPE_iCHAT tap.
    */
   public void setPBInvisible() {
      this.waitPb.setVisibility(View.INVISIBLE);
   }// public void setPBInvisible()

}
