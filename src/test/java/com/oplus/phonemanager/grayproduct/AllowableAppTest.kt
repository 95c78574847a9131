/*
 * Installs two labelled apps through the package manager shadow, opens the picker page and clicks
 * its first row and then the Allow button. The allow list is then read from the repository on a
 * worker thread until the pick lands.
 */
package com.oplus.phonemanager.grayproduct

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.TestPages.startAgreed
import com.oplus.phonemanager.grayproduct.allow.AllowableAppActivity
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowStatFs

/**
 * Picking apps to allow: the page lists the installed apps, and the picked one goes on the gray
 * product's allow list.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AllowableAppTest {
    @Test
    fun thePickedAppGoesOnTheAllowList() {
        val context = startAgreed()
        // Registers storage stats for the external storage path, 600,000 free of 1,000,000 blocks,
        // so StatFs on that path does not report empty storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        for ((name, label) in listOf("com.example.game" to "Game", "com.example.shop" to "Shop")) {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
            })
        }

        val activity = Robolectric.buildActivity(AllowableAppActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.allowable_app_list)
        // Waits until the list is shown, its adapter holds at least the 2 apps, and 2 or more rows
        // exist as child views.
        idleUntil { list.isShown && list.adapter!!.itemCount >= 2 && list.childCount >= 2 }
        list.measure(0, 0)
        // A measure and layout at 1080×2000 give the rows real bounds before one is clicked.
        list.layout(0, 0, 1080, 2000)
        // The test relies on the Game row being the first child.
        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.bottom_allow_button).performClick()
        // Each call runs the repository read on a new single-thread executor and blocks on its
        // result, so the query never runs on the main thread.
        val allowed = { Executors.newSingleThreadExecutor().submit(Callable { DatabaseHolder.createRepository().getAllowedPkgNameList() }).get() }
        // The write after the click is not awaited by the click, so the test polls until something
        // is allowed.
        idleUntil { allowed().isNotEmpty() }

        assertEquals(listOf("com.example.game"), allowed())
    }
}
