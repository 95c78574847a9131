/*
 * Maps one of four app key strings and a cleanType index to labels, type ids, directory names and
 * numeric codes for per-app cleaning. getTypeId and getDirName dispatch on the key to per-app
 * functions that switch on cleanType. In those functions 0 is the cache entry and 1 to 5 are
 * audio, image, video, voice and document, judging by the directory constants. Every lookup is a
 * pure switch that returns -1 or an empty string for an unknown key or index, so callers must
 * check for those results.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R

object AppCleanMapping {
    private const val FACEBOOK_CACHE = "Facebook_Cache"
    private const val FACEBOOK_IMAGE = "Facebook_Image"
    private const val FACEBOOK_VIDEO = "Facebook_Video"
    private const val INSTAGRAM_AUDIO = "Instagram_Audio"
    private const val INSTAGRAM_CACHE = "Instagram_Cache"
    private const val INSTAGRAM_DOCUMENT = "Instagram_Document"
    private const val INSTAGRAM_IMAGE = "Instagram_Image"
    private const val INSTAGRAM_VIDEO = "Instagram_Video"
    private const val INSTAGRAM_VOICE = "Instagram_Voice"
    private const val MESSENGER_AUDIO = "Messenger_Audio"
    private const val MESSENGER_CACHE = "Messenger_Cache"
    private const val MESSENGER_DOCUMENT = "Messenger_Document"
    private const val MESSENGER_IMAGE = "Messenger_Image"
    private const val MESSENGER_VIDEO = "Messenger_Video"
    private const val MESSENGER_VOICE = "Messenger_Voice"
    private const val WHATSAPP_AUDIO = "Whatsapp_Audio"
    private const val WHATSAPP_CACHE = "Whatsapp_Cache"
    private const val WHATSAPP_DOCUMENT = "Whatsapp_Document"
    private const val WHATSAPP_IMAGE = "Whatsapp_Image"
    private const val WHATSAPP_VIDEO = "Whatsapp_Video"
    private const val WHATSAPP_VOICE = "Whatsapp_Voice"

    @JvmStatic
    fun getSpecialCleanLabel(type: String, context: Context): String {
        return when (type) {
            "app_whatsapp" -> context.resources.getString(R.string.clear_whatsapp_special_clean)
            "app_instagram" -> context.resources.getString(R.string.clear_instagram)
            "app_facebook" -> context.resources.getString(R.string.clear_facebook)
            "app_messenger" -> context.resources.getString(R.string.clear_messenger_special_clean)
            else -> ""
        }
    }

    /**
     * Covers cleanType 1 to 5 only: for example, 4 gives 31 and 5 gives 8. cleanType 0, the cache
     * entry, returns -1 like any out-of-range value.
     */
    @JvmStatic
    fun getFileTypeCode(cleanType: Int): Int {
        return when (cleanType) {
            1 -> 4
            2 -> 1
            3 -> 2
            4 -> 31
            5 -> 8
            else -> -1
        }
    }

    /**
     * An unknown key returns -1 without reading cleanType. For example, the key whose app code is
     * 300, with cleanType 2, goes to getInstagramTypeId and returns 302.
     */
    @JvmStatic
    fun getTypeId(key: String, cleanType: Int): Int {
        return when (key) {
            "app_whatsapp" -> getWhatsappTypeId(cleanType)
            "app_instagram" -> getInstagramTypeId(cleanType)
            "app_facebook" -> getFacebookTypeId(cleanType)
            "app_messenger" -> getMessengerTypeId(cleanType)
            else -> -1
        }
    }

    /**
     * An unknown key and an unsupported cleanType both end in an empty string, so the result alone
     * does not show which input was wrong.
     */
    @JvmStatic
    fun getDirName(key: String, cleanType: Int): String {
        return when (key) {
            "app_whatsapp" -> getWhatsappDirName(cleanType)
            "app_instagram" -> getInstagramDirName(cleanType)
            "app_facebook" -> getFacebookDirName(cleanType)
            "app_messenger" -> getMessengerDirName(cleanType)
            else -> ""
        }
    }

    @JvmStatic
    fun getWhatsappLabel(cleanType: Int, context: Context): String {
        return when (cleanType) {
            0 -> context.getString(R.string.clear_whatsapp_cache)
            1 -> context.getString(R.string.clear_whatsapp_audio)
            2 -> context.getString(R.string.clear_whatsapp_image)
            3 -> context.getString(R.string.clear_whatsapp_video)
            4 -> context.getString(R.string.clear_whatsapp_voice)
            5 -> context.getString(R.string.clear_whatsapp_document)
            else -> ""
        }
    }

    /**
     * For three apps the type ids equal this code plus an offset, such as 300 with 301 to 306.
     * They are separate literals, though, so changing a code here does not move them. The ids 11
     * to 16 for the 256 code follow no such rule.
     */
    @JvmStatic
    fun getAppTypeCode(key: String): Int {
        return when (key) {
            "app_whatsapp" -> 256
            "app_instagram" -> 300
            "app_messenger" -> 600
            "app_facebook" -> 800
            else -> -1
        }
    }

    /**
     * Numbers do not follow index order: cleanType 1 gives 14, while 2, 3 and 4 give 12, 13 and
     * 15.
     */
    @JvmStatic
    fun getWhatsappTypeId(cleanType: Int): Int {
        return when (cleanType) {
            0 -> 11
            1 -> 14
            2 -> 12
            3 -> 13
            4 -> 15
            5 -> 16
            else -> -1
        }
    }

    @JvmStatic
    fun getWhatsappDirName(cleanType: Int): String {
        return when (cleanType) {
            0 -> WHATSAPP_CACHE
            1 -> WHATSAPP_AUDIO
            2 -> WHATSAPP_IMAGE
            3 -> WHATSAPP_VIDEO
            4 -> WHATSAPP_VOICE
            5 -> WHATSAPP_DOCUMENT
            else -> ""
        }
    }

    @JvmStatic
    fun getInstagramTypeId(cleanType: Int): Int {
        return when (cleanType) {
            0 -> 301
            1 -> 304
            2 -> 302
            3 -> 303
            4 -> 305
            5 -> 306
            else -> -1
        }
    }

    @JvmStatic
    fun getInstagramDirName(cleanType: Int): String {
        return when (cleanType) {
            0 -> INSTAGRAM_CACHE
            1 -> INSTAGRAM_AUDIO
            2 -> INSTAGRAM_IMAGE
            3 -> INSTAGRAM_VIDEO
            4 -> INSTAGRAM_VOICE
            5 -> INSTAGRAM_DOCUMENT
            else -> ""
        }
    }

    /**
     * Only indexes 0, 2 and 3 are defined for this app, so 1, 4 and 5 give -1 here and an empty
     * name from getFacebookDirName. The two switches must stay in step.
     */
    @JvmStatic
    fun getFacebookTypeId(cleanType: Int): Int {
        return when (cleanType) {
            0 -> 801
            2 -> 802
            3 -> 803
            else -> -1
        }
    }

    @JvmStatic
    fun getFacebookDirName(cleanType: Int): String {
        return when (cleanType) {
            0 -> FACEBOOK_CACHE
            2 -> FACEBOOK_IMAGE
            3 -> FACEBOOK_VIDEO
            else -> ""
        }
    }

    /**
     * Offsets are not sequential: cache is 601, image, video and voice are 612 to 614, then audio
     * is 616 and document 617.
     */
    @JvmStatic
    fun getMessengerTypeId(cleanType: Int): Int {
        return when (cleanType) {
            0 -> 601
            1 -> 616
            2 -> 612
            3 -> 613
            4 -> 614
            5 -> 617
            else -> -1
        }
    }

    @JvmStatic
    fun getMessengerDirName(cleanType: Int): String {
        return when (cleanType) {
            0 -> MESSENGER_CACHE
            1 -> MESSENGER_AUDIO
            2 -> MESSENGER_IMAGE
            3 -> MESSENGER_VIDEO
            4 -> MESSENGER_VOICE
            5 -> MESSENGER_DOCUMENT
            else -> ""
        }
    }
}
