package com.oplus.phonemanager.grayproduct

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.TestPages.texts
import com.oplus.phonemanager.grayproduct.block.SingleAppBlockActivity
import com.oplus.startup.StartupRecordProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * An app's block records: the page shows the starts of it that the OS blocked today, by day.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SingleAppBlockTest {
    @Test
    fun theAppPageShowsTheBlocksOfToday() {
        val context = startAgreed()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.game"
                nonLocalizedLabel = "Game"
            }
        })
        Robolectric.setupContentProvider(StartupRecordProvider::class.java, StartupRecordProvider.AUTHORITY)
        val now = System.currentTimeMillis()
        context.contentResolver.insert(StartupRecordProvider.RECORD_URI, ContentValues().apply {
            put("called_pkg", "com.example.game"); put("count", 3); put("date", now - 1000)
        })
        for (i in 1..3) {
            context.contentResolver.insert(StartupRecordProvider.DETAIL_URI, ContentValues().apply {
                put("called_pkg", "com.example.game"); put("date", now - 1000); put("time", now - 1000 * i)
            })
        }

        val intent = Intent(context, SingleAppBlockActivity::class.java)
            .putExtra("pkg_name", "com.example.game").putExtra("block_count", 3)
        val activity = Robolectric.buildActivity(SingleAppBlockActivity::class.java, intent).setup().get()
        val count = context.resources.getQuantityString(R.plurals.grayproduct_block_count, 3, 3)
        val today = context.getString(R.string.grayproduct_single_today)
        idleUntil { texts(activity.window.decorView).containsAll(listOf(today, count)) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), today in shown && count in shown)
    }
}
