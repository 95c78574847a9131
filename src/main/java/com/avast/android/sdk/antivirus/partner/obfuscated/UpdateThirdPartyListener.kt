/*
 * Opens the third-party sharing list from the third-party link in the statement update tip (type
 * 0x07).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener

class UpdateThirdPartyListener(private val context: Context) : StatementActionListener {
    override fun onAction() = StatementHelper.jumpThirdPartyInfo(context)

}
