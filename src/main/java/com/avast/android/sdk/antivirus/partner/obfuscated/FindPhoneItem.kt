/*
 * Defines a tool item that opens an external find-phone app through a fixed action and package.
 * isEnabled shows the item only on a China-region, non-tablet device where isIntentAvailable
 * accepts that action and package, and logs the result. onItemClick builds an intent with the same
 * action and package and passes it to startIntent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class FindPhoneItem : ToolItem() {
  override fun getItemKey(): String = "safety_tool_item_find_phone"

  override fun getIconRes(): Int = R.drawable.safety_ic_tool_find_phone

  override fun getTitleRes(): Int = R.string.service_find_phone

  override fun isEnabled(): Boolean {
    val enable = FeatureOption.isChinaRegion() && !FeatureOption.isTablet() && isIntentAvailable(ACTION_LAUNCH, FIND_PHONE_SERVICE_PACKAGE)
    PhoneManagerLog.info(TAG, "enable = $enable")
    return enable
  }

  override fun onItemClick(context: Context) {
    val intent = Intent(ACTION_LAUNCH)
    intent.setPackage(FIND_PHONE_SERVICE_PACKAGE)
    intent.putExtra("navigate_parent_package", context.packageName)
    // NEW_TASK lets the launch go ahead when the given Context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startIntent(context, intent)
  }

  companion object {
    private const val TAG = "FindPhoneItem"
    private const val ACTION_LAUNCH = "com.oplus.findmyphone.LAUNCHER"
    private const val FIND_PHONE_SERVICE_PACKAGE = "com.oplus.findmyphone"
  }
}
