/*
 * Static helpers that close content resources and probe or launch activities, turning every
 * Throwable into a no-op or a false result so callers test the Boolean instead of catching.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor

object AppManagerUtils2 {

    @JvmStatic
    fun closeClientQuietly(client: ContentProviderClient?) {
        try {
            client?.close()
        } catch (ignored: Throwable) {
        }
    }

    @JvmStatic
    fun closeCursorQuietly(cursor: Cursor?) {
        try {
            // Skips cursors already closed elsewhere; the catch also swallows failures from
            // isClosed itself.
            if (cursor != null && !cursor.isClosed) {
                cursor.close();
            }
        } catch (ignored: Throwable) {
        }
    }

    // Checks whether any activity in the system can handle the action
    @JvmStatic
    fun canResolveAction(context: Context, action: String): Boolean {
        return canResolveIntent(context, Intent().setAction(action))
    }

    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean {
        return try {
            // Any match means some activity answers the intent; a PackageManager failure also
            // yields false.
            context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size > 0
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Throwable) {
            // Failures such as ActivityNotFoundException are logged with their message and
            // reported as false rather than thrown.
            PhoneManagerLog.debug( "AppManagerUtils", "start activity error: " + e.message)
            false
        }
    }

    @JvmStatic
    fun startActivityForAction(context: Context, action: String): Boolean {
        return startActivitySafely(context, Intent().setAction(action))
    }
}
