package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * An entry that the entry list tells of its row and of the page: the row bound and unbound, the
 * list it sits in (null when the list goes), the embedded row's layout, the entry hidden,
 * collapsed or resumed, the page's optimize run, configuration changes and destruction.
 */
interface EntryHost {
    fun onBind(
        delegate: EntryItemsViewDelegate,
        recyclerView: RecyclerView,
        view: View,
        position: Int,
        payloads: MutableList<Any>
    )

    fun onUnbind(view: View)

    fun onRecyclerViewChanged(recyclerView: RecyclerView?)

    fun customizeEmbeddingEntryStyle(view: View, position: Int)

    fun onEntryHidden()

    fun onEntryCollapsed()

    fun onEntryResumed()

    fun onOptimizeStart() {}

    fun onOptimizeEnd() {}

    fun onOptimizeResumed() {}

    fun onConfigurationChanged(config: Configuration)

    fun onDestroy()
}
