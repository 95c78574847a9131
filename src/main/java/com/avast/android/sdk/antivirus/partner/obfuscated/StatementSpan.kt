/*
 * Link span that opens the privacy page on click, used in the gray-product permission message
 * (type 0x06).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.View

class StatementSpan(private val context: Context) : LinkSpan(context) {
    override fun onClick(view: View) {
        StatementHelper.jumpPrivacyPage(context)
    }
}
