// Stand-in for the maker's card widget SDK: the provider through which the card host drives an app's cards (create, subscribe, show, hide, remove).
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.cardwidget.di.GlobalDIConfig
import com.oplus.cardwidget.interfaceLayer.CardManager
import com.oplus.channel.client.ClientChannel
import com.oplus.channel.client.IClient
import com.oplus.channel.client.utils.ClientDI

/**
 * The host calls [call] with the event's name as method ("onCardCreate", "subscribed",
 * "unSubscribed", "onResume", "onPause", "onDestroy") and the card's code under "widgetCode".
 */
abstract class AppCardWidgetProvider : ContentProvider(), IClient {

    /** The name of the card's layout file for widgetCode. */
    abstract fun getCardLayoutName(widgetCode: String): String

    override fun onCreate(): Boolean {
        val context = context ?: return false
        GlobalDIConfig.initialize()
        ClientChannel.initClientChannel(context)
        ClientChannel.initClientImpl(SERVER_AUTHORITY, javaClass.canonicalName ?: javaClass.name, this)
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        val widgetCode = extras?.getString(KEY_WIDGET_CODE) ?: return null
        when (method) {
            "onCardCreate" -> onCardCreate(context, widgetCode)
            "subscribed" -> subscribed(context, widgetCode)
            "unSubscribed" -> unSubscribed(context, widgetCode)
            "onResume" -> onResume(context, widgetCode)
            "onPause" -> onPause(context, widgetCode)
            "onDestroy" -> onDestroy(context, widgetCode)
        }
        return null
    }

    /** A card was added: it starts with its layout. */
    open fun onCardCreate(context: Context, widgetCode: String) {
        cardManager().switchLayout(widgetCode, getCardLayoutName(widgetCode))
    }

    open fun subscribed(context: Context, widgetCode: String) {
    }

    open fun unSubscribed(context: Context, widgetCode: String) {
    }

    open fun onResume(context: Context, widgetCode: String) {
    }

    open fun onPause(context: Context, widgetCode: String) {
    }

    /** A card was removed: what was kept for it is dropped. */
    open fun onDestroy(context: Context, widgetCode: String) {
        cardManager().removeCard(widgetCode)
    }

    private fun cardManager(): CardManager {
        GlobalDIConfig.initialize()
        return ClientDI.injectSingle<CardManager>().value
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val KEY_WIDGET_CODE = "widgetCode"

        /** The card host's provider, which this app's cards report to. */
        const val SERVER_AUTHORITY = "com.oplus.cardwidget.host"
    }
}
