/*
 * Screen listing third-party information sharing: it sets a shared frame layout, titles the
 * toolbar, pads the scroll container, and hosts a ThirdPartyHtmlTextFragment. The fragment
 * receives an asset file name and optional ready-made text, and because the fragment prefers
 * non-empty text, the file is read only when that text is null.
 */
package com.oplus.phonemanager.privacy

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.widget.BaseActivity

class ThirdPartyInfoActivityNew : BaseActivity() {
  companion object {
  }

  private fun addHtmlTextFragment() {
    val thirdPartyHtmlTextFragment = ThirdPartyHtmlTextFragment()
    val arguments = Bundle()
    // Export-region builds get the exp asset, all others the new one.
    arguments.putString("key_file_name",
      if (FeatureOption.isAllExpRegion()) {
        "third_party_info_exp.html"
      } else {
        "third_party_info_new.html"
      }
    )
    // Formatted text is passed only when all three checks pass, and then the asset named above is
    // never read. A tablet in the same region and brand gets null and falls back to the asset.
    val content = if (FeatureOption.isRealme() &&
        FeatureOption.isAllExpRegion() && !FeatureOption.isTablet()) {
      HtmlCompat.fromHtml(
        getString(
          R.string.realme_third_party_info,
          PackageUtils.getAppName(this)
        ), HtmlCompat.FROM_HTML_MODE_LEGACY)
    } else {
      null
    }
    arguments.putCharSequence("key_content_text", content)
    thirdPartyHtmlTextFragment.arguments = arguments
    supportFragmentManager.beginTransaction()
      .replace(R.id.frame_layout, thirdPartyHtmlTextFragment).commit()
  }

  private fun applyTopPadding(layout: FrameLayout, topPadding: Int) {
    layout.setPadding(0, topPadding, 0, 0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.commom_framelayout)
    findViewById<COUIToolbar?>(R.id.toolbar)?.apply {
      this.title = getString(R.string.settings_third_party_info_sharging_list)
    }
    val layout = findViewById<FrameLayout>(R.id.scroll_layout)
    // The scroll container's top padding follows the value AppBarUtil passes to this callback. The
    // other sides are set to zero.
    AppBarUtil.setupOnUiThread(this) { topPadding ->
      applyTopPadding(layout, topPadding)
    }
    addHtmlTextFragment()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Toolbar up navigation closes the screen. Any other item goes to the base class.
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
