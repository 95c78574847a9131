/*
 * Shows text in a TextView, taken either directly from the fragment arguments or, when that is
 * empty, from an HTML asset file that is read and parsed on the IO dispatcher. The setup check
 * stored in mFeatureEnable decides whether the TextView gets its own scrolling.
 */
package com.oplus.phonemanager.privacy

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.privacy.allregion.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 第三方HTML文本Fragment
 */
class ThirdPartyHtmlTextFragment : BaseFragment() {
  companion object {
  }

  /**
   * Set in onViewCreated before the coroutine is launched, so the coroutine only reads it.
   */
  private var mFeatureEnable = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_third_party_html_text, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val contentTextView = view.findViewById<TextView>(R.id.content_text)
    val rawResId = arguments?.getString("key_file_name")
    // A missing argument becomes an empty string, so absent and empty text both fall through to
    // the asset file.
    val contentText = arguments?.getCharSequence("key_content_text") ?: ""
    context?.let {
      mFeatureEnable = FeatureOption.isSetupAndProvisioned(it)
    }
    if (contentText.isNotEmpty()) {
      contentTextView.text = contentText
    } else {
      // With neither text nor a file name, the TextView keeps whatever the layout gave it.
      rawResId?.let {
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
          val context = requireContext()
          val content = Html.fromHtml(AppFileUtils.readTextFromAssetsFile(
            context, it, false, 0).toString(), 0)
          // The TextView is updated on the main thread, so the code switches back after the IO
          // read.
          withContext(Dispatchers.Main) {
            contentTextView.text = content
            // Scrolling inside the TextView is turned on only when the device is not set up and
            // provisioned.
            if (!mFeatureEnable) {
              contentTextView.movementMethod = ScrollingMovementMethod.getInstance()
            }
          }
        }
      }
    }
  }
}
