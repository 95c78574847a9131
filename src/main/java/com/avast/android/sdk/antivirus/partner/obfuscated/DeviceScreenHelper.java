/*
 * Reads display and action bar values from the wrapped Context's resources, configuration and
 * theme. Each call queries the Context again, so results follow the current configuration.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.appcompat.R;

public class DeviceScreenHelper {
   private Context context;

   private DeviceScreenHelper(Context context) {
      this.context = context;
   }

   public static DeviceScreenHelper create(Context context) {
      return new DeviceScreenHelper(context);
   }

   public boolean isTargetSdkBelow14() {
      return this.context.getApplicationInfo().targetSdkVersion < 14;
   }

   /**
    * Integer division rounds down, so a width of 1081 px gives 540.
    */
   public int getHalfScreenWidth() {
      return this.context.getResources().getDisplayMetrics().widthPixels / 2;
   }

   public boolean isSupported() {
      return true;
   }

   /**
    * Buckets the screen into a class from 2 to 5. A 411x731 dp portrait screen passes the outer
    * test and gets 3, because its width is at least 360 but under 500. Turned to 731x411, the
    * width exceeds 600, so it gets 5.
    */
   public int getScreenSizeClass() {
      Configuration config = this.context.getResources().getConfiguration();
      int width = config.screenWidthDp;
      int height = config.screenHeightDp;
      if (config.smallestScreenWidthDp <= 600 && width <= 600 && (width <= 960 || height <= 720) && (width <= 720 || height <= 960)) {
         return (width >= 500 || width > 640 && height > 480 || width > 480 && height > 640) ? 4 : (width >= 360 ? 3 : 2);
      } else {
         return 5;
      }
   }

   public int getMaxTabWidth() {
      return this.context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
   }

   public int getActionBarHeight() {
      TypedArray a = this.context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
      // Gives 0 when the theme sets no height. Without embedded tabs, the value is then capped at
      // the stacked maximum.
      int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
      Resources r = this.context.getResources();
      if (!this.isEmbedTabsEnabled()) {
         height = Math.min(height, r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
      }

      // Recycled only after both reads; the TypedArray must not be used afterwards.
      a.recycle();
      return height;
   }

   public boolean isEmbedTabsEnabled() {
      return this.context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
   }
}
