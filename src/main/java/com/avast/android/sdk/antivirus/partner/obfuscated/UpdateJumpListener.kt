/*
 * Opens the privacy page with newPrivacy false from the privacy link in the statement update tip
 * (type 0x07).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class UpdateJumpListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpPrivacyPage(context)
}
