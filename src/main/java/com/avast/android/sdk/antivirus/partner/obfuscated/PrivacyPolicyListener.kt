/*
 * Opens the privacy page with newPrivacy true, so outside China it can reach the
 * personalized-service privacy policy.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class PrivacyPolicyListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpPrivacyPage(context, true)
}
