/*
 * Shows a privacy-policy page with a fixed title and four text sections taken from the contents
 * flow of an activity-scoped view model. Sections 0 and 1 are set as plain text. Sections 2 and 3
 * go through addProtocolLinks and addFeedbackLink, which use addHrefText to find target phrases
 * and mark them with clickable spans in the theme link color. If the view model reports all
 * sections loaded, the current value is applied right away, and a collector tied to the view
 * lifecycle applies every later emission. Clicks open either a statement page in another package
 * or a browser with a feedback URL, and launch failures are only logged.
 */
package com.oplus.phonemanager.privacy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.LinkSpan
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PersonalizedServicePersonalInfoPrivacyPolicyBinding
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.privacy.allregion.R
import com.support.appcompat.R as AttrR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalizedServicePersonalInfoPrivacyPolicyFragment    : BindingFragment<PersonalizedServicePersonalInfoPrivacyPolicyBinding>() {
    companion object {
        private const val TAG: String = "PersonalizedServicePersonalInfoPrivacyPolicyFragment"

        fun newInstance(): PersonalizedServicePersonalInfoPrivacyPolicyFragment {
            return PersonalizedServicePersonalInfoPrivacyPolicyFragment()
        }
    }

    /**
     * activityViewModels shares this instance with the host activity, so loaded contents outlive a
     * recreated fragment view.
     */
    private val viewModel: PersonalizedServicePersonalInfoPrivacyPolicyViewModel by activityViewModels()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): PersonalizedServicePersonalInfoPrivacyPolicyBinding {
        return PersonalizedServicePersonalInfoPrivacyPolicyBinding.inflate(inflater, container, false)
    }

    override fun onBoundViewCreated(binding: PersonalizedServicePersonalInfoPrivacyPolicyBinding, savedInstanceState: Bundle?) {
        super.onBoundViewCreated(binding, savedInstanceState)

        binding.titleView.text = getString(R.string.service_00)

        binding.extraView.visibility = View.GONE

        // LinkMovementMethod makes the TextView send taps to clickable spans; without it the
        // LinkSpan onClick overrides would not run for these views.
        binding.contentView1.movementMethod = LinkMovementMethod.getInstance()
        binding.contentView2.movementMethod = LinkMovementMethod.getInstance()

        // Contents are read by index 0 to 3, so the list must hold at least four entries or
        // indexing throws.
        if(viewModel.isAllSectionsLoaded){
            val contents = viewModel.contents.value
            binding.contentView0.text = contents[0]
            binding.contentView1.text = contents[1]
            val contentText2 = contents[2]
            val contentText3 = contents[3]
            // Span building runs on IO and the results are posted back on Main. The launch is
            // cancelled with the view lifecycle, so the binding is not touched after the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val content2 = addProtocolLinks(contentText2)
                val content3 = addFeedbackLink(contentText3)
                withContext(Dispatchers.Main) {
                    binding.contentView2.text = content2
                    binding.contentView3.text = content3
                }
            }

            PhoneManagerLog.debug(TAG, "onViewCreated() LoadingComplete : update content")
        }

        // collect suspends for as long as the flow lives, and each emission rewrites all four
        // views.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.contents.collect { contents ->
                binding.contentView0.text = contents[0]
                binding.contentView1.text = contents[1]
                val content2 = addProtocolLinks(contents[2])
                val content3 = addFeedbackLink(contents[3])
                binding.contentView2.text = content2
                binding.contentView3.text = content3

                PhoneManagerLog.debug(TAG, "onViewCreated() : collect : update content")
            }
        }
    }

    private suspend fun addFeedbackLink(text: CharSequence): CharSequence {
        return withContext(Dispatchers.IO) {
            // Zero marks "no link". The hidden-URL check comes before the realme check, so a
            // hidden URL wins even on realme.
            val strId: Int = when {
                FeatureOption.isFeedbackUrlHidden() -> 0

                FeatureOption.isRealme() -> R.string.url_www_realme_feedback_01

                else -> {
                    R.string.url_www_oppo_feedback_01
                }
            }
            // With no URL the text is returned unstyled rather than as a SpannableStringBuilder.
            if (strId == 0) {
                return@withContext text
            }
            // A single-element array, because addHrefText pairs hrefString and what by index.
            val hrefString: Array<String> = arrayOf(getString(strId))
            val what: Array<Any> = arrayOf(
                object : LinkSpan(requireContext()) {
                    override fun onClick(widget: View) {
                        startBrowserActivity(hrefString[0])
                    }
                }
            )
            addHrefText(text, hrefString, what)
        }
    }

    private suspend fun addProtocolLinks(text: CharSequence):
            CharSequence {

        var clickStr: String? = null
        val strId = R.string.personal_protect_protocal
        if (strId != 0)
            clickStr = getString(strId)
        PhoneManagerLog.debug(TAG, "[loadBottomContent] clickStr:$clickStr")
        if (clickStr == null || clickStr.isEmpty()) {
            return text
        }
        // The same phrase is listed twice so that its first two occurrences each get a link. Each
        // search in addHrefText resumes after the previous match.
        val hrefString: Array<String> = arrayOf(clickStr, clickStr)
        val what: Array<Any> = arrayOf(
            object : LinkSpan(requireContext()) {
                override fun onClick(widget: View) {
                    startStatementActivity()
                }
            },
            object : LinkSpan(requireContext()) {
                override fun onClick(widget: View) {
                    startStatementActivity()
                }
            }
        )
        return addHrefText(text, hrefString, what)
    }

    /**
     *  add click sub link: marks each text of [hrefString] found in [content]
     *  with the span at the same index in [what] and the link color
     */
    private suspend fun addHrefText(content: CharSequence, hrefString: Array<String>, what: Array<Any>): SpannableStringBuilder {
        return withContext(Dispatchers.IO) {
            // The link color is resolved from a theme attribute, so it follows the current theme.
            val linkColor: Int = ColorUtils2.getAttrColor(context, AttrR.attr.couiColorLink)
            val contentStyled = SpannableStringBuilder(content)
            var startIndex = 0
            var start: Int
            var end: Int
            // Iterates over the spans. A missing phrase is skipped, and a phrase that is not found
            // leaves startIndex unchanged, so the next phrase is searched from the same point.
            // Example: in "Read X and X" with phrase "X", the first search from 0 finds 5 (end 6),
            // and the second search from 6 finds 11 (end 12).
            for (i in what.indices) {
                val clickString = hrefString.getOrNull(i) ?: continue
                val len = clickString.length
                // Offsets come from the original content and are valid in contentStyled because
                // the builder holds the same characters.
                start = content.indexOf(clickString, startIndex)
                end = start + len
                PhoneManagerLog.debug(
                    TAG,
                    "[addHrefText] string:$content hrefString:${hrefString[i]} start : $start end : $end"
                )
                if (start != -1) {
                    // The exclusive-exclusive flag keeps text inserted at either edge of the
                    // phrase out of the link and color spans.
                    contentStyled.setSpan(what[i], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    contentStyled.setSpan(
                        ForegroundColorSpan(linkColor), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    startIndex = end
                }
            }
            return@withContext contentStyled
        }
    }

    private fun startStatementActivity() {
        try {
            // The explicit action and package target one component, and extra flag 2 is passed to
            // it. NEW_TASK allows starting it from a context outside the current task. Any
            // Throwable, such as a missing activity, is only logged.
            val intent = Intent("com.coloros.bootreg.activity.statementpage")
            intent.setPackage("com.coloros.bootreg")
            intent.putExtra("statement_intent_flag", 2)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "[startActivity] start boot reg fail:$e")
        }
    }

    private fun startBrowserActivity(url: String) {
        try {
            // ACTION_VIEW with the parsed URI lets any installed handler, such as a browser, open
            // the feedback URL.
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                TAG,
                "[startBrowserActivity] start boot reg fail:$e"
            )
        }
    }
}
