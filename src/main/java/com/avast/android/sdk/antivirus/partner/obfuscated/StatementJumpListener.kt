/*
 * Opens the privacy page with newPrivacy false from the privacy link in the check-permission
 * dialog (type 0x04).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class StatementJumpListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpPrivacyPage(context)
}
