package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import com.oplus.phonemanager.R

/**
 * The spinner of a loading row: bound to the row's view as it is shown ([e]), turned on ([f]),
 * and off when the row goes away ([b]).
 */
class LoadingRowSpinner {
    private var loadingView: View? = null

    fun e(itemView: View) {
        loadingView = itemView.findViewById(R.id.loading_progress)
    }

    fun f() {
        loadingView?.visibility = View.VISIBLE
    }

    fun b() {
        loadingView?.visibility = View.GONE
        loadingView = null
    }
}
