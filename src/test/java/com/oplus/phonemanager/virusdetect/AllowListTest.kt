/*
 * Checks two parts of the allow list. The first test stores two allowed-app records off the main
 * thread, and only one of them is an installed package. It then drives AllowListViewModel through
 * a load, a selection and a removal. Each call returns a Job, which finish waits on while pumping
 * the main looper. The second test writes a VirusAllowedAppParcelable with one nested risk to a
 * Parcel, reads it back through CREATOR, and compares the two by equals.
 */
package com.oplus.phonemanager.virusdetect

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.oplus.phonemanager.common.initAppContextForTest
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.ScanResultRiskParcelable
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.VirusAllowedAppParcelable
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.viewmodel.AllowListViewModel
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllowListTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Both records share every field except the package name, so whether a record is listed can
     * depend only on whether that package is installed.
     */
    private fun allowed(pkg: String) = UserAllowedApp(
        null, pkg, 200, 1, "Android:Trojan", "0102", true, System.currentTimeMillis(), 0, false, emptyList(), null
    )

    /**
     * A new single-thread executor runs the block, and get() blocks the test until it ends; a
     * failure inside comes back as an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * Polls for up to 20 s, idling the main looper every 50 ms so that work the job posts there
     * can run. The last idle drains anything posted as the job completed. On timeout it returns
     * quietly and the assertions that follow fail.
     */
    private fun finish(job: Job) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anAppTakenOffTheAllowListIsNoLongerAllowedWhileAnUninstalledOneIsNotListed() {
        initAppContextForTest(context)
        // Only com.test.allowed is installed. com.test.gone has a stored record but no package.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.test.allowed"
            applicationInfo = ApplicationInfo().apply { packageName = "com.test.allowed"; enabled = true }
        })
        val repository = RiskRepositoryProvider.getUserAllowedAppRepository()
        // Room refuses the main thread: the store is read and written off it, as the app does.
        offMain { repository.addAllowedApp(allowed("com.test.allowed")); repository.addAllowedApp(allowed("com.test.gone")) }

        val viewModel = AllowListViewModel()
        finish(viewModel.loadAllowListData())
        val listed = viewModel.getAllowedAppStates().keys.toList()
        // The record without an installed package is left out of the view model's list.
        assertEquals(listOf("com.test.allowed"), listed.map { it.pkgName })

        // The selection and removal below run with deleteState at 1; after the removal it is
        // expected back at 0.
        viewModel.deleteState.value = 1
        viewModel.setSelected(listed[0], true)
        assertEquals(1, viewModel.countSelected())
        finish(viewModel.removeSelectedAllowListData())

        assertTrue(viewModel.getAllowedAppStates().isEmpty())
        assertEquals(21, viewModel.loadState.value)
        assertEquals(0, viewModel.deleteState.value)
        // The removal deleted only the listed app's record, and the record for the uninstalled
        // package is still in the store.
        assertEquals(listOf("com.test.gone"), offMain { repository.getDistinctAllowedApps().map { it.pkgName } })
    }

    @Test
    fun anAllowedAppWithItsRisksComesThroughAParcelWhole() {
        val app = VirusAllowedAppParcelable("com.test.allowed", 200, 1, "Android:Trojan", "0102", true, 5L, 0, true,
            listOf(ScanResultRiskParcelable(1, 2, 3, "Trojan", "A trojan", "Sends texts", 0, "risky")), "risky")
        val parcel = Parcel.obtain()
        app.writeToParcel(parcel, 0)
        // Rewinds the parcel to its start; without this, createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0)
        assertEquals(app, VirusAllowedAppParcelable.CREATOR.createFromParcel(parcel))
    }
}
