/*
 * Shows the user agreement by hosting an HtmlTextFragment in the shared frame layout. The toolbar
 * is left untitled, and the title travels in the fragment arguments. The document is a raw
 * resource chosen by region and brand. The fragment is told to treat it as a raw resource, is
 * given an empty file name, and is asked to show its download control.
 */
package com.oplus.phonemanager.privacy

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.privacy.allregion.R as AllRegionR

/**
 * 用户协议Activity
 */
class UserAgreementActivity : BaseActivity() {
  companion object {
  }

  private fun addAgreementFragment() {
    val htmlTextFragment = HtmlTextFragment()
    val arguments = Bundle()
    arguments.putString("key_file_name", "")
    arguments.putInt("key_raw_res_id", selectAgreementRawRes())
    arguments.putString("key_title_name", getString(AllRegionR.string.settings_user_agreement_limited))
    arguments.putBoolean("key_download_visible", true)
    arguments.putBoolean("key_is_raw_res", true)
    htmlTextFragment.arguments = arguments
    supportFragmentManager.beginTransaction()
      .replace(R.id.frame_layout, htmlTextFragment).commit()
  }

  /**
   * Picks one of six raw resources. The region decides between the plain and exp families, then
   * the first brand check that passes picks its variant, and the default covers everything else.
   * For example, a non-China build that fails the first brand check but passes the second gets
   * user_agreement_rm_exp.
   */
  private fun selectAgreementRawRes(): Int {
    return if (FeatureOption.isChinaRegion()) {
      // Order matters: a build that passes both brand checks gets this first branch's resource.
      if (FeatureOption.isOnePlusDiffCompany()) {
        AllRegionR.raw.user_agreement_op
      } else if (FeatureOption.isRealme()) {
        AllRegionR.raw.user_agreement_rm
      } else {
        AllRegionR.raw.user_agreement
      }
    } else {
      if (FeatureOption.isOnePlusDiffCompany()) {
        AllRegionR.raw.user_agreement_op_exp
      } else if (FeatureOption.isRealme()) {
        AllRegionR.raw.user_agreement_rm_exp
      } else {
        AllRegionR.raw.user_agreement_exp
      }
    }
  }

  private fun applyTopPadding(layout: FrameLayout, topPadding: Int) {
    layout.setPadding(0, topPadding, 0, 0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.commom_framelayout)
    findViewById<COUIToolbar?>(R.id.toolbar)?.apply {
      // The title is blank because the agreement title is passed in the fragment arguments.
      this.title = ""
    }
    val layout = findViewById<FrameLayout>(R.id.scroll_layout)
    // Only the top padding comes from the callback. The other sides are reset to zero each time it
    // runs.
    AppBarUtil.setupOnUiThread(this) { topPadding ->
      applyTopPadding(layout, topPadding)
    }
    addAgreementFragment()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Up navigation finishes the activity. Other items go to the base class.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
