/*
 * Checks the statement flag that other apps read and set through PhoneManagerProvider's call
 * interface. The provider is registered under its authority, asked whether the statement should
 * show, told to record it, and then asked again. The order matters, because the second answer is
 * expected to be false only after setStatementStatus has run.
 */
package com.oplus.phonemanager.common.provider

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneManagerProviderTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun anotherAppAcceptsTheStatementThroughTheProviderCall() {
        initAppContextForTest(context)
        // Registers the provider under exactly the authority that the uri below names, so that
        // resolver calls to that uri reach it.
        Robolectric.setupContentProvider(PhoneManagerProvider::class.java, "com.oplus.phonemanager.PhoneManagerProvider")
        val uri = Uri.parse("content://com.oplus.phonemanager.PhoneManagerProvider")
        val resolver = context.contentResolver

        assertTrue(resolver.call(uri, "shouldShowStatement", null, null)!!.getBoolean("shouldShowStatement"))
        resolver.call(uri, "setStatementStatus", null, null)
        assertFalse(resolver.call(uri, "shouldShowStatement", null, null)!!.getBoolean("shouldShowStatement"))
    }
}
