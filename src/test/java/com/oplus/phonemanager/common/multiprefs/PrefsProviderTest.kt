/*
 * Stores a long through SharedPreferencesUtil, then reads it back through the same util and
 * straight from the "multi_shared_prefs" file. The second read shows that the value lands in that
 * file.
 */
package com.oplus.phonemanager.common.multiprefs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A trash size that the background scan stores goes through the manifest's PrefsProvider. */
@RunWith(RobolectricTestRunner::class)
class PrefsProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aTrashSizeIsKeptInTheProvidersSharedFile() {
        SharedPreferencesUtil.put(context, "Trash_size_new_whatsapp", 4096L)

        assertEquals(4096L, SharedPreferencesUtil.getValue(context, "Trash_size_new_whatsapp", 0L))
        // Reading the preferences file directly, not through the util, confirms where the value
        // was written.
        assertEquals(4096L, context.getSharedPreferences("multi_shared_prefs", Context.MODE_PRIVATE)
            .getLong("Trash_size_new_whatsapp", 0L))
    }
}
