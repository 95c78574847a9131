package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pager adapter of an activity's pages. A page's id may differ from its position, so an id
 * counts as present when one of the positions gives it.
 */
abstract class PageFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun containsItem(itemId: Long): Boolean {
        return (0 until itemCount).any { getItemId(it) == itemId }
    }
}
