/*
 * Opens the privacy page with newPrivacy false from the privacy link in the warning dialog (type
 * 0x02).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class WarningJumpListener(private val context: Context) : StatementActionListener {
    override fun onAction() { StatementHelper.jumpPrivacyPage(context) }
}
