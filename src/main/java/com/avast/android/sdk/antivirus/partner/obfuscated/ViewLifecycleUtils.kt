package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View

import androidx.lifecycle.runtime.R

/**
 * Stores [lifecycleOwner] in this view's view-tree lifecycle owner tag.
 */
fun View.setViewTreeLifecycleOwner(lifecycleOwner: LifecycleOwnerRef?) {
    // Passing null clears the tag.
    setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner)
}
