/*
 * Adds and refreshes a home-screen widget for the clear and boost feature, and records when its
 * cards are finished. addWidget either sends a pin request straight to AppWidgetManager, or, when
 * FeatureOption.isAndroid11PlusNonVoice() is true, first shows a sheet whose Add button makes the
 * pin request instead. The singleton's fields (pinRequested, finishFromClearPage, fromBackPage,
 * dialog) keep their values across calls. Card completion is stored through SharedPreferencesUtil,
 * and each change is followed by an explicit broadcast to the widget provider, which is not sent
 * in the China region.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Dialog
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.garberex.appcompat.banner.COUIBanner
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.panel.a
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption

object ClearBoostWidgetManager {
    /**
     * ComponentName(context, name) pairs this class name with the context's package, so the
     * provider is looked up in the caller's package.
     */
    private const val CLEAR_BOOST_WIDGET_PROVIDER = "com.oplus.phonemanager.widget.ClearBoostComposeWidgetProvider"
    /**
     * Sent with an explicit class name in sendWidgetUpdateBroadcast, so only the widget provider
     * receives it.
     */
    private const val WIDGET_UPDATE_ACTION = "oplus.intent.action.clear_boost_compose_widget_update"

    /**
     * The openPageFrom value that handleOpenPage treats as a launch from the widget.
     */
    private const val VALUE_OPEN_FROM_WIDGET = "clear_boost_compose_widget"

    /**
     * Set by addWidget only when pinning is supported, but set by the Add button whether or not it
     * is.
     */
    private var pinRequested = false
    private var finishFromClearPage = false
    /**
     * Replaced on each showAddDialog and set back to null only by clearDialogReference, not by
     * dismissing.
     */
    private var dialog: Dialog? = null
    @JvmStatic
    fun addWidget(context: Context, isIgnored: Boolean, listener: CompletionCallback?, name : String, isFromSettingPage

    : Boolean, isAddFromClearPage : Boolean){
        // On the direct path only context is used; if the launcher cannot pin widgets, nothing
        // happens.
        if(!FeatureOption.isAndroid11PlusNonVoice()){
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val myProvider = ComponentName(context, CLEAR_BOOST_WIDGET_PROVIDER)
            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                pinRequested = true
                // Request code 0 with an empty Intent; the PendingIntent is passed as the pin
                // success callback and is immutable.
                val successCallback = PendingIntent.getBroadcast(context, 0, Intent(),
                    PendingIntent.FLAG_IMMUTABLE
                )
                appWidgetManager.requestPinAppWidget(myProvider, null, successCallback)
            }

        } else {
            // Stored before the sheet is shown, on the sheet path only.
            finishFromClearPage = isAddFromClearPage
            showAddDialog(context, isIgnored, name, listener, isFromSettingPage)
        }
    }

    @JvmStatic
    fun isDialogShowing() = dialog?.isShowing ?: false

    @JvmStatic
    fun getWidgetCount(context: Context): Int {
        return getWidgetCountForProvider(context, CLEAR_BOOST_WIDGET_PROVIDER)
    }

    @JvmStatic
    fun getWidgetCountForProvider(context: Context, componentName: String): Int {
        // getAppWidgetIds lists the placed instances of the provider, so two widgets on the home
        // screen give 2.
        val appWidgetManager = context.getSystemService(AppWidgetManager::class.java)
        val provider = ComponentName(context, componentName)
        return appWidgetManager.getAppWidgetIds(provider).size
    }

    @JvmStatic
    fun clearDialogReference() {
        dialog = null
    }

    @JvmStatic
    fun sendWidgetUpdateBroadcast(context: Context?) {
        context ?: return
        if (FeatureOption.isChinaRegion()) return
        val intent = Intent(WIDGET_UPDATE_ACTION).apply {
            setClassName(context, CLEAR_BOOST_WIDGET_PROVIDER)
        }
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun markClearBoostCardFinished(context: Context) {
        // Once the flag is true, later calls return here without rewriting the finish time or
        // broadcasting again.
        val finished = SharedPreferencesUtil.getValue(context, "clear_boost_card_finish", false)
        if (finished) {
            return
        }

        SharedPreferencesUtil.putValue(context, "clear_boost_card_finish", true, true)
        SharedPreferencesUtil.putValue(
            context,
            "boost_sub_card_finish_time",
            System.currentTimeMillis(),
            true
        )
        sendWidgetUpdateBroadcast(context)
    }

    @JvmStatic
    fun markClearSubCardFinished(context: Context) {
        // Does nothing once the boost card is finished; otherwise it sets the sub-card flag and
        // broadcasts on every call.
        val finished = SharedPreferencesUtil.getValue(context, "clear_boost_card_finish", false)
        if (finished) return
        SharedPreferencesUtil.putValue(context, "clear_sub_card_finish", true, true)
        sendWidgetUpdateBroadcast(context)
    }


    @JvmStatic
    fun handleOpenPage(context: Context, openPageFrom: String?) {
        openPageFrom ?: return
        // Acts only in the all-exp region, and of the openPageFrom values only the widget value
        // leads to any action.
        if (!FeatureOption.isAllExpRegion()) return

        when (openPageFrom) {
            VALUE_OPEN_FROM_WIDGET -> markClearSubCardFinished(context)
        }
    }



    private fun showAddDialog(context: Context, isIgnored: Boolean, name : String, listener: CompletionCallback?, isFromBack : Boolean) {
        val dialog = a(context, com.support.panel.R.style.DefaultBottomSheetDialog)
        val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_shelf_layout, null)
        val banner: COUIBanner = contentView.findViewById(R.id.banner)
        val tvCancel: AppCompatTextView = contentView.findViewById(R.id.tv_cancel)
        val btnAdd: COUIButton = contentView.findViewById(R.id.btn_add)

        // Cancel only dismisses the sheet; the listener is not called.
        tvCancel.setOnClickListener { dismissDialog(dialog, it)}
        btnAdd.setOnClickListener{ onAddClicked(dialog, isFromBack, name, isIgnored, listener, it)}

        // 默认图片
        val adapter = CardAdapter(listOf(3))
        banner.setBannerAdapter(adapter)
        //初始颜色

        val color: Int =ColorUtils2.getAttrColor(dialog.context, com.support.appcompat.R.attr.couiColorBackgroundElevatedWithCard)
        dialog.v2(color)
        // Registered before show() so that it runs on the first display, using the same color as
        // above.
        dialog.setOnShowListener{
            onDialogShow(dialog, color, it)
        }
        dialog.setContentView(contentView)
        // Stored before show() so that isDialogShowing can see this sheet.
        this.dialog = dialog
        dialog.show()
    }

    private fun dismissDialog(dialog: a, view: View) {
        dialog.dismiss()
    }

    private fun onAddClicked(
        dialog: a,
        isFromBack: Boolean,
        name: String,
        isIgnored: Boolean,
        listener: CompletionCallback?,
        view: View
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(dialog.context)
        val myProvider = ComponentName(dialog.context, CLEAR_BOOST_WIDGET_PROVIDER)
        // fromBackPage is set before the support check because the unsupported branch needs it to
        // choose its statistics key.
        pinRequested = true
        fromBackPage = isFromBack
        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            val successCallback = PendingIntent.getBroadcast(dialog.context, 0, Intent(),
                PendingIntent.FLAG_IMMUTABLE)
            val extras = Bundle()
            // Unlike the direct path in addWidget, which passes null extras, this request carries
            // SKIP_CONFIRM set to true.
            extras.putBoolean("SKIP_CONFIRM", true)
            appWidgetManager.requestPinAppWidget(myProvider, extras, successCallback)
        }else{
            // For example, isFromBack true reports back_add_clear_boost_compose_widget_success
            // with result not_supported.
            StatisticsReporter.reportKeyValue(
                dialog.context,
                if (fromBackPage) "back_add_clear_boost_compose_widget_success" else "recommend_add_clear_boost_compose_widget_success",
                "result", "not_supported"
            )
        }
        // The click is reported whether or not pinning was supported.
        StatisticsReporter.reportMainClick(dialog.context, name, "", false)
        // Only in this case does the sheet close and the listener complete; otherwise the sheet
        // stays open after the request.
        if (isIgnored) {
            listener?.onComplete()
            dialog.dismiss()
        }
    }
    private var fromBackPage = false
    private fun onDialogShow(dialog: a, color: Int, dialogInterface: DialogInterface?) {
        dialog.Y0().drawLayout.visibility = View.GONE
        val root = dialog.V0().rootView
        // Paints the panel content layout with the same color that was passed to v2.
        root.findViewById<View>(com.support.panel.R.id.coui_panel_content_layout)
            .setBackgroundColor(color)
    }

    @JvmStatic
    fun showWidgetIfFinished(context: Context) {
        // Sends the update again only once the boost card is finished, and never in the China
        // region.
        if (FeatureOption.isChinaRegion()) return
        val finished = SharedPreferencesUtil.getValue(context, "clear_boost_card_finish", false)
        if (finished) {
            sendWidgetUpdateBroadcast(context)
        }
    }
}
