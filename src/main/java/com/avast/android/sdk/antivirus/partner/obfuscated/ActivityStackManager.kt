package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's open pages, each added when it is created and removed when it is destroyed, so that
 * all of them can be closed at once (withdrawing the consent leaves the app).
 */
object ActivityStackManager {

    private val activities = CopyOnWriteArrayList<WeakReference<out Activity>>()

    @JvmStatic
    fun add(activity: WeakReference<out Activity>) {
        activities.add(activity)
    }

    @JvmStatic
    fun remove(activity: WeakReference<out Activity>) {
        activities.remove(activity)
    }

    @JvmStatic
    fun finishAll() {
        activities.forEach { it.get()?.finish() }
        activities.clear()
    }
}
