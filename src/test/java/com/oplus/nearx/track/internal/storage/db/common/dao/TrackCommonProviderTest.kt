/*
 * Calls the app's TrackCommonProvider through ContentResolver.call with method names and Bundle
 * extras. It checks that saved app ids and configs read back, that a later config merges into the
 * stored one, and that an unknown app id gives null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackCommonProviderTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The authority is derived from the app's own package name.
     */
    private val uri = Uri.parse("content://${context.packageName}.Track.TrackCommonProvider")

    /**
     * Returns the provider's result Bundle, which may be null.
     */
    private fun call(method: String, extras: Bundle? = null) = context.contentResolver.call(uri, method, null, extras)

    @Test
    fun appIdsAndConfigsSavedThroughTheProviderAreReadBack() {
        call("saveAppIds", Bundle().apply { putString("appIds", """{"appId":41001}""") })
        call("saveAppConfig", Bundle().apply {
            putString("appConfig", """{"appId":41001,"customHead":"{\"k\":1}","channel":"store"}""")
        })
        // A later config with a blank custom head keeps the stored one and takes the new channel.
        call("saveAppConfig", Bundle().apply { putString("appConfig", """{"appId":41001,"customHead":"","channel":"web"}""") })

        // The !! operators throw if the provider returns no Bundle or no appIdsArray.
        assert(41001L in call("queryAppIds")!!.getLongArray("appIdsArray")!!.toList())
        val config = JSONObject(call("queryAppConfig", Bundle().apply { putLong("appId", 41001) })!!.getString("appConfig")!!)
        assertEquals("{\"k\":1}", config.getString("customHead"))
        assertEquals("web", config.getString("channel"))
        // App id 41002 was never saved, so the query returns no Bundle.
        assertNull(call("queryAppConfig", Bundle().apply { putLong("appId", 41002) }))
    }
}
