/*
 * Seeds the ad defender repository with signatures for an installed app and for one that was never
 * installed. It then runs the job trigger's default scan and waits until the pruned rows appear.
 * Each repository call goes through a fresh one-thread executor, while idleUntil runs the main
 * looper between checks so the scan's main-thread work can progress.
 */
package com.oplus.phonemanager.addefender

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.TestPages.idleUntil
import com.oplus.phonemanager.addefender.data.DataInjector
import com.oplus.phonemanager.common.initAppContextForTest
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * The ad defender's job: the stored ad signatures of apps that are gone are dropped, and of an
 * installed app only its version and a newer one stay.
 */
@RunWith(RobolectricTestRunner::class)
class AdDefenderJobTriggerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Room refuses the main thread, as Android's binder and job threads are not it either. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    @Test
    fun theJobDropsSignaturesOfRemovedAppsAndOfOldVersions() {
        initAppContextForTest(context)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().path, 1_000_000, 600_000, 600_000)
        // Only com.example.game is installed, at version 3; com.example.gone never is, so its rows
        // stand for a removed app.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.game"
            longVersionCode = 3L
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game" }
        })
        val repository = DataInjector.getRepository(context)
        onWorker {
            // The game gets signatures for versions 1, 3 and 5: against installed version 3,
            // version 1 is older and goes, while 3 and 5 stay.
            repository.insertAppAdSigMap(mapOf(
                "com.example.game" to mapOf(1L to ("rule1" to "sig"), 3L to ("rule3" to "sig"), 5L to ("rule5" to "sig")),
                "com.example.gone" to mapOf(7L to ("rule7" to "sig"))
            ))
        }

        AdDefenderJobTrigger().startDefaultScan(context)

        // Waits for the game's versions to drop from three to two; if 150 steps pass first, the
        // asserts below report what is left.
        idleUntil { onWorker { repository.getAppSigVersions("com.example.game") }.size == 2 }
        assertEquals(listOf(3L, 5L), onWorker { repository.getAppSigVersions("com.example.game") })
        assertEquals(listOf("com.example.game"), onWorker { repository.getAppsWithAdSig() })
    }
}
