/*
 * Reads the result string of an OutputSlot and parses it as JSON into a DupResult holding a
 * threshold, a list of float feature vectors and a list of id groups. The two lists are parsed in
 * separate try blocks, so a failure in one keeps whatever entries were added before it and a
 * result is still returned. Only a missing result string or a failure outside those blocks gives
 * null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class NearDupOutput(context: AiContext) : OutputSlot(context) {

    fun getResult(): DupResult? {
        val resultJson = getResultString() ?: return null
        return try {
            val json = JSONObject(resultJson)
            // A missing or non-numeric threshold gives NaN from optDouble, which stays NaN as a
            // Float.
            val threshold = json.optDouble("threshold").toFloat()
            val featureArrayList = ArrayList<FloatArray>()
            val dupIdsArrayList = ArrayList<ArrayList<String>>()

            try {
                val featureListJsonArray = json.optJSONArray("featureList")
                if (featureListJsonArray != null) {
                    val count = featureListJsonArray.length()
                    for (i in 0 until count) {
                        // optJSONArray returns null for an entry that is not an array, so
                        // item.length() then throws; the catch below stops the loop and keeps the
                        // vectors read so far.
                        val item = featureListJsonArray.optJSONArray(i)
                        val feature = FloatArray(item.length())
                        for (j in 0 until item.length()) {
                            // A non-numeric element becomes NaN rather than failing the vector.
                            feature[j] = item.optDouble(j).toFloat()
                        }
                        featureArrayList.add(feature)
                    }
                }
            } catch (e: Exception) {
                SubmitProgress.log(TAG, "getResult parse featureList failed! ${e.message}")
            }

            try {
                val dupItemsJsonArray = json.optJSONArray("dupList")
                if (dupItemsJsonArray != null) {
                    val count = dupItemsJsonArray.length()
                    for (i in 0 until count) {
                        // As with features, an entry that is not an array throws on item.length()
                        // and ends the dup list with the groups already added.
                        val item = dupItemsJsonArray.optJSONArray(i)
                        val dupIds = ArrayList<String>()
                        for (j in 0 until item.length()) {
                            dupIds.add(item.optString(j))
                        }
                        dupIdsArrayList.add(dupIds)
                    }
                }
            } catch (e: Exception) {
                SubmitProgress.log(TAG, "getResult parse dupList failed! ${e.message}")
            }
            DupResult(threshold, featureArrayList, dupIdsArrayList)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "DupOutputSlot"
    }
}
