package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import com.oplus.phonemanager.R

/**
 * The spinner of a loading row: bound to the row's view as it is shown ([bind]), turned on ([show]),
 * and off when the row goes away ([hide]).
 */
class LoadingRowSpinner {
    private var loadingView: View? = null

    fun bind(itemView: View) {
        loadingView = itemView.findViewById(R.id.loading_progress)
    }

    fun show() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hide() {
        loadingView?.visibility = View.GONE
        loadingView = null
    }
}
