/*
 * Shows a title and a text body passed in through arguments. When no body text is given, it loads
 * the body from an asset or raw resource and parses it as HTML on a background coroutine. When the
 * download option is on, a clickable phrase lets the user save the title and the currently
 * displayed text as a .txt file under the downloads area. A snackbar then reports where the file
 * went and offers to open a viewer. The snackBar field is shared by the link click and the save
 * step, so clicks made while a snackbar is showing are ignored.
 */
package com.oplus.phonemanager.privacy

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.LinkSpan
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SdCardFileRemover
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.os.OplusUsbEnvironment
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.privacy.allregion.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class HtmlTextFragment: BaseFragment() {

    companion object {
        private const val TAG = "HtmlTextFragment"
    }

    /**
     * The last snackbar shown; it is checked so that a new save is skipped while it is still
     * visible.
     */
    private var snackBar: COUISnackBar? = null
    /**
     * Read once in onViewCreated; while it is false, the HTML content loaded from a file gets
     * scroll handling.
     */
    private var isSetupAndProvisioned = false

    /**
     * Covers the first occurrence of linkText with both the click span and a link-colour span over
     * the same range. For example, text "Tap here now" with linkText "here" gives the range 4..8.
     * The colour comes from a theme attribute resolved against the current context.
     */
    private fun buildLinkText(text: String, linkText: String, span: Any): SpannableStringBuilder {
        val start = text.indexOf(linkText)
        val end = start + linkText.length
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val colorLinkSpan = context?.let {
            ForegroundColorSpan(ColorUtils2.getAttrColor(it, com.support.appcompat.R.attr.couiColorLink))
        }
        ssb.setSpan(colorLinkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Chooses the link wording by isRaw, embeds it in the download sentence and makes that wording
     * clickable; LinkMovementMethod is what lets the span receive clicks.
     */
    private fun initDownloadText(downLoadText: TextView, contentTextView: TextView, titleName: String, isRaw: Boolean) {
        val textId = if (isRaw) {
            R.string.click_download_limited
        } else {
            R.string.click_download
        }
        val fileName = getString(textId)
        val str = getString(R.string.download_user_agreement, fileName)
        downLoadText.movementMethod = LinkMovementMethod.getInstance()
        downLoadText.text = buildLinkText(str, fileName, object: LinkSpan(requireContext()) {
            override fun onClick(view: View) {
                // A click is ignored while the previous save snackbar is still on screen.
                if (null != snackBar && snackBar?.isShown==true) {
                    PhoneManagerLog.debug(TAG,"SnackBar is showing,return")
                    return
                }
                // The file is written on the background dispatcher, and the snackbar is then shown
                // back on the main dispatcher.
                lifecycle.coroutineScope.launch(DispatcherProvider.background()) {
                    val folderName = File.separator + getString(com.oplus.phonemanager.common.R.string.secure_safe_str_title)
                    // A relative path (downloads directory plus folder), used later by the viewer
                    // intent; downloadFilePath is the absolute path used for writing.
                    val folderIntegralName = android.os.Environment.DIRECTORY_DOWNLOADS + folderName
                    val downloadFilePath = SdCardFileRemover.getDownloadRootPath() + folderName
                    // 文件名
                    val fileNameTxt = titleName + ".txt"
                    // 需要导出的数据
                    val dataList: MutableList<String> = ArrayList()
                    // The export is the title, a newline entry, then whatever text the content
                    // view holds at click time, so content still loading is not included.
                    dataList.add(titleName)
                    dataList.add("\n")
                    val content = contentTextView.text.toString()
                    dataList.add(content)

                    SdCardFileRemover.writeToFile(dataList, downloadFilePath, fileNameTxt)
                    withContext(DispatcherProvider.main()) {
                        saveAndShowSnackBar(folderIntegralName, downloadFilePath)
                    }
                }
            }
        })
    }

    /**
     * Builds the intent for the snackbar action. If that viewer package is installed and enabled,
     * the intent targets the saved folder through a CurrentDir extra built from the internal
     * storage path. Otherwise it falls back to the generic downloads view action.
     */
    private fun saveAndShowSnackBar(downloadDir: String, downloadFilePath: String) {
        // Checked again because another snackbar may have appeared while the file was being
        // written.
        if (null != snackBar && snackBar?.isShown == true) {
            PhoneManagerLog.debug(TAG, "SnackBar is showing,return")
            return
        }
        val context = requireContext()

        var packageName = "com.oneplus.filemanager"
        var intent = Intent()
        if (PackageUtils.isPackageInstalled(context, "com.oneplus.filemanager") &&
            PackageUtils.isPackageEnabled(context, "com.oneplus.filemanager")) {
            intent.action = "oplus.intent.action.filemanager.BROWSER_FILE"
            intent.putExtra("CurrentDir", OplusUsbEnvironment.getInternalPath(context) + File.separator + downloadDir)
        } else {
            packageName = "com.google.android.documentsui"
            intent.action = "android.intent.action.VIEW_DOWNLOADS"
        }

        // The "saved to" text names the chosen app by its label, and falls back to the folder path
        // when the label is null or empty.
        var name: String = downloadFilePath
        val appName = PackageUtils.getAppLabel(context, packageName)
        if (!appName.isNullOrEmpty()) {
            name = appName.toString()
        }
        val snackBarStr = getString(com.oplus.phonemanager.common.R.string.common_saved_to, name)
        val snackBarViewStr = getString(com.oplus.phonemanager.common.R.string.common_goto_view)
        // The snackbar is attached to the window's decor view and is given a duration of 2000.
        snackBar = COUISnackBar.w(requireActivity().window.decorView, snackBarStr, 2000)
        // The action callback launches the intent prepared above through onSnackBarAction.
        snackBar?.y(snackBarViewStr) { view ->  onSnackBarAction(snackBar, intent, view) }
        snackBar?.z()
    }

    private fun onSnackBarAction(snackBar: COUISnackBar?, intent: Intent, view: View) {
        // Starts the prepared intent using the snackbar's context.
        AppControlIntents.startActivity(snackBar!!.context, intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_html_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTextView = view.findViewById<TextView>(R.id.title_text)
        val contentTextView = view.findViewById<TextView>(R.id.content_text)
        val downloadTextView = view.findViewById<TextView>(R.id.download_text)

        // Missing string arguments become empty or null, the resource id becomes 0, and missing
        // flags become false.
        val fileName = arguments?.getString("key_file_name")
        val titleName = arguments?.getString("key_title_name") ?: ""
        val content = arguments?.getCharSequence("key_content_text")?: ""
        val rawResId = arguments?.getInt("key_raw_res_id", 0) ?: 0
        val downloadVisible = arguments?.getBoolean("key_download_visible",false) ?: false
        val isRaw = arguments?.getBoolean("key_is_raw_res", false) ?: false

        context?.let {
            isSetupAndProvisioned = FeatureOption.isSetupAndProvisioned(it)
        }

        // Text passed in takes priority. The file is read only when that text is empty, and if
        // fileName is also null, both views keep their inflated text.
        if (content.isEmpty()) {
            if (null != fileName) {
                lifecycle.coroutineScope.launch(DispatcherProvider.background()) {
                    // Reading and HTML parsing (legacy mode) happen off the main thread; the views
                    // are touched only inside the main-dispatcher block.
                    val str = AppFileUtils.readTextFromAssetsFile(requireContext(),fileName, isRaw, rawResId)
                    val textContent = Html.fromHtml(str.toString(), Html.FROM_HTML_MODE_LEGACY)
                    withContext(DispatcherProvider.main()) {
                        contentTextView.text = textContent
                        if (!isSetupAndProvisioned) {
                            // Scrolling is enabled only when the device is not yet set up and
                            // provisioned.
                            contentTextView.movementMethod = ScrollingMovementMethod.getInstance()
                        }
                        titleTextView.text = titleName
                    }
                }
            }
        } else {
            contentTextView.text = content
            titleTextView.text = titleName
        }

        // The download link is shown and wired up only when requested; otherwise the view keeps
        // the visibility set in its layout.
        if (downloadVisible) {
            downloadTextView.visibility = View.VISIBLE
            initDownloadText(downloadTextView, contentTextView, titleName, isRaw)
        }
    }
}
