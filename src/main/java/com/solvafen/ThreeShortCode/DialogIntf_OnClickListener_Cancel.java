/*
 * Shared dialog button listener that cancels the dialog it is attached to. getInstance creates one
 * instance on first call and returns that same instance to every caller.
 */
package com.solvafen.ThreeShortCode;

import android.content.DialogInterface;

class DialogIntf_OnClickListener_Cancel implements DialogInterface.OnClickListener {
   final String tag = "DialogIntf_OnClickListener_Cancel";

   public void onClick(DialogInterface dialog, int id) {
     Log.i(tag, "onClick: clicked No");

     dialog.cancel();
   }

   /**
    * Holds the single instance and stays null until the first getInstance call.
    */
   static DialogIntf_OnClickListener_Cancel selfObj = null;

   public static DialogIntf_OnClickListener_Cancel getInstance() {
     if (selfObj == null) {
       selfObj = new DialogIntf_OnClickListener_Cancel();
     }

     return selfObj;
   }
}
