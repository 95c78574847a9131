/*
 * Opens the third-party sharing list from the third-party link in the check-permission dialog
 * (type 0x04).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class ThirdPartyInfoListener(private val context: Context) : StatementActionListener {
    override fun onAction() {
        StatementHelper.jumpThirdPartyInfo(context)
    }
}
