/*
 * Opens the privacy page with newPrivacy false when the privacy link in the basic-function dialog
 * (type 0x03) is clicked.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class BasicFunctionJumpListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpPrivacyPage(context)
}
