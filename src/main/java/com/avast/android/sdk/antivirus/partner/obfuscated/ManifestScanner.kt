/*
 * Reads an APK's binary manifest and sets three flags. One is set for an enabled activity or
 * activity-alias with a MAIN plus LAUNCHER intent filter, one for an enabled service whose intent
 * filter has the accessibility service action, and one for an enabled service whose foreground
 * service type includes media projection. parseManifest adds the APK to an AssetManager through a
 * reflective addAssetPath call and then walks every tag once. The currentTag and enabled values
 * remember the last component tag, so intent-filter checks know which component owns them. Each
 * flag is checked only until it is set, and any caught failure is logged and returns the flags
 * found so far.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.pm.ServiceInfo
import android.content.res.AssetManager
import android.content.res.XmlResourceParser
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object ManifestScanner {

    /**
     * Exact package names that isTrustedPackage accepts.
     */
    private val TRUSTED_PACKAGES = listOf(
        "com.android.contacts",
        "com.opos.ads",
        "com.unionpay.tsmservice",
        "cn.wps.moffice.lite",
        "com.nearme.instant.platform",
        "com.sohu.inputmethod.sogouoem"
    )

    /**
     * Name of the last activity, activity-alias or service start tag. checkIntentFilter reads it
     * to find which component owns an intent-filter. It lives on the object, so all calls share it
     * and it is not reset between parseManifest calls.
     */
    private var currentTag = ""

    /**
     * Only an explicit "false" disables a component, and a missing attribute or any other value
     * counts as enabled.
     */
    private fun isEnabledAttr(xmlResourceParser: XmlResourceParser) =
        "false" != xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "enabled")

    /**
     * Sets the flag once any enabled service's foregroundServiceType includes media projection; a
     * missing type reads as -1 and never matches.
     */
    private fun checkForegroundService(currType: String, specialApk: ManifestFlags, xmlResourceParser: XmlResourceParser) {
        if (("service" == currType) && !specialApk.hasForegroundService()) {
            // Unlike isEnabledAttr, this reads the attribute as a boolean and defaults to true
            // when it is missing.
            val enabled = xmlResourceParser.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true)
            val foregroundServiceType = xmlResourceParser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "foregroundServiceType", -1)
            // A type made of several flags matches whenever the media projection bit is among
            // them, and a type without that bit does not match.
            if (enabled && foregroundServiceType != -1 && (foregroundServiceType and ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION) != 0) {
                specialApk.setForegroundService(true)
            }
        }
    }

    /**
     * Null or empty names give false; otherwise the name must be in TRUSTED_PACKAGES or pass
     * isOplusPackage.
     */
    fun isTrustedPackage(packageName: String?) =
        !packageName.isNullOrEmpty() && (packageName in TRUSTED_PACKAGES || isOplusPackage(packageName))

    /**
     * Reads forward from the current intent-filter start tag and collects action and category
     * names. It returns true as soon as both MAIN and LAUNCHER have been seen. It returns false at
     * the filter's end tag or at the end of the document. It moves the shared parser, so the
     * caller's loop resumes wherever this method stopped.
     */
    private fun hasLauncherIntent(xmlResourceParser: XmlResourceParser): Boolean {
        val startDepth = xmlResourceParser.depth
        val actions = mutableListOf<String>()
        while (true) {
            val nextType = xmlResourceParser.next()
            // An end tag has the same depth as its start tag, so an END_TAG at startDepth or less
            // is the filter's own closing tag.
            if (nextType == XmlPullParser.END_DOCUMENT || (nextType == XmlPullParser.END_TAG && xmlResourceParser.depth <= startDepth)) {
                return false
            }
            // Skips end tags and text, so only start tags are matched by name below.
            if (nextType == XmlPullParser.END_TAG || nextType == XmlPullParser.TEXT) continue
            when (xmlResourceParser.name) {
                "action" -> actions += xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
                "category" -> actions += xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
            }
            if ("android.intent.action.MAIN" in actions && "android.intent.category.LAUNCHER" in actions) {
                return true
            }
        }
    }

    /**
     * Acts only on an intent-filter whose owning component is enabled. Filters under an activity
     * or alias are checked for a launcher entry, and filters under a service are checked for the
     * accessibility action, each only while its flag is still unset.
     */
    private fun checkIntentFilter(currType: String, enabled: Boolean, specialApk: ManifestFlags, xmlResourceParser: XmlResourceParser) {
        if ("intent-filter" == currType && enabled) {
            if ((("activity-alias" == currentTag) || ("activity" == currentTag)) && !specialApk.hasLauncher()) {
                if (hasLauncherIntent(xmlResourceParser)) {
                    specialApk.setLauncher(true)
                }
            } else if (("service" == currentTag) && !specialApk.hasAccessibility()) {
                if (hasAccessibilityAction(xmlResourceParser)) {
                    specialApk.setAccessibility(true)
                }
            }
        }
    }

    /**
     * Walks the filter the same way as hasLauncherIntent, but reads only action tags and succeeds
     * on the accessibility service action.
     */
    private fun hasAccessibilityAction(xmlResourceParser: XmlResourceParser): Boolean {
        val startDepth = xmlResourceParser.depth
        val actions = mutableListOf<String>()
        while (true) {
            val nextType = xmlResourceParser.next()
            if (nextType == XmlPullParser.END_DOCUMENT || (nextType == XmlPullParser.END_TAG && xmlResourceParser.depth <= startDepth)) {
                return false
            }
            if (nextType == XmlPullParser.END_TAG || nextType == XmlPullParser.TEXT) continue
            if ("action" == xmlResourceParser.name) {
                actions += xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
            }
            if ("android.accessibilityservice.AccessibilityService" in actions) {
                return true
            }
        }
    }

    /**
     * Returns all-false flags, without throwing, for a null or missing path, a zero cookie or a
     * null parser.
     */
    fun parseManifest(apkPath: String?): ManifestFlags {
        val specialApk = ManifestFlags(false, false, false)
        if (apkPath == null || !File(apkPath).exists()) {
            AppLog.error("parserManifest. The file is not exist !")
            return specialApk
        }
        var xmlResourceParser: XmlResourceParser? = null
        var assets: AssetManager? = null
        return try {
            assets = AssetManager::class.java.newInstance()
            // addAssetPath returns a cookie that identifies the added APK, and 0 means the APK
            // could not be added.
            val cookie = assets.javaClass.getMethod("addAssetPath", *arrayOf(String::class.java)).invoke(assets, *arrayOf(apkPath)) as Int
            if (cookie == 0) {
                AppLog.warn("parserManifest. cookie is 0 path: " + StringUtils.maskPath(apkPath))
                return specialApk
            }
            xmlResourceParser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml")
            if (xmlResourceParser == null) {
                AppLog.warn("parserManifest. parser is null")
                return specialApk
            }
            // Enabled state of the most recent activity, activity-alias or service tag, applied to
            // the intent-filters that follow it.
            var enabled = true
            // The depth is 0 before the first tag, so in practice the walk ends only at
            // END_DOCUMENT.
            val startDepth = xmlResourceParser.depth
            while (true) {
                val nextType = xmlResourceParser.next()
                if (nextType == XmlPullParser.END_DOCUMENT || (nextType == XmlPullParser.END_TAG && xmlResourceParser.depth <= startDepth)) {
                    break
                }
                if (nextType == XmlPullParser.END_TAG || nextType == XmlPullParser.TEXT) continue
                // A null tag name becomes empty, which matches no case below.
                val currType = xmlResourceParser.name ?: ""
                when (currType) {
                    "activity-alias", "activity", "service" -> {
                        currentTag = currType
                        enabled = isEnabledAttr(xmlResourceParser)
                    }
                }
                // Both checks run on every start tag, and each returns at once unless the tag is
                // of its type. The intent-filter check may advance the parser past the filter's
                // children.
                checkForegroundService(currType, specialApk, xmlResourceParser)
                checkIntentFilter(currType, enabled, specialApk, xmlResourceParser)
            }
            specialApk
        } catch (e: IOException) {
            // Each caught exception is logged and stops the walk, and any flags already set are
            // still returned.
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: XmlPullParserException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: IllegalAccessException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: IllegalArgumentException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: InvocationTargetException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: NoSuchMethodException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } catch (e: SecurityException) {
            AppLog.error("parserManifest. error:$e")
            specialApk
        } finally {
            // Closes the parser and asset manager on every path, including early returns inside try.
            xmlResourceParser?.close()
            assets?.close()
        }
    }
}
