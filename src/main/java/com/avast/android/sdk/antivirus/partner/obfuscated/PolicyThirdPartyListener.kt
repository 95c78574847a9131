/*
 * Opens the third-party sharing list from the third link in the full-page statement's link
 * message.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class PolicyThirdPartyListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpThirdPartyInfo(context)
}
