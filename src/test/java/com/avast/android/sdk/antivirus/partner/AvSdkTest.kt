/*
 * Checks that AvSdk.init refuses configs. A well-formed config without a partner key and a config
 * with a malformed server address both throw InvalidConfigException, with a message naming the
 * cause. After a refused init, each licensed call is run and must throw IllegalStateException with
 * one fixed message. Two calls that start no licensed work run without error and leave the SDK
 * uninitialised.
 */
package com.avast.android.sdk.antivirus.partner

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvSdkTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun initRefusesToStartWithoutAPartnerApiKey() {
        // A well-formed config that keeps everything on the machine; the build holds no partner key.
        val config = AvSdkConfig.newBuilder()
            .setNetworkOperationEnabled(false)
            .setCloudScanningEnabled(false)
            .build()
        try {
            AvSdk.init(context, config)
            // fail throws an AssertionError, which the catch below does not swallow.
            fail("init passed without an API key")
        } catch (e: InvalidConfigException) {
            assertTrue(e.message!!.contains("API key"))
        }
        // The refused init leaves the SDK marked as uninitialised.
        assertFalse(AvSdk.isInitialized)
    }

    @Test
    fun initRejectsAnInvalidServerAddress() {
        try {
            AvSdk.init(context, AvSdkConfig.newBuilder().setCustomUpdateServiceRootUrl("not an address").build())
            fail("init accepted an invalid address")
        } catch (e: InvalidConfigException) {
            // The message quotes the rejected value.
            assertTrue(e.message!!.contains("not an address"))
        }
    }

    @Test
    fun theLicensedCallsStopAtTheGateWhileInitIsRefused() = runBlocking {
        try {
            // An empty config is refused; the exception is swallowed so the calls below meet the
            // uninitialised state.
            AvSdk.init(context, AvSdkConfig.newBuilder().build())
        } catch (expected: InvalidConfigException) {
        }
        val app = context.applicationInfo
        // A real file and the app's own info give each scan well-formed arguments; the check below
        // requires the gate's message as the failure.
        val file = File(context.filesDir, "sample.txt").apply { writeText("sample") }
        // The definitions update is refused the same way through its worker (UpdateWorkerTest).
        val calls: List<Pair<String, suspend () -> Unit>> = listOf(
            "acquireEngineContextId" to { AvSdk.acquireEngineContextId() },
            "releaseEngineContextId" to { AvSdk.releaseEngineContextId(1) },
            "cloudScan" to { AvSdk.cloudScan(null, listOf(app), listOf(file), 0) },
            "flowCloudScan" to { AvSdk.flowCloudScan(null, listOf(app), listOf(file), 0).collect() },
            "batchScanApps" to { AvSdk.batchScanApps(context, listOf(app), 0).collect() },
            "batchScanFiles" to { AvSdk.batchScanFiles(context, listOf(file), 0).collect() },
            "getPrivacyInformation" to { AvSdk.getPrivacyInformation(null, context.packageName, null) }
        )
        // Flow-returning calls are collected inside their lambdas, so a refusal counts whether it
        // comes when the flow is made or when it is collected.
        for ((name, call) in calls) {
            try {
                call()
                fail("$name ran without init")
            } catch (e: IllegalStateException) {
                // The call's name is the assertion message, so a failure says which call got past
                // the gate.
                assertEquals(name, "AvSdk is not initialized", e.message)
            }
        }
        // Setting the error observer and cancelling an update start no licensed work: they run.
        AvSdk.setErrorObserver(null)
        // Neither of these calls throws, and neither initialises the SDK.
        AvSdk.cancelUpdate()
        assertFalse(AvSdk.isInitialized)
    }
}
