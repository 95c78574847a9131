/*
 * Callback contract for a list view's lifecycle: attaching to a RecyclerView and detaching,
 * binding each position, rebinding with payloads through an EntryItemsViewDelegate, and
 * configuration changes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface EntryItemsListener {

    fun onAttached(recyclerView: RecyclerView)


    fun onItemBound(parent: View, position: Int)


    fun onDetached(recyclerView: View)


    fun onBindPayloads(
        vh: EntryItemsViewDelegate,
        parent: RecyclerView?,
        holder: View,
        position: Int,
        payloads: MutableList<Any>
    )

    fun onConfigurationChanged(newConfig: Configuration?)

}
