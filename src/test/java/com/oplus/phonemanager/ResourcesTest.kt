/*
 * Checks that the generated id for R.string.app_name is still the number recorded in the comment
 * below, and that Robolectric resolves that id to the app's name.
 */
package com.oplus.phonemanager

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun generatedRKeepsTheFirstCommitsIdAndResolvesIt() {
        // com/oplus/apiadapter/R$string.java records app_name as 2131886235
        assertEquals(2131886235, R.string.app_name)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The lookup uses the literal id rather than R.string.app_name, so it shows that the
        // number itself resolves in the loaded resources.
        assertEquals("Phone Manager", context.getString(2131886235))
    }
}
