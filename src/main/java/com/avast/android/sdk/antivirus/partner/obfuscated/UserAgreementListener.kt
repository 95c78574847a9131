/*
 * Opens the user agreement page from the first link in the full-page statement's link message.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class UserAgreementListener(private val context: Context) : StatementActionListener {
    override fun onAction() {
        StatementHelper.jumpUserAgreement(context)
    }
}
