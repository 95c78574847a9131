package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView

/**
 * An entry shown as a card of the embedded entry list: it is given the list while the list exists
 * (null when it goes) and told of configuration changes.
 */
interface CardEntry {
    fun attach(recyclerView: RecyclerView?)

    fun onConfigurationChanged(newConfig: Configuration)
}
