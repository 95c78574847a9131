package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Reports what happens to the app's pop-up dialogs (shown, confirmed, dismissed), each under its
 * dialog type, to the statistics.
 */
class PopupDialogTracer private constructor() {

    /** [showType] tells how the dialog came up (1 on its own, after a background scan). */
    fun traceDialogShow(context: Context, dialogType: Int, showType: Int) {
        StatisticsReporter.reportKvMap(
            context, "popup_dialog_show",
            mapOf("dialog_type" to dialogType.toString(), "show_type" to showType.toString())
        )
    }

    fun tracePositiveClick(context: Context, dialogType: Int) = traceClick(context, dialogType, "positive")

    fun traceNegativeClick(context: Context, dialogType: Int) = traceClick(context, dialogType, "negative")

    private fun traceClick(context: Context, dialogType: Int, button: String) {
        StatisticsReporter.reportKvMap(
            context, "popup_dialog_click",
            mapOf("dialog_type" to dialogType.toString(), "button" to button)
        )
    }

    companion object {
        private val tracer by lazy { PopupDialogTracer() }

        @JvmStatic
        fun getInstance(): PopupDialogTracer = tracer
    }
}
