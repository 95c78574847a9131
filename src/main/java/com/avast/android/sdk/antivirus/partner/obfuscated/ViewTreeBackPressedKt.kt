/*
 * Stores an OnBackPressedDispatcherOwner as a tag on the view, under the view-tree id from the
 * AndroidX activity library.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.activity.R

fun View.setViewTreeOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
    setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}
