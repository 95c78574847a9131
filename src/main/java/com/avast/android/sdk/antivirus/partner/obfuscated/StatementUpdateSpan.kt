/*
 * Link span that opens the privacy page on click, used in the statement update message (type
 * 0x05).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.View

class StatementUpdateSpan(val context: Context) : LinkSpan(context) {
    override fun onClick(view: View) {
        StatementHelper.jumpPrivacyPage(context)
    }
}
