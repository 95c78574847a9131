/*
 * Drives the card data provider as a card host would and checks what the card SDK's manager was
 * handed for one storage card. setUp installs an enabled package and then creates the provider.
 * hostCall sends the create and resume calls from a worker thread, and cardData reads the card's
 * JSON from the manager that cards() pulls out of the SDK's DI map by reflection. The storage size
 * is faked with ShadowStatFs before the calls, and the test polls because the data reaches the
 * manager only after the calls return.
 */
package com.oplus.phonemanager.idleoptimize

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.oplus.cardwidget.di.GlobalDIConfig
import com.oplus.cardwidget.interfaceLayer.CardManager
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class CardDataProviderTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val uri = Uri.parse("content://com.oplus.phonemanager.dataprovider")

    @Before
    fun setUp() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.appplatform"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.appplatform"; enabled = true }
        })
        // Comes after the package is installed, so the provider already sees it when Robolectric
        // creates it and runs its onCreate.
        Robolectric.setupContentProvider(CardDataProvider::class.java, "com.oplus.phonemanager.dataprovider")
    }

    /** The card host calls the provider from another process, so on a binder thread. */
    private fun hostCall(method: String, widgetCode: String) {
        // get() blocks until the call has run and rethrows anything it threw, wrapped in an
        // ExecutionException, so a failure surfaces in the test.
        Executors.newSingleThreadExecutor().submit {
            context.contentResolver.call(uri, method, null, Bundle().apply { putString("widgetCode", widgetCode) })
        }.get()
    }

    /** The card SDK's manager, which keeps what each card was last given (its locator is internal to the SDK). */
    private fun cards(): CardManager {
        GlobalDIConfig.initialize()
        // The field is static, hence get(null); the map is keyed by KClass, and a missing
        // CardManager entry makes the cast below throw.
        val singles = Class.forName("com.oplus.channel.client.utils.ClientDI")
            .getDeclaredField("singleInstanceMap").apply { isAccessible = true }.get(null) as Map<*, *>
        // value creates the manager on first use and returns that same instance after.
        return (singles[CardManager::class] as Lazy<*>).value as CardManager
    }

    /**
     * Null while the manager holds nothing for the card, else its stored string parsed as JSON.
     */
    private fun cardData(widgetCode: String): JSONObject? = cards().getCardData(widgetCode)?.let { JSONObject(it) }

    @Test
    fun theStorageCardShowsTheStorageInUse() {
        // Half of the phone's 2,000,000 blocks of 4 KiB are free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000)
        val card = "110&1&0"
        hostCall("onCardCreate", card)
        hostCall("onResume", card)
        var data: JSONObject? = null
        // Up to 50 tries with 100 ms sleeps, about 5 s in all; the sleep runs only when cardData
        // gave null, and the run block's null keeps the loop going.
        for (i in 0 until 50) {
            data = cardData(card) ?: run { Thread.sleep(100); null }
            if (data != null) break
        }
        assertNotNull(data)
        assertEquals("storage_normal_card.json", cards().getLayoutName(card))
        // The phone counts its 8.19 GB as 8 GB: 3.90 GB of it is used, 48 %.
        assertEquals("Used 3.90 GB of 8.00 GB", data!!.getJSONObject("storage_tv_state").getString("text"))
        assertEquals("48", data.getJSONObject("storage_tv_used_percent").getString("text"))
        assertEquals(48, data.getJSONObject("storage_progress").getInt("progress"))
    }
}
