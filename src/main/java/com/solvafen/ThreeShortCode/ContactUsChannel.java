/*
 * Plain holder for one contact channel: display text, indent, dial string and a type code taken
 * from the four constants.
 */
package com.solvafen.ThreeShortCode;

public class ContactUsChannel {
   /*
    * TYPE_iCHAT channels are checked asynchronously before they are used.
    */

   public static final int TYPE_EMAIL = 0;
   /**
    * Values 0 to 2 also serve as dialog ids in ContactUsPage, which indexes its message array by
    * them.
    */
   public static final int TYPE_SMS = 1;
   public static final int TYPE_PHONE = 2;
   public static final int TYPE_iCHAT = 3;

   int indent = 0;
   String desc = null;
   String dialStr = null;
   /**
    * A new channel counts as TYPE_EMAIL until setLinkifyType is called.
    */
   int linkifyType = TYPE_EMAIL;

   public int getLinkifyType() {
      return linkifyType;
   }

   public void setLinkifyType(int linkifyType) {
      this.linkifyType = linkifyType;
   }

   public int getIndent() {
      return indent;
   }

   public void setIndent(int indent) {
      this.indent = indent;
   }

   public String getDesc() {
      return desc;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   public String getDialStr() {
      return dialStr;
   }

   public void setDialStr(String dialStr) {
      this.dialStr = dialStr;
   }

}
