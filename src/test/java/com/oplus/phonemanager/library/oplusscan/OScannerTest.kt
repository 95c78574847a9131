/*
 * Feeds crafted APKs to the scanner and checks which rule ids match each one. Each test writes a
 * rule file, loads it with RuleCache.readRules and initialises OScanner after MMKV. It then builds
 * APKs with CraftedApks, scans them and collects each onFinish result by file name, waiting on a
 * latch that onComplete releases. Rules stay loaded for the process, so the second test clears
 * them and resets ruleInited both before loading its own and after its scan.
 */
package com.oplus.phonemanager.library.oplusscan

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.oplus.phonemanager.library.oplusscan.interfaces.OScanner
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerCallback
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerResult
import com.oplus.phonemanager.library.oplusscan.interfaces.OScannerSuccessfulResult
import com.oplus.phonemanager.library.oplusscan.rule.RuleCache
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OScannerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun eachMatcherFindsItsRuleInACraftedApkAndNoneInACleanOne() {
        val dir = context.cacheDir
        // As the app does at its start (the dex matcher keeps a dex's strings in MMKV).
        MMKV.initialize(context)
        RuleCache.readRules(File(dir, "rule.json").apply { writeText(RULES) })
        OScanner.instance.init(context, false, "oscan/rule.json")
        // Built to hit every rule in RULES: the SEND_SMS permission (1), a dex class named
        // Lcom/evil/Payload; (2), the string evil-constant (3), and an entry assets/payload.bin
        // (4). That entry's last five bytes, de ad 00 be ef, fit de?00beef, with ? standing over
        // ad (5).
        val risky = CraftedApks.apk(
            File(dir, "risky.apk"), "com.test.risky", "android.permission.SEND_SMS",
            listOf("Lcom/evil/Payload;", "evil-constant"),
            mapOf("assets/payload.bin" to byteArrayOf(1, 2, 0xde.toByte(), 0xad.toByte(), 0, 0xbe.toByte(), 0xef.toByte()))
        )
        // Shares no permission, string or entry with any rule.
        val clean = CraftedApks.apk(
            File(dir, "clean.apk"), "com.test.clean", "android.permission.INTERNET",
            listOf("Lcom/test/Main;", "hello")
        )

        // Callbacks write here while the test thread waits, hence a concurrent map.
        val results = ConcurrentHashMap<String, OScannerResult>()
        val done = CountDownLatch(1)
        OScanner.instance.scanFiles(listOf(risky, clean), object : OScannerCallback {
            override fun onStart(file: File) {}
            override fun onCanceled(file: File) {}
            override fun onFinish(file: File, result: OScannerResult) { results[file.name] = result }
            override fun onComplete() = done.countDown()
        })
        // await returns false after 30 s without onComplete, failing the test before any result is
        // read.
        assertTrue(done.await(30, TimeUnit.SECONDS))

        // The cast throws if the scan gave any other kind of result.
        val riskyResult = results["risky.apk"] as OScannerSuccessfulResult
        // Compared as sets, so the order and repeats of ids don't matter.
        assertEquals(setOf(1L, 2L, 3L, 4L, 5L), riskyResult.rules.map { it.id }.toSet())
        assertEquals("com.test.risky", riskyResult.apkInfo.pkgName)
        assertEquals(emptyList<Long>(), (results["clean.apk"] as OScannerSuccessfulResult).rules.map { it.id })
    }

    @Test
    fun aDexStringWithAccentedLettersMatchesItsConstantRule() {
        val dir = context.cacheDir
        MMKV.initialize(context)
        // The rules load once a process: this test's rule replaces the other test's, then goes.
        RuleCache.clear()
        RuleCache.ruleInited.set(false)
        RuleCache.readRules(File(dir, "rule-accents.json").apply { writeText("""[{"id": 6, "type": "dex", "rules": {"constant": "prix-r\u00e9duit"}}]""") })
        OScanner.instance.init(context, false, "oscan/rule.json")
        // "prix-réduit": 11 letters, 12 bytes in the dex's MUTF-8
        val apk = CraftedApks.apk(
            File(dir, "accents.apk"), "com.test.accents", "android.permission.INTERNET",
            listOf("Lcom/test/Main;", "prix-r\u00e9duit")
        )

        val results = ConcurrentHashMap<String, OScannerResult>()
        val done = CountDownLatch(1)
        OScanner.instance.scanFile(apk, object : OScannerCallback {
            override fun onStart(file: File) {}
            override fun onCanceled(file: File) {}
            override fun onFinish(file: File, result: OScannerResult) { results[file.name] = result }
            override fun onComplete() = done.countDown()
        })
        assertTrue(done.await(30, TimeUnit.SECONDS))
        // Reset before the assertion, so a failing match still leaves the next test an empty
        // cache.
        RuleCache.clear()
        RuleCache.ruleInited.set(false)

        // Only rule 6 is loaded, so a match can yield no other id.
        assertEquals(listOf(6L), (results["accents.apk"] as OScannerSuccessfulResult).rules.map { it.id })
    }

    /**
     * Ids 1 to 5 here are the set the risky APK must yield.
     */
    private companion object {
        // One rule a matcher: manifest attribute, dex class, dex string, zip entry, entry bytes
        // (with wildcards, the last byte at the end of the entry).
        const val RULES = """[
            {"id": 1, "type": "axml", "rules": {"name": "uses-permission", "pro": "name", "pro_val1": "android.permission.SEND_SMS"}},
            {"id": 2, "type": "dex", "rules": {"clazz": "Lcom/evil/Payload;"}},
            {"id": 3, "type": "dex", "rules": {"constant": "evil-constant"}},
            {"id": 4, "type": "zip", "rules": {"path1": "assets/payload.bin"}},
            {"id": 5, "type": "file", "rules": {"path1": "assets/payload.bin", "data": "de?00beef"}}
        ]"""
    }
}
