package com.avast.android.sdk.antivirus.internal.update

import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateSettings
import com.oplus.phonemanager.library.sdk_avast.AvastUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VirusDefinitionsUpdateScheduleServiceTest {

    @Test
    fun theUpdateJobHandsTheUpdateToTheSdkUpdateServiceWhichTheRefusedApiKeyStops() {
        val service = Robolectric.buildService(VirusDefinitionsUpdateScheduleService::class.java).create().get()
        // The job is done at once (false), and has handed the update to the update service that the manifest declares.
        assertFalse(service.onStartJob(null))
        val work = service.getSystemService(JobScheduler::class.java).getPendingJob(10000)
        assertEquals(VirusDefinitionsUpdateService::class.java.name, work.service.className)

        // The SDK's init refuses the app's API secret (no partner key), so the update service updates nothing.
        AvastUtil.initAvastCommon(service.application as Application)
        assertFalse(AvastUtil.initAvastSDK())
        Robolectric.buildService(VirusDefinitionsUpdateService::class.java).create().get().onHandleWork(Intent())
        assertEquals(-1L, UpdateSettings.get(service).lastUpdate)
    }
}
