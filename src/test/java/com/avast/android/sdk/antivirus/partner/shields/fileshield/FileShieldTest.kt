/*
 * Checks that FileShield.startFileShield starts FileShieldService and that stopFileShield stops
 * it, using Robolectric's record of started and stopped services. It also checks that a separately
 * created service reports the enabled flag from the last start's config.
 */
package com.avast.android.sdk.antivirus.partner.shields.fileshield

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileShieldTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun startRunsTheShieldServiceWithTheGivenConfigAndStopEndsIt() {
        FileShield.startFileShield(app, FileShield.newBuilder().setEnabled(false).build())
        assertEquals(FileShieldService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // The running service answers from the config of the last start.
        val service = Robolectric.buildService(FileShieldService::class.java).create().get()
        assertFalse(service.isFileShieldEnabled())

        FileShield.stopFileShield(app)
        assertEquals(FileShieldService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }
}
