/*
 * Builds the widget's remote views from the current storage figures and pushes them to every
 * placed instance of this provider. buildViews sits in the companion object, so it can be called
 * without a provider instance. It reads the used size, total and ratio, fills in the title, the
 * used-of-total text and a 0–100 progress bar, and wires the button to the cleanup activity. The
 * custom update broadcast goes through onReceive into onUpdate, which applies one views object to
 * all the ids.
 */
package com.oplus.phonemanager.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import com.oplus.phonemanager.R
import com.oplus.phonemanager.clear.utils.StorageUtil

/**
 * The storage clean-up widget: the phone's used storage and a button that opens storage cleanup.
 * ClearWidgetHelper pins it and asks it to refresh with its update broadcast.
 */
class ClearWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "ClearWidgetProvider"
        /**
         * onReceive reacts only to an exact match of this action; any other action is left to the
         * base class.
         */
        const val ACTION_UPDATE = "oplus.intent.action.clear_widget_update"
        private const val ACTION_CLEAR_MAIN = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"

        fun buildViews(context: Context): RemoteViews {
            // Read once and passed to both the text and the ratio, so the label and the bar
            // describe the same reading.
            val usedSize = StorageCardManager.getUsedSize(context)
            val views = RemoteViews(context.packageName, R.layout.clear_widget_layout)
            views.setTextViewText(R.id.storage_tv_clear_widget, context.getString(R.string.clear_widget_title))
            views.setTextViewText(
                R.id.storage_tv_state_widget,
                context.getString(
                    R.string.clear_widget_used_of_total,
                    StorageUtil.formatStorageSize(usedSize),
                    StorageCardManager.getFormattedTotalSize(context)
                )
            )
            // The bar's maximum is 100 and its value is the ratio times 100, truncated by toInt: a
            // ratio of 0.456 shows 45.
            views.setProgressBar(
                R.id.storage_progress_widget, 100,
                (StorageCardManager.getUsageRatio(context, usedSize) * 100).toInt(), false
            )
            // setPackage limits the action to this app's own activities; the extra tells the
            // opened screen that it came from the widget.
            val intent = Intent(ACTION_CLEAR_MAIN).setPackage(context.packageName)
                .putExtra("enter_from", "clear_widget")
            // With request code 0 and FLAG_UPDATE_CURRENT, each rebuild reuses the same pending
            // intent and replaces its extras; FLAG_IMMUTABLE keeps the widget host from altering
            // the intent.
            views.setOnClickPendingIntent(
                R.id.storage_cl_button_widget,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            return views
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class still dispatches the standard widget broadcasts to onUpdate and the other
        // callbacks; the update action is handled after it.
        super.onReceive(context, intent)
        if (intent.action == ACTION_UPDATE) {
            val manager = AppWidgetManager.getInstance(context)
            // Looks up the ids of all placed instances of this provider, so every copy is
            // refreshed; with none placed, the array is empty.
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, ClearWidgetProvider::class.java)))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        PhoneManagerLog.debug(TAG, "onUpdate: ${appWidgetIds.size} widgets")
        // With nothing placed, building the views is skipped, since it would read storage for
        // nothing.
        if (appWidgetIds.isEmpty()) return
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context))
    }
}
