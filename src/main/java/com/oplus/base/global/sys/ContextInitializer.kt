package com.oplus.base.global.sys

import android.content.Context
import androidx.startup.Initializer

/**
 * Keeps the application context for the base library's monitors; androidx.startup runs it when
 * the app starts.
 */
class ContextInitializer : Initializer<Context> {

    override fun create(context: Context): Context {
        Companion.context = context.applicationContext ?: context
        return Companion.context
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var context: Context
    }
}
