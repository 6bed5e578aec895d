/*
 * Shows the about screen. It sets a localized title, then a passage with the app version name and
 * the version read from the device config file. When that second version cannot be read, the
 * passage shows N/A instead.
 */
package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.os.Bundle;

public class AboutUsPage extends GenericPage {
   final String tag = "AboutUsPage";

   /**
    * Reads the version tag from the device config file. Any exception is logged and leaves the
    * result null, including the one thrown when the read returns null and is then dereferenced.
    */
   private String getDeviceFileConfigVer(Context context) {
      String ret = null;

      int[] error = new int[1];
      try {
         Version version = (Version) Config.readTagFromConfig(Config.CONFIGSOURCE_DEVICEFILE, Config.getConfigFileNamePrefix(context), Config.TAG_VERSION, context, Lang.getCurLang(), error);
         ret = version.getVersion();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return ret;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.aboutuspage);

      Util.findTextViewAndSetTextByLang(this, R.id.tvTitle, R.string.titlebar_aboutus);

      String deviceFileConfigVer = getDeviceFileConfigVer(getApplicationContext());
      // A null version means the read failed, so the passage still shows with N/A in its place.
      if (deviceFileConfigVer == null)
         deviceFileConfigVer = "N/A";
      String msg = (Lang.getStrByLang(getString(R.string.aboutus_version))) + "\n" + "(V" + Util.getAppVerName(getApplicationContext()) + ")" + "\n" + "\n"
         + Lang.getStrByLang(getString(R.string.aboutus_update)) + "\n" + "(V" + deviceFileConfigVer + ")";

      Util.findTextViewAndSetText(this, R.id.tvPassage, msg);

   }

}
