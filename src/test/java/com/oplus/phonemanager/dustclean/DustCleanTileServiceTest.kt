/*
 * Binds DustCleanTileService with a Panel binder in the intent extras, the way the quick settings
 * panel binds a tile, and clicks the tile twice: once with an insecure lock screen and once with a
 * secure one. The Panel answers isSecure from its field and fires any PendingIntent handed to
 * startActivity. That way an activity started by a click shows up on the application's shadow.
 */
package com.oplus.phonemanager.dustclean

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.service.quicksettings.IQSService
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dust clean tile: a click opens the clean page over the panel, but not on a secure lock screen. */
@RunWith(RobolectricTestRunner::class)
class DustCleanTileServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The quick settings panel that binds the tile, as the OS's panel does its part. */
    private class Panel : IQSService.Stub() {
        // Read by isSecure on every call, so flipping it between clicks changes what the next
        // click sees.
        var secure = false
        override fun getTile(token: IBinder?): Tile? = null
        override fun updateQsTile(tile: Tile?, token: IBinder?) {}
        override fun updateStatusIcon(token: IBinder?, icon: Icon?, contentDescription: String?) {}
        override fun onShowDialog(token: IBinder?) {}
        override fun onStartActivity(token: IBinder?) {}
        // Sending the pending intent at once is what lets the click's activity reach
        // nextStartedActivity.
        override fun startActivity(token: IBinder?, pendingIntent: PendingIntent) = pendingIntent.send()
        override fun isLocked() = false
        override fun isSecure() = secure
        override fun startUnlockAndRun(token: IBinder?) {}
        override fun onDialogHidden(token: IBinder?) {}
        override fun onStartSuccessful(token: IBinder?) {}
    }

    @Test
    fun aClickOpensTheCleanPageUnlessTheLockScreenIsSecure() {
        val panel = Panel()
        val bind = Intent(TileService.ACTION_QS_TILE)
            .putExtras(Bundle().apply { putBinder(TileService.EXTRA_SERVICE, panel); putBinder(TileService.EXTRA_TOKEN, Binder()) })
        val tile = Robolectric.buildService(DustCleanTileService::class.java, bind).create().bind().get()

        tile.onClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DustCleanActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("from_quick_settings", false))

        panel.secure = true
        tile.onClick()
        // A null next activity means the click on the secure screen started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
