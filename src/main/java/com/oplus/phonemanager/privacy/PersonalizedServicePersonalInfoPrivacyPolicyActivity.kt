/*
 * Supplies BasePolicyActivity with its policy fragment and has the view model load two HTML assets
 * for the screen's text.
 */
package com.oplus.phonemanager.privacy

import androidx.activity.viewModels
import androidx.fragment.app.Fragment

class PersonalizedServicePersonalInfoPrivacyPolicyActivity : BasePolicyActivity() {

    private val viewModel by viewModels<PersonalizedServicePersonalInfoPrivacyPolicyViewModel>()

    companion object {
        private const val HTML_01_CENTER = "personalized_service_personal_info_privacy_policy_0.html"
        private const val HTML_01_BOTTOM = "personalized_service_personal_info_privacy_policy_1.html"
    }

    override fun createFragment(): Fragment = PersonalizedServicePersonalInfoPrivacyPolicyFragment.newInstance()

    /**
     * The first name becomes the center section and the second becomes the bottom section.
     */
    override fun initPolicyContent() = viewModel.loadContent(
        HTML_01_CENTER,
        HTML_01_BOTTOM,
    )
}
