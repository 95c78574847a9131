package com.oplus.phonemanager.virusdetect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import java.io.File
import org.robolectric.Shadows.shadowOf

/** An app the user installed: signed, with its APK, and (if [launcher]) a launcher entry. */
fun installSignedApp(context: Context, pkg: String, label: String?, launcher: Boolean = true) {
    val app = ApplicationInfo().apply {
        packageName = pkg
        sourceDir = File(context.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(16)) }.path
        nonLocalizedLabel = label
        enabled = true
    }
    val pm = shadowOf(context.packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = app
        signatures = arrayOf(Signature("0102"))
        signingInfo = SigningInfo().also { shadowOf(it).setSignatures(signatures) }
    })
    if (launcher) {
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addOrUpdateActivity(ActivityInfo().apply {
            name = main.className; packageName = pkg; applicationInfo = app; exported = true; nonLocalizedLabel = label
        })
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

/** Every installed package signed, as on a phone (the app's own included), then the black list naming [pkgs]. */
fun putOnBlackList(context: Context, vararg pkgs: String) {
    context.packageManager.getInstalledPackages(0).forEach {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(it.packageName).apply {
            if (signatures == null) signatures = arrayOf(Signature("0a0b"))
        }
    }
    writeBlackList(context, *pkgs)
}

/** The virus black list as the OS's rule update delivers it, naming the signed [pkgs] under their certificates. */
fun writeBlackList(context: Context, vararg pkgs: String) {
    File(PathUtils2.getExternalDir(context) + "phonemanager_virus_config_list.xml").writeText(pkgs.joinToString("", "<list>", "</list>") {
        """<blacklist pkgname="$it" certmd5="${PathUtils2.getSignatureHash(context, it)}" level="1003" name="Trojan" description="Steals data"/>"""
    })
}
