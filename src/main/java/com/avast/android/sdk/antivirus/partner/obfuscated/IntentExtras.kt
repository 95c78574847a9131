/*
 * Static helpers that read typed extras from an Intent. Any Exception thrown during a read is
 * logged under the tag "IntentUtils" and turned into a fallback value, so callers never see it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Intent
import android.os.Parcelable

object IntentExtras {

    /**
     * Returns the caller's default both when the extra is absent and when reading it throws.
     */
    @JvmStatic
    fun getBooleanExtra(intent: Intent, name: String?, default: Boolean): Boolean {
        return try {
            intent.getBooleanExtra(name, default)
        } catch (e: Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getBooleanExtra exception:$e")
            default
        }
    }

    /**
     * Behaves like getBooleanExtra: the supplied default is returned on a missing key or on an
     * exception.
     */
    @JvmStatic
    fun getIntExtra(intent: Intent, name: String?, default: Int): Int {
        return try {
            intent.getIntExtra(name, default)
        } catch (e: Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getIntExtra exception:$e")
            default
        }
    }

    /**
     * Returns null on failure, which callers cannot tell apart from a missing key.
     */
    @JvmStatic
    fun getIntegerArrayListExtra(intent: Intent, name: String?): ArrayList<Int>? {
        return try {
            intent.getIntegerArrayListExtra(name)
        } catch (e: Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getIntentIntegerArrayListExtra exception:$e")
            null
        }
    }

    /**
     * T is not checked against the stored elements, so a mismatched element type surfaces only
     * when the caller uses an element.
     */
    @JvmStatic
    fun <T : Parcelable?> getParcelableArrayListExtra(intent: Intent, name: String?): ArrayList<T>? {
        return try {
            intent.getParcelableArrayListExtra<T>(name)
        } catch (e: java.lang.Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getParcelableArrayListExtra exception:$e")
            null
        }
    }

    @JvmStatic
    fun getStringArrayListExtra(intent: Intent, name: String?): ArrayList<String>? {
        return try {
            intent.getStringArrayListExtra(name)
        } catch (e: Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getStringArrayListExtra exception:$e")
            null
        }
    }

    /**
     * A null result can mean a missing key, a null value or a caught exception.
     */
    @JvmStatic
    fun getStringExtra(intent: Intent, name: String?): String? {
        return try {
            intent.getStringExtra(name)
        } catch (e: Exception) {
            PhoneManagerLog.debug("IntentUtils", "intent getStringExtra exception:$e")
            null
        }
    }

}
