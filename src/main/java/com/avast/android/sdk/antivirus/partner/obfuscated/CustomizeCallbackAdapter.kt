/*
 * Adapts a nullable StatementCallback to StatementActionListener, so it can sit in a link list;
 * with a null callback a click does nothing here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementActionListener
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper.StatementCallback

class CustomizeCallbackAdapter(private val callback: StatementCallback?) : StatementActionListener {
    override fun onAction() {
        callback?.onAction()
    }
}
