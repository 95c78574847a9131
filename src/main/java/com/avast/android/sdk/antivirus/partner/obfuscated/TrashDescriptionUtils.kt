/*
 * Finds display text for cleanable items, looking first in the app's string resources and then in
 * a cloud-supplied map of descriptions keyed by id. Resource names are a prefix plus the id, so id
 * 42 with prefix desc_id_ looks up the string desc_id_42. The cloud map offers a Chinese and an
 * English text, chosen by the default locale's language. Delete advice may come back null, while
 * trash descriptions fall back to a fixed default string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.Log

import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.library.cleansdk_op.entities.index.DescriptionEntity

import java.util.Locale

object TrashDescriptionUtils {

    @JvmStatic
    fun obtainDeleteAdvice(
        context: Context,
        cloudTrashDescMap: Map<Int, DescriptionEntity>?,
        deleteAdviceId: Int?
    ): String? {
        // With no id there is no advice. Otherwise a missing or empty local string triggers the
        // cloud lookup, and its result is returned even when it is null.
        if (deleteAdviceId != null) {
            var deleteAdvice = getLocalDescription(context, "delete_advice_id_", deleteAdviceId)
            if (deleteAdvice.isNullOrEmpty()) {
                Log.w(
                    "TrashDescUtils",
                    "[obtainDeleteAdvice] obtain from cloud config: deleteAdviceId=$deleteAdviceId"
                )
                deleteAdvice = getCloudDescription(cloudTrashDescMap, deleteAdviceId)
            }
            return deleteAdvice
        } else {
            return null
        }
    }


    private fun getCloudDescription(
        cloudTrashDescMap: Map<Int, DescriptionEntity>?,
        descId: Int
    ): String? {
        // Only the language code zh selects desc, and every other locale gets descEn. A null map
        // or an absent id gives null.
        return if (Locale.getDefault().language == "zh") {
            cloudTrashDescMap?.get(descId)?.desc
        } else {
            cloudTrashDescMap?.get(descId)?.descEn
        }
    }

    @SuppressLint("DiscouragedApi")
    private fun getLocalDescription(context: Context, prefix: String, descId: Int): String? {
        var description: String? = null
        try {
            // getIdentifier returns 0 when no such resource exists, which leaves the result null
            // rather than throwing.
            val identifier = context.resources.getIdentifier(
                prefix + descId, "string",
                context.packageName
            )
            if (identifier != 0) {
                description = context.getString(identifier)
            }
        } catch (e: Resources.NotFoundException) {
            Log.e("TrashDescUtils", "[obtainTrashDescription] from local e=$e")
        }
        return description
    }

    @JvmStatic
    fun obtainTrashDescription(
        context: Context,
        cloudTrashDescMap: Map<Int, DescriptionEntity>?,
        descId: Int?,
        descIdExt: Int?
    ): String {
        // Tries, in order, the extended local id, the base local id and then the cloud entry for
        // descId. descIdExt is never looked up in the cloud. For example, descId 5 with descIdExt
        // 7 checks desc_id_ext_7, then desc_id_5, then cloud entry 5.
        if (descId != null || descIdExt != null) {
            var description: String? = null
            if (descIdExt != null) {
                description = getLocalDescription(context, "desc_id_ext_", descIdExt)
            }
            if (description.isNullOrEmpty() && descId != null) {
                description = getLocalDescription(context, "desc_id_", descId)
            }
            if (description.isNullOrEmpty()) {
                Log.w("TrashDescUtils", "[obtainTrashDescription] obtain from cloud config: descId=$descId")
                if (descId != null) {
                    description = getCloudDescription(cloudTrashDescMap, descId)
                }
            }
            // Only a null result falls back to the default string.
            if (description == null) {
                description = context.getString(R.string.desc_id_10012)
            }
            return description.orEmpty()
        } else {
            // With neither id given, the default description is returned directly.
            return context.getString(R.string.desc_id_10012)
        }
    }
}
