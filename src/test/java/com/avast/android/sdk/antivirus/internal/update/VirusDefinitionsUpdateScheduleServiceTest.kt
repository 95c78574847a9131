package com.avast.android.sdk.antivirus.internal.update

import android.app.job.JobScheduler
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VirusDefinitionsUpdateScheduleServiceTest {

    @Test
    fun theUpdateJobEndsWhenTheAppDeclaresNoUpdateService() {
        val service = Robolectric.buildService(VirusDefinitionsUpdateScheduleService::class.java).create().get()
        // The job is done at once (true), and with no update service in the manifest nothing is started.
        assertTrue(service.onStartJob(null))
        assertTrue(service.getSystemService(JobScheduler::class.java).allPendingJobs.isEmpty())
    }
}
