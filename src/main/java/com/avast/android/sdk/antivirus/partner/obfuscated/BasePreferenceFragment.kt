package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's preference pages: their list is a COUIRecyclerView, so that the rows can draw
 * the list dividers.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    /**
     * The page's title, for the screens that show it above the list.
     */
    open fun getTitle(): String = ""

    /**
     * Whether the list draws the UI library's page style around its groups; these pages' lists
     * draw plain rows, so there is no style to turn off.
     */
    open fun setPageStyleEnabled(enabled: Boolean) {
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = COUIRecyclerView(inflater.context)
        recyclerView.layoutManager = onCreateLayoutManager()
        recyclerView.setAccessibilityDelegateCompat(PreferenceRecyclerViewAccessibilityDelegate(recyclerView))
        return recyclerView
    }
}
