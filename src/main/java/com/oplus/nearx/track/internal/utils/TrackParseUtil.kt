package com.oplus.nearx.track.internal.utils

import android.os.Build
import com.avast.android.sdk.antivirus.partner.obfuscated.AesUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEvent
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import org.json.JSONObject
import java.util.Locale

/**
 * The tracking SDK's event data: {"head": {...}, "body": {...}}. The head says which app sent
 * it (and, at upload, when and from which phone, as the event's head switch asks); the body holds
 * the event's properties and its "$event_group", "$event_id", "$event_time",
 * "$event_time_type" and "head_switch".
 */
object TrackParseUtil {
    private const val TAG = "TrackParseUtil"

    /** Head switch bit: the phone's brand, model and OS version. */
    private const val HEAD_DEVICE = 1L

    /** Head switch bit: the SDK's region and the phone's locale. */
    private const val HEAD_REGION = 2L

    private const val SDK_VERSION = 30427

    private val EVENT_KEYS = listOf("\$event_group", "\$event_id", "\$event_time", "\$event_time_type", "head_switch")

    /** The properties as the text an event keeps them in. */
    @JvmStatic
    fun toPropertyString(properties: JSONObject): String = properties.toString()

    @JvmStatic
    fun toJsonObject(trackBean: TrackBean, appId: Long): JSONObject {
        val body = try {
            JSONObject(trackBean.property_str)
        } catch (e: Exception) {
            JSONObject()
        }
        body.put("\$event_group", trackBean.event_group)
        body.put("\$event_id", trackBean.event_id)
        body.put("\$event_time", trackBean.event_time)
        body.put("\$event_time_type", trackBean.event_time_type)
        body.put("head_switch", trackBean.head_switch)
        return JSONObject().apply {
            put("head", baseHead(appId))
            put("body", body)
        }
    }

    /** A head for data sent now, with the fields headSwitch asks for. */
    @JvmStatic
    fun buildHead(appId: Long, headSwitch: Long): JSONObject =
        baseHead(appId).also { fillHeadFields(appId, it, System.currentTimeMillis(), headSwitch) }

    /** Adds the post time, and the fields headSwitch asks for, to head. */
    @JvmStatic
    fun fillHeadFields(appId: Long, head: JSONObject, postTime: Long, headSwitch: Long) {
        head.put("\$post_time", postTime)
        if (headSwitch and HEAD_DEVICE != 0L) {
            head.put("\$brand", PhoneMsgUtil.getBrand())
            head.put("\$model", PhoneMsgUtil.getModel())
            head.put("\$os_version", PhoneMsgUtil.getOsVersion() ?: "")
        }
        if (headSwitch and HEAD_REGION != 0L) {
            head.put("\$region", TrackConfig.region)
            head.put("\$locale", Locale.getDefault().toLanguageTag())
        }
    }

    /** The stored event as it was tracked; null when it can't be decrypted or read. */
    @JvmStatic
    fun parseEvent(appId: Long, event: TrackEvent): TrackBean? {
        val data = AesUtils.decrypt(event.data, TrackApi.getInstance(appId).getAesKey(), event.encryptType) ?: return null
        return try {
            val body = JSONObject(data).getJSONObject("body")
            val properties = JSONObject(body.toString())
            EVENT_KEYS.forEach { properties.remove(it) }
            TrackBean(
                event_group = body.optString("\$event_group"),
                event_id = body.optString("\$event_id"),
                event_time = body.optLong("\$event_time"),
                event_time_type = body.optInt("\$event_time_type", 1),
                head_switch = body.optLong("head_switch"),
                property_str = properties.toString(),
                upload_type = event.uploadType,
                data_type = event.dataType,
                event_cache_status = event.eventCacheStatus
            )
        } catch (e: Exception) {
            LogHelper.getLogger().error(TAG, "parseEvent: ${e.message}")
            null
        }
    }

    private fun baseHead(appId: Long): JSONObject {
        val context = TrackConfig.getContext()
        val head = JSONObject()
        head.put("\$app_id", appId)
        head.put("\$package", context.packageName)
        head.put("\$app_version", runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: "")
        head.put("\$sdk_version", SDK_VERSION)
        head.put("\$os_sdk", Build.VERSION.SDK_INT)
        TrackCommonDbManager.dao.queryAppConfig(appId)?.let { appConfig ->
            head.put("\$channel", appConfig.channel)
            runCatching { JSONObject(appConfig.customHead) }.getOrNull()?.let { custom ->
                custom.keys().forEach { head.put(it, custom.get(it)) }
            }
        }
        return head
    }
}
