package com.oplus.phonemanager.grayproduct

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.grayproduct.block.SingleAppBlockActivity
import com.oplus.startup.StartupRecordProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An app's block records: the page shows the starts of it that the OS blocked today, by day.
 */
@RunWith(RobolectricTestRunner::class)
class BlockOverviewTest {
    private fun texts(view: View, into: MutableList<String>): List<String> {
        if (view is TextView && view.isShown) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun theAppPageShowsTheBlocksOfToday() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        initAppContextForTest(context)
        FeatureOption.initAppContext(context)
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
        var shown: List<String> = emptyList()
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shown = texts(activity.window.decorView, ArrayList())
            if (today in shown && count in shown) break
            Thread.sleep(50)
        }
        assertTrue(shown.toString(), today in shown && count in shown)
    }
}
