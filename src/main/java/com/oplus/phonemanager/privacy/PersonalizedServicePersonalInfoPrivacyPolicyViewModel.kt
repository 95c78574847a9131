/*
 * Builds the four text sections of a privacy policy screen and publishes them together through a
 * StateFlow. loadContent resets a shared counter and launches one background coroutine per
 * section: a brand-chosen string on top, two HTML assets in the center and bottom, and a
 * brand-chosen contact block last. Each coroutine stores its result in its own field and then
 * bumps the counter. A coroutine that sees all four counted emits the array in fixed top, center,
 * bottom, contact order, so the order in which they finish never changes the layout.
 */
package com.oplus.phonemanager.privacy

import android.app.Application
import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.privacy.allregion.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PersonalizedServicePersonalInfoPrivacyPolicyViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Starts as four empty strings, and its size of four is also the target that
     * isAllSectionsLoaded compares the counter against.
     */
    private val mutableContents =
        MutableStateFlow<Array<CharSequence>>(arrayOf("", "", "", ""))
    val contents: StateFlow<Array<CharSequence>> = mutableContents.asStateFlow()

    /**
     * update applies each increment atomically, so coroutines finishing at the same time are each
     * counted.
     */
    private val loadedSectionCount = MutableStateFlow(0)
    private var topText: CharSequence = ""
    private var centerText: CharSequence = ""
    private var bottomText: CharSequence = ""
    private var bottomContactText: CharSequence = ""

    // True once every section has reported in; only then are the contents published.
    val isAllSectionsLoaded: Boolean
        get() = loadedSectionCount.value == mutableContents.value.size

    /**
     * If either name is null or empty, its loader launches nothing, the counter stops at three,
     * and contents keep the initial empty strings.
     */
    fun loadContent(centerHtml: String, bottomHtml: String) {
        // Reset so that a repeated call counts its own four completions from zero.
        loadedSectionCount.value = 0
        loadTopContent()
        loadCenterContent(centerHtml)
        loadBottomContent(bottomHtml)
        loadBottomContactContent()
    }

    private fun loadTopContent() {
        viewModelScope.launch(DispatcherProvider.background()) {
            PhoneManagerLog.debug(TAG, "[loadTopContent]")
            // The FeatureOption brand checks pick the resource; the first matching branch wins,
            // and the generic string is the fallback.
            val stringResId: Int =
                if (FeatureOption.isOnePBrand()) {
                    R.string.service_oneplus_01
                } else if (FeatureOption.isRealme()) {
                    R.string.service_realme_01
                } else {
                    R.string.service_01
                }
            // The leading newline pushes the top text down by one line.
            topText = "\n" + getApplication<Application>().applicationContext.getString(stringResId)
            loadedSectionCount.update { it + 1 }
            // Example: if this coroutine finishes third, the count reads 3 rather than 4, so it
            // emits nothing and leaves publishing to a later finisher.
            if (isAllSectionsLoaded) mutableContents.emit(
                arrayOf(topText, centerText, bottomText, bottomContactText)
            )
        }
    }

    private fun loadCenterContent(html: String?) {
        html?.let {
            if (it.isNotEmpty()) {
                viewModelScope.launch(DispatcherProvider.background()) {
                    PhoneManagerLog.debug(TAG, "[loadCenterContent]")
                    // Receives an asset file name, not markup; toSpannedHtml reads that file.
                    centerText = toSpannedHtml(html)
                    loadedSectionCount.update { it + 1 }
                    if (isAllSectionsLoaded) mutableContents.emit(
                        arrayOf(topText, centerText, bottomText, bottomContactText)
                    )
                }
            }
        }
    }

    private fun loadBottomContent(html: String?) {
        html?.let {
            if (it.isNotEmpty()) {
                viewModelScope.launch(DispatcherProvider.background()) {
                    PhoneManagerLog.debug(TAG, "[loadBottomContent]")
                    bottomText = toSpannedHtml(html)
                    loadedSectionCount.update { it + 1 }
                    if (isAllSectionsLoaded) mutableContents.emit(
                        arrayOf(topText, centerText, bottomText, bottomContactText)
                    )
                }
            }
        }
    }

    private fun loadBottomContactContent() {
        viewModelScope.launch(DispatcherProvider.background()) {
            PhoneManagerLog.debug(TAG, "[loadBottomContactContent]")
            // The secondary id stays 0 outside HTML mode, where it is never read.
            val stringPrimaryResId: Int
            val stringSecondaryResId: Int
            val htmlMode: Boolean
            if (FeatureOption.isOnePBrand()) {
                stringPrimaryResId = R.string.service_oneplus_27
                stringSecondaryResId = R.string.service_oneplus_28
                htmlMode = true
            } else if (FeatureOption.isRealme()) {
                stringPrimaryResId = R.string.service_realme_27
                stringSecondaryResId = 0
                htmlMode = false
            } else {
                stringPrimaryResId = R.string.service_27
                stringSecondaryResId = 0
                htmlMode = false
            }
            val context = getApplication<Application>().applicationContext
            val contactDetailText = context.getString(stringPrimaryResId)
            bottomContactText = if (htmlMode) {
                val contactScreenName = context.getString(stringSecondaryResId)
                // Joins the primary and secondary strings with a line break and a bold bullet,
                // then parses the result in legacy mode.
                HtmlCompat.fromHtml(
                    contactDetailText + "<br/><b>•</b> " + contactScreenName,
                    HtmlCompat.FROM_HTML_MODE_LEGACY,
                )
            } else {
                // Outside HTML mode, the raw string goes to AppFileUtils.getTranslateLineText
                // instead of an HTML parser.
                AppFileUtils.getTranslateLineText(context, contactDetailText)
            }
            loadedSectionCount.update { it + 1 }
            // This is the same check the other loaders make, and the array is rebuilt from all
            // four fields at the moment of emitting.
            if (isAllSectionsLoaded) {
                mutableContents.emit(
                    arrayOf(
                        topText,
                        centerText,
                        bottomText,
                        bottomContactText,
                    )
                )
            }
        }
    }

    /**
     * Reads the named asset through AppFileUtils.readTextFromAssetsFile and parses it in legacy
     * HTML mode; a null name parses an empty string.
     */
    private fun toSpannedHtml(html: String?): Spanned {
        return HtmlCompat.fromHtml(
            html?.let { AppFileUtils.readTextFromAssetsFile(getApplication<Application>().applicationContext, it, false, 0).toString() } ?: "",
            HtmlCompat.FROM_HTML_MODE_LEGACY,
        )
    }

    companion object {
        private const val TAG = "PersonalizedServicePersonalInfoPrivacyPolicyViewModel"
    }
}
