/*
 * Calls the PmdtoolProvider's TRIGGER_BACKGROUND_SAFE_JOB method, then checks that JobScheduler
 * holds a pending job with id 100000, run by SafeCenterJobService.
 */
package com.oplus.phonemanager.pmdtool

import android.app.job.JobScheduler
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.safejob.SafeCenterJobService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The debug tool's trigger of the background safe job, through the provider's call(). */
@RunWith(RobolectricTestRunner::class)
class PmdtoolProviderTest {

    @Test
    fun theSafeJobTriggerSchedulesTheBackgroundSafeJob() {
        val context: Context = ApplicationProvider.getApplicationContext()
        context.contentResolver.call(Uri.parse("content://com.oplus.phonemanager.PmdtoolProvider"),
            "TRIGGER_BACKGROUND_SAFE_JOB", null, Bundle())
        // getPendingJob returns null when no job has that id, so the !! fails the test if the call
        // scheduled nothing.
        val job = context.getSystemService(JobScheduler::class.java).getPendingJob(100000)!!
        assertEquals(SafeCenterJobService::class.java.name, job.service.className)
    }
}
