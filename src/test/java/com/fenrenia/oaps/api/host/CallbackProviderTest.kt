/*
 * Registers CallbackProvider under the app's oaps.host authority and calls it through the content
 * resolver. The add method stores a callback object under a key, and invoke calls it for that key.
 * Counting keeps its count in a shared object field. A count of 0 shows that, for this caller, the
 * provider neither stored nor ran the callback.
 */
package com.fenrenia.oaps.api.host

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.fenrenia.oaps.api.host.callback.IHostCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackProviderTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    object Counting : IHostCallback {
        var calls = 0
        override fun callback(context: Context, extra: Bundle) {
            calls++
        }
    }

    @Test
    fun callbacksAreNeitherRegisteredNorInvokedForACallerWithoutThePermission() {
        val authority = "${context.packageName}.oaps.host"
        Robolectric.setupContentProvider(CallbackProvider::class.java, authority)
        val uri = Uri.parse("content://$authority")
        context.contentResolver.call(uri, "add", null, Bundle().apply { putString("ckey", "k"); putSerializable("cb", Counting) })
        context.contentResolver.call(uri, "invoke", null, Bundle().apply { putString("ckey", "k") })
        assertEquals(0, Counting.calls)
    }
}
