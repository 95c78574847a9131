/*
 * Builds one RemoteViews from two stored flags and pushes it to every placed instance of this
 * widget. buildViews sets both state texts and the two click intents. onUpdate applies those views
 * to all ids at once. onReceive turns ACTION_UPDATE into an onUpdate call, with the ids taken from
 * AppWidgetManager.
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
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.R

/**
 * The clean-up and boost widget: a storage clean-up sub card and a boost sub card, each shown as
 * done once ClearBoostWidgetManager has marked it finished (the whole card, or the clean-up part
 * after a clean-up opened from this widget). ClearBoostWidgetManager pins it and asks it to
 * refresh with its update broadcast.
 */
class ClearBoostComposeWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "ClearBoostComposeWidget"
        const val ACTION_UPDATE = "oplus.intent.action.clear_boost_compose_widget_update"
        private const val VALUE_OPEN_FROM_WIDGET = "clear_boost_compose_widget"

        fun buildViews(context: Context): RemoteViews {
            val cardFinished = SharedPreferencesUtil.getValue(context, "clear_boost_card_finish", false) as Boolean
            val clearFinished = cardFinished ||
                SharedPreferencesUtil.getValue(context, "clear_sub_card_finish", false) as Boolean
            val views = RemoteViews(context.packageName, R.layout.clear_boost_compose_widget_layout)
            views.setTextViewText(
                R.id.clear_sub_card_state,
                context.getString(if (clearFinished) R.string.clear_boost_widget_clear_done else R.string.clear_boost_widget_clear_todo)
            )
            views.setTextViewText(
                R.id.boost_sub_card_state,
                context.getString(if (cardFinished) R.string.clear_boost_widget_boost_done else R.string.clear_boost_widget_boost_todo)
            )
            val clearIntent = Intent().setClassName(context, "com.oplus.phonemanager.clear.advice.ClearAdviceActivity")
                .putExtra("open_clear_from", VALUE_OPEN_FROM_WIDGET)
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent on
            // each rebuild, and FLAG_IMMUTABLE stops the sender from filling in the intent.
            views.setOnClickPendingIntent(
                R.id.clear_sub_card,
                PendingIntent.getActivity(context, 0, clearIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            // Boost is reached by an action limited to this app's package, while clean-up is
            // opened by explicit class name.
            val boostIntent = Intent("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY").setPackage(context.packageName)
                .putExtra("enter_from", VALUE_OPEN_FROM_WIDGET)
            views.setOnClickPendingIntent(
                R.id.boost_sub_card,
                PendingIntent.getActivity(context, 1, boostIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            return views
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The standard widget broadcasts are left to super, and only the custom action is handled
        // here.
        super.onReceive(context, intent)
        if (intent.action == ACTION_UPDATE) {
            val manager = AppWidgetManager.getInstance(context)
            // Every instance of this provider is refreshed by one broadcast, and an empty array
            // means none is placed.
            onUpdate(context, manager, manager.getAppWidgetIds(ComponentName(context, ClearBoostComposeWidgetProvider::class.java)))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        PhoneManagerLog.debug(TAG, "onUpdate: ${appWidgetIds.size} widgets")
        if (appWidgetIds.isEmpty()) return
        // All ids share the same views because the content depends only on the stored flags.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context))
    }
}
