package com.oplus.dcc

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.oplus.dcc.internal.biz.scenetouch.push.PushTransferActivity
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.common.notification.waitConfigLoaded
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** A DCC scene notification's tap opens the trampoline, which hands the scene message to NotifyReceiver. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SceneTransferTest {
    private val context: Application by lazy { ApplicationProvider.getApplicationContext() }

    @Test
    fun aMemoryScenePushShowsTheMemoryWarningOverTheHomeScreen() {
        // The phone the app is made for, so that its start loads the notification configuration.
        AppStart.deviceState()
        // The host's part: Android creates the app's providers when the app starts (this one gives the tracking SDK its context).
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonProvider")
            as Class<ContentProvider>, "${context.packageName}.Track.TrackCommonProvider")
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The notification configuration that the app brings.
        waitConfigLoaded()
        // 8 GB of memory, and the home screen in front.
        val activityManager = context.getSystemService(ActivityManager::class.java)
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        val launcher = "com.android.launcher"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = launcher
            applicationInfo = ApplicationInfo().apply { packageName = launcher }
        })
        shadowOf(activityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(launcher, 1, arrayOf(launcher)).apply {
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }))

        val intent = Intent(context, PushTransferActivity::class.java)
            .putExtra("from", 1)
            .putExtra("method", "reflect")
            .putExtra("appId", "20092").putExtra("sceneId", "memory").putExtra("sceneType", "1")
            .putExtra("messageHeader", """{"traceId":"t1"}""")
            .putExtra("message", """{"notifyType":1,"notifyValue":${6L shl 30}}""")
        val activity = Robolectric.buildActivity(PushTransferActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY", shadowOf(shown.contentIntent).savedIntent.action)
    }
}
