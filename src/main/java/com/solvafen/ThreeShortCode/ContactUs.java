/*
 * Holds the contact-us content: a passage of text and a list of contact channels. It acts on a
 * channel by opening an email client, an SMS client or the dialer with that channel's dial string.
 * The list is set from outside and read by the contact page.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;

import java.util.ArrayList;

public class ContactUs {
   String passage;
   ArrayList<ContactUsChannel> contactUsChannels;

   final String tag = "ContactUs";

   public static final int ERR_CHANNELTYPE_NOT_FOUND = -1;
   public static final int RET_OK = 0;

   public ContactUs() {
      passage = null;
      contactUsChannels = null;
   }

   public String getPassage() {
      return passage;
   }

   public void setPassage(String passage) {
      this.passage = passage;
   }

   public ArrayList<ContactUsChannel> getContactUsChannels() {
      return contactUsChannels;
   }

   public void setContactUsChannels(ArrayList<ContactUsChannel> contactUsChannels) {
      this.contactUsChannels = contactUsChannels;
   }

   /** @return null if not found. */
   public String findDialStrForChannelType(int channelType) {
      // A linear scan that stops at the first channel whose type matches, so with duplicate types
      // the earliest channel's dial string wins. A null channel list also yields null, and so does
      // a match whose dial string is null.
      String ret = null;

      if (contactUsChannels != null) {
         boolean found = false;
         for (int i = 0; !found && (i < contactUsChannels.size()); i++) {
            ContactUsChannel contactUsChannel = contactUsChannels.get(i);
            if (contactUsChannel.getLinkifyType() == channelType) {
               found = true;
               ret = contactUsChannel.getDialStr();
            }
         }
      }

      Log.i(tag, "findDialStrForChannelType: returning " + ret);
      return ret;
   }

   /*
    * Supports TYPE_EMAIL, TYPE_SMS, TYPE_PHONE
    */
   public int contactByChannelType(Context context, ContactUsChannel channel) {
      // channel must be non-null, and its type picks the app to open. A null dial string returns
      // ERR_CHANNELTYPE_NOT_FOUND and opens nothing. Any other type, such as TYPE_iCHAT, falls to
      // default and still returns RET_OK.
      int channelType = channel.getLinkifyType();
      Log.i(tag, "contactByChannelType: begins, channelType=" + channelType);
      int ret = RET_OK;

      String dialStr = channel.getDialStr();
      if (dialStr == null) {
         ret = ERR_CHANNELTYPE_NOT_FOUND;
         Log.e(tag, "contactByChannelType: channelType " + channelType + " is not found in Config.");
      } else {
         switch (channelType) {
         case ContactUsChannel.TYPE_EMAIL:
            // The email subject is a resource string passed through the current-language lookup.
            String emailSubject = Lang.getStrByLang(context.getString(R.string.email_subject));

            Util.invokeEmailClient(context, dialStr, emailSubject);
            break;

         case ContactUsChannel.TYPE_SMS:
            Util.invokeSmsClient(context, dialStr);
            break;
         case ContactUsChannel.TYPE_PHONE:
            Util.dial(context, dialStr);
            break;

         default:
            break;
         }
      }

      return ret;
   }

}
