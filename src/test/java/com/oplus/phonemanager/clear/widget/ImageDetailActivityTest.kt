/*
 * Writes a real 40 × 30 PNG into the camera folder, opens the image details page with its path in
 * the image_path extra, and waits until the name field is filled before checking every field. The
 * wait alternates a real 50 ms sleep, for work off the main thread, with advancing the main looper
 * 50 ms, for posted view updates. It gives up after 5 s.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.oplus.phonemanager.AppStart
import com.oplus.phonemanager.clear.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The image details page, opened as the gallery's detail menu opens it, for a photo on the phone. */
@RunWith(RobolectricTestRunner::class)
class ImageDetailActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theDetailsShowThePhotosNameDimensionsSizeAndPath() {
        AppStart.deviceState()
        StatementHelper.setStatementState(3)
        StatementHelper.confirmAdvanceFunction()
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.png")
        photo.parentFile!!.mkdirs()
        // A real PNG encoded from a 40 × 30 bitmap, so the page reads an actual image file and not
        // a bare path.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = Robolectric.buildActivity(ImageDetailActivity::class.java,
            Intent(context, ImageDetailActivity::class.java).putExtra("image_path", photo.absolutePath)).setup().get()
        val name = activity.findViewById<TextView>(R.id.image_name)
        // If the name is still empty after 5 s, the loop ends and the name assertion below fails
        // on the empty text.
        val deadline = System.currentTimeMillis() + 5_000
        while (name.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertEquals("IMG_1.png", name.text.toString())
        assertEquals(photo.absolutePath, activity.findViewById<TextView>(R.id.image_path).text.toString())
        // Only the "number × number" shape of the dimensions is checked, not the values.
        assertTrue(activity.findViewById<TextView>(R.id.image_dimen).text.matches(Regex("\\d+ × \\d+")))
        // Size and time are only checked to be non-empty, so their exact format is not pinned
        // here.
        assertTrue(activity.findViewById<TextView>(R.id.image_size).text.isNotEmpty())
        assertTrue(activity.findViewById<TextView>(R.id.image_time).text.isNotEmpty())
    }
}
