/*
 * Offers the user a cleanup home-screen widget and keeps track of the confirmation sheet. addFrom
 * is 1, 2 or 3 at call sites that matter here. addClearWidget either opens a bottom-sheet dialog
 * (when isAndroid11PlusNonVoice holds) or asks AppWidgetManager to pin the widget directly. The
 * sheet is kept in the shared dialog field so that isDialogShowing, dismissDialog and the add
 * button can reach it; clearDialogReference drops it without dismissing. The add button compares
 * the current widget count against an addFrom-dependent limit, reports a statistics event, and
 * then either shows a toast or requests pinning.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.garberex.appcompat.banner.COUIBanner
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.panel.a
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption

object ClearWidgetHelper {
    @JvmStatic
    fun addClearWidget(context: Context, isIgnored: Boolean, listener: CompletionCallback?, name: String, addFrom: Int) {
        if (FeatureOption.isAndroid11PlusNonVoice()) {
            showAddWidgetDialog(context, isIgnored, name, listener, addFrom)
        } else {
            // Direct path: the listener, name and addFrom are not used, and no statistics are
            // reported.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myProvider = ComponentName(context, "com.oplus.phonemanager.widget.ClearWidgetProvider")
            // On launchers without pin support, nothing happens and the caller gets no signal.
            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                widgetPinRequested = true
                appWidgetManager.requestPinAppWidget(myProvider, null, PendingIntent.getBroadcast(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
            }
        }
    }

    @JvmStatic
    fun isDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    @JvmStatic
    fun dismissDialog() {
        // Dismisses and then clears the field, so isDialogShowing returns false afterwards and the
        // sheet is no longer retained.
        dialog?.dismiss()
        dialog = null
    }

    @JvmStatic
    fun getClearWidgetCount(context: Context): Int {
        val manager = context.getSystemService(AppWidgetManager::class.java)
        val thisWidget = ComponentName(context, "com.oplus.phonemanager.widget.ClearWidgetProvider")
        // Counts the placed instances of this provider. The result is 0 when none are placed.
        val widgetIds = manager.getAppWidgetIds(thisWidget)
        return widgetIds.size
    }

    @JvmStatic
    fun getAddWidgetEvent(addFrom: Int, success: Boolean): String {
        // Event names depend on addFrom and the outcome. For example, addFrom 2 with success gives
        // back_add_clear_widget_success. Any other addFrom, such as 1, falls through to the
        // settings_ names.
        return when {
            success && addFrom == 2 -> "back_add_clear_widget_success"
            !success && addFrom == 2 -> "back_add_clear_widget_fail"
            success && addFrom == 3 -> "recommend_add_clear_widget_success"
            !success && addFrom == 3 -> "recommend_add_clear_widget_fail"
            success -> "settings_add_clear_widget_success"
            else -> "settings_add_clear_widget_fail"
        }
    }

    @JvmStatic
    fun canAddWidget(context: Context, addFrom: Int): Boolean {
        // Sources with addFrom 1 allow up to 10 widgets; every other source allows 1.
        val maxCount = if (addFrom == 1) {
            10
        } else {
            1
        }
        // Returns true once the limit is reached. For example, addFrom 3 with one widget already
        // placed gives 1 >= 1, which is true, and the add button treats true as "cannot add".
        return getClearWidgetCount(context) >= maxCount
    }

    @JvmStatic
    fun clearDialogReference() {
        // Unlike dismissDialog, this leaves the sheet on screen and only forgets the reference.
        dialog = null
    }

    @JvmStatic
    fun sendWidgetUpdateBroadcast() {
        // The update broadcast is sent only outside the China region as reported by FeatureOption.
        if (!FeatureOption.isChinaRegion()) {
            val context = FeatureOption.appContextValue
            val intent = Intent("oplus.intent.action.clear_widget_update")
            // The explicit component limits delivery to the widget provider, so other receivers of
            // this action do not get it.
            intent.component = ComponentName(context, "com.oplus.phonemanager.widget.ClearWidgetProvider")
            context.sendBroadcast(intent)
        }
    }


    private fun showAddWidgetDialog(context: Context, isIgnored: Boolean, name: String, listener: CompletionCallback?, addFrom: Int) {
        val sheetDialog = a(context, com.support.panel.R.style.DefaultBottomSheetDialog)
        val dialogView = LayoutInflater.from(sheetDialog.context)
            .inflate(R.layout.dialog_shelf_layout, null)
        val banner = dialogView.findViewById<COUIBanner>(R.id.banner)
        val tvCancel = dialogView.findViewById<AppCompatTextView>(R.id.tv_cancel)
        val tvAdd = dialogView.findViewById<COUIButton>(R.id.btn_add)
        tvCancel.setOnClickListener {
            // Reports "neglect" when the sheet came from the guide flow (isIgnored) and "cancel"
            // otherwise.
            StatisticsReporter.reportEvent(sheetDialog.context, if (isIgnored) "neglect" else "cancel")
            sheetDialog.dismiss()
        }
        // The color is read once, applied here and reused in the show listener, so the sheet and
        // its content layout share one background.
        val panelBgColor = ColorUtils2.getAttrColor(sheetDialog.context, com.support.appcompat.R.attr.couiColorBackgroundElevatedWithCard)
        sheetDialog.v2(panelBgColor)
        tvAdd.setOnClickListener {
            // The limit-reached branch reports a failure with result num_max, closes the sheet and
            // shows a toast. It never calls the listener.
            if (canAddWidget(sheetDialog.context, addFrom)) {
                StatisticsReporter.reportKeyValue(sheetDialog.context, getAddWidgetEvent(addFrom, false), "result", "num_max")
                // dialog already holds sheetDialog here, since it is assigned before show().
                dialog?.dismiss()
                Toast.makeText(sheetDialog.context, R.string.identical_cards_added_unable_to_add_further, Toast.LENGTH_SHORT)
                    .show()
            } else {
                widgetPinRequested = true
                pendingAddFrom = addFrom
                val appWidgetManager = AppWidgetManager.getInstance(sheetDialog.context)
                val widgetProvider = ComponentName(sheetDialog.context, "com.oplus.phonemanager.widget.ClearWidgetProvider")
                if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    val pinnedWidgetCallbackIntent =
                        PendingIntent.getBroadcast(sheetDialog.context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
                    val successCallback = Bundle()
                    // SKIP_CONFIRM is passed as the extras bundle of the pin request.
                    successCallback.putBoolean("SKIP_CONFIRM", true)
                    appWidgetManager.requestPinAppWidget(widgetProvider, successCallback, pinnedWidgetCallbackIntent)
                }
                StatisticsReporter.reportMainClick(sheetDialog.context, name, "", false)
                // Only in the guide flow does a pin request complete the listener and close the
                // sheet. From settings, the sheet stays open.
                if (isIgnored) {
                    listener?.onComplete()
                    sheetDialog.dismiss()
                }
            }
        }
        // Runs after the sheet is shown. It hides drawLayout and paints the panel content layout
        // with the same background color.
        sheetDialog.setOnShowListener {
            sheetDialog.Y0().drawLayout.visibility = View.GONE
            sheetDialog.V0().rootView.findViewById<View>(com.support.panel.R.id.coui_panel_content_layout).setBackgroundColor(panelBgColor)
        }
        banner.setBannerAdapter(CardAdapter(listOf(2)))

        sheetDialog.setContentView(dialogView)
        // Records which entry point showed the sheet: guide_show for the guide flow, setting_show
        // otherwise.
        if (isIgnored) {
            StatisticsReporter.reportEvent(sheetDialog.context, "guide_show")
        } else {
            StatisticsReporter.reportEvent(sheetDialog.context, "setting_show")
        }
        // Stored before show so the shared accessors see the sheet as soon as it is visible.
        dialog = sheetDialog
        sheetDialog.show()
    }

    private var dialog: a? = null

    private var pendingAddFrom = 0

    private var widgetPinRequested = false

}
