/*
 * Checks that new jump rules saved in the cloud config store are announced to the interception app
 * by one broadcast to com.oplus.securitypermission, and that a second change on the same day is
 * not announced. The app context, API key and config store are initialised first, in that order,
 * before any rules are saved.
 */
package com.oplus.phonemanager.grayproduct

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ApiKeyProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudConfigStore
import com.avast.android.sdk.antivirus.partner.obfuscated.JumpRuleRepository
import com.oplus.cloud.cloudscan.enums.EnvironmentType
import com.oplus.phonemanager.common.initAppContextForTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JumpRuleUpdateTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Counts only broadcasts with the rule-update action that are addressed to the interception
     * app's package.
     */
    private fun ruleBroadcasts() = shadowOf(context as android.app.Application).broadcastIntents
        .count { it.action == "oplus.intent.action.app_jump_interrupt_list_update" && it.`package` == "com.oplus.securitypermission" }

    @Test
    fun changedJumpRulesAreAnnouncedOnceADay() {
        initAppContextForTest(context)
        ApiKeyProvider.init(context, false, EnvironmentType.TEST, "test")
        CloudConfigStore.init(context)
        // Each rule is a JSON string with a type and a value.
        CloudConfigStore.Holder.INSTANCE.saveActivityJumpList(listOf("""{"type":"deny","value":"a.b/.Ad"}"""))

        // The start's rule update: the cloud scan's jump rules are new, so the interception app is told.
        JumpRuleRepository().checkLocalUpdateAndNotify(context)
        assertEquals(1, ruleBroadcasts())

        // Rules that change again within the day wait for the next day.
        CloudConfigStore.Holder.INSTANCE.saveActivityJumpList(listOf("""{"type":"deny","value":"c.d/.Ad"}"""))
        JumpRuleRepository().checkLocalUpdateAndNotify(context)
        // The count stays 1, so the second check sent nothing.
        assertEquals(1, ruleBroadcasts())
    }
}
