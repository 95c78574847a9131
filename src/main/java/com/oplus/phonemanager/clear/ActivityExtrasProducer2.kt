package com.oplus.phonemanager.clear

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {

    /**
     * The activity is read only when no producer is set, and then requireActivity throws if
     * detached.
     */
    override fun invoke(): CreationExtras {
        // falls back to the activity's default extras when no producer gives any
        return this.extrasProducer?.invoke()
            ?: this.fragment.requireActivity().defaultViewModelCreationExtras;
    }

}
