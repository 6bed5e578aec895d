/*
 * Page that finds a favourite item's page by id in the current language's menu. For layouts 4 and
 * 5 it opens a slide-up page; for layout 6 it asks the user to confirm dialing the item's short
 * code. The chosen short code, description and charge are stored in fields before a dialog is
 * shown, because onCreateDialog reads them. Each dialog is removed before being shown, so it is
 * rebuilt with the current values. A yes answer dials the stored code, and a no answer cancels
 * through the shared cancel listener.
 */
package com.solvafen.ThreeShortCode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class FavDialPage extends GenericPage {
   /**
    * Set by gotoAfav before any dialog is shown, and read by onCreateDialog.
    */
   String selectedShortcode = null;
   String selectedMainDesc = null;
   String selectedCharge = null;

   final String tag = "FavDialPage";
   final int DIALOG_CHARGINGSHORTCODE = 4;
   final int DIALOG_CONFIRM_DIAL = 5;

   Context context = null;

   /**
    * Runs each time a dialog is shown, because removeAndShowDialog drops the cached one first. An
    * id other than the two constants yields an empty dialog from the bare builder.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      switch (id) {
      case DIALOG_CHARGINGSHORTCODE:
         Log.i(tag, "onCreateDialog: creating a dialog for DIALOG_CHARGINGSHORTCODE");
         createConfirmDialChargingShortcodeDialog(builder, selectedShortcode, selectedMainDesc, selectedCharge);
         break;

      case DIALOG_CONFIRM_DIAL:
         createConfirmDialDialog(builder, selectedShortcode);
         break;

      default:
         break;
      }

      return builder.create();
   }

   /**
    * The positive listener captures shortcode when the dialog is built, so the dialog must be
    * rebuilt whenever the selection changes.
    */
   protected void createConfirmDialDialog(AlertDialog.Builder builder, String shortcode) {
      builder.setMessage(Util.getMenuDialNotice()).setCancelable(false)
         .setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogIntf_OnClickListener_directDial(shortcode))
         .setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), DialogIntf_OnClickListener_Cancel.getInstance());
   }

   protected void createConfirmDialChargingShortcodeDialog(AlertDialog.Builder builder, String shortcode, String mainDesc, String charge) {
      // For example, mainDesc "News" and charge "1.00" give three lines: News, 1.00, then the dial
      // notice.
      String message = mainDesc + "\n" + charge + "\n" + Util.getMenuDialNotice();

      builder.setMessage(message).setCancelable(false)
         .setPositiveButton(Lang.getStrByLang(getString(R.string.btYes_text)), new DialogIntf_OnClickListener_directDial(shortcode))
         .setNegativeButton(Lang.getStrByLang(getString(R.string.btNo_text)), DialogIntf_OnClickListener_Cancel.getInstance());
   }

   class DialogIntf_OnClickListener_directDial implements DialogInterface.OnClickListener {
      final String met = "DialogIntf_OnClickListener_directDial";
      String shortcode = null;

      public DialogIntf_OnClickListener_directDial(String shortcode) {
         this.shortcode = shortcode;
      }

      public void onClick(DialogInterface dialog, int id) {
         Log.i(tag, "DialogIntf_OnClickListener_directDial: clicked Yes, shortcode=" + shortcode);

         Util.dial(getApplicationContext(), shortcode);
      }
   }

   protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {
      final String tag = "FavPage:MyOnItemClickListener";
      ListView lv = null;
      public MyOnItemClickListener(ListView lv) {
         this.lv = lv;
      }

      public void onItemClick(AdapterView< ? > parent, View view, final int position, final long id) {
         Log.i(tag, "onItemClick: begins, position=" + position + ", id=" + id);

         // Reads the item from the list by position, so it follows whatever adapter lv holds. The
         // entry must be an Item, or the cast throws.
         Item item = (Item) lv.getItemAtPosition(position);

         gotoAfav(item.getPageId(), item.getMainDesc(), item.getSubDesc());
      }

   }

   protected void gotoAfav(String pageId, String mainDesc, String subDesc) {
      Log.i(tag, "gotoAfav: pageId=" + pageId + ", maindesc=" + mainDesc + ", subdesc=" + subDesc);

      // Menus are indexed by the current language code, so Lang.getCurLang must be a valid index
      // into the array from Globals.getMenus.
      Menu[] menus = Globals.getMenus();
      // A one-element array used as an out-parameter. findPageByIdFromMenu may fill it with the
      // found page's parent, which is only logged here.
      Page[] parentPage = { null };

      Page page = Util.findPageByIdFromMenu(menus[Lang.getCurLang()], pageId, parentPage);
      Log.i(tag, "gotoAfav: page == null is " + (page == null));

      if (parentPage[0] != null) {
         Log.i(tag, "gotoAfav: parentPage[0].getId is " + (parentPage[0].getId()));
      }
      if (page == null) {
         Log.e(tag, "gotoAfav: Selected PageId " + pageId + " not found in menus!");
      } else {
         // The sub description is taken as the short code to dial. It is set before the layout
         // switch so both dialog paths see it.
         selectedShortcode = subDesc;
         switch (page.getLayout()) {
         case Page.LAYOUT4:
         case Page.LAYOUT5:
            Util.showSlideUpPage(this, page, page.getTitle());
            break;

         // A non-empty charge shows the charging dialog with description and charge, while a null
         // or empty charge shows the plain confirm dialog. For example, charge "" goes to
         // DIALOG_CONFIRM_DIAL. Other layouts do nothing.
         case Page.LAYOUT6:
            selectedCharge = page.getCharge();
            if ((selectedCharge != null) && !(selectedCharge.equals(""))) {
               selectedMainDesc = mainDesc;
               removeAndShowDialog(DIALOG_CHARGINGSHORTCODE);
            } else {
               removeAndShowDialog(DIALOG_CONFIRM_DIAL);
            }
            break;

         default:
            break;
         }
      }
   }

   /**
    * removeDialog drops the cached dialog, so showDialog calls onCreateDialog again with the
    * current selected fields. Without it, the first dialog built for that id, with its captured
    * short code, would be reused.
    */
   protected void removeAndShowDialog(int dialog) {
      removeDialog(dialog);
      showDialog(dialog);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

   }


}
