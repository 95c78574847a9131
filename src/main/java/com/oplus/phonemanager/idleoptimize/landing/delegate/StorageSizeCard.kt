/*
 * Shows device storage use as a percentage, a "used | total" line and a colored category bar.
 * onStart looks up the views and stores the activity as the context. onResume then fetches storage
 * data on the IO dispatcher, parses the JSON into a StorageResult and binds it on the main thread.
 * bindStorageResult needs onStart to have run first, because it reads those lateinit fields.
 * onCreate and onPause report the card to the view model as loaded.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.text.set
import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.garberex.appcompat.textview.COUITextView
import com.google.gson.Gson
import com.oplus.phonemanager.clear.storage.StorageCategories
import com.oplus.phonemanager.clear.storage.StorageResult
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.clear.widget.clear.RainbowProgressBar
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.round

class StorageSizeCard(viewModel: SuperComputingForVViewModel) : SuperComputingEntryBase(viewModel) {

    private lateinit var context: Context

    private lateinit var progressBar: RainbowProgressBar

    private lateinit var percentageView: COUITextView

    private lateinit var previewView: COUITextView

    companion object {

        /**
         * Puts the formatted number into the landing_percent resource string and enlarges only the
         * number's characters. If the number is not found in the resulting text, indexOf gives -1
         * and the plain string is shown without a span.
         */
        private fun setPercentageText(textView: TextView, percentage: Int) {
            val percentageStr = NumberFormatUtils.formatInt(percentage)
            val context = textView.context
            val resultStr = context.getString(R.string.landing_percent, percentageStr)
            val indexOfPercent = resultStr.indexOf(percentageStr)
            if (indexOfPercent < 0) {
                textView.text = resultStr
                return
            }

            val span = SpannableStringBuilder(resultStr)
            // The true flag makes 20 a size in dip rather than pixels.
            val absoluteSizeSpan = AbsoluteSizeSpan(20, true)
            // The set operator takes the range's last value as the exclusive span end
            val showRange = indexOfPercent..(indexOfPercent + percentageStr.length)
            // For example, if the text were "45%", the index is 0 and the range is 0..2, so
            // characters 0 and 1 get the larger size.
            span[showRange] = absoluteSizeSpan
            textView.text = span
        }
    }

    override fun getEntryKey(): String {
        return "storage_size"
    }

    override fun onCreate(activity: SuperComputingFromVActivity) {
        // The card reports itself loaded right away, before any storage data has arrived.
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun onStart(activity: SuperComputingFromVActivity) {
        this.context = activity

        this.progressBar = activity.findViewById(R.id.storage_size_colorful_ratioBar)
        this.percentageView = activity.findViewById(R.id.storage_size_percentage)
        this.previewView = activity.findViewById(R.id.storage_size_preview)

        previewView.isSelected = true
    }

    override fun onResume(activity: SuperComputingFromVActivity) {
        // Each resume starts a new request in the activity's lifecycleScope, so the work is
        // cancelled when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val data = StorageCardManager.requestStorageData(activity)?.data1
            // When the response or its data1 is null, Gson returns null for the null input and an
            // empty StorageResult is used instead.
            val storageResult = Gson().fromJson(data, StorageResult::class.java) ?: StorageResult()

            // The views may only be touched on the main thread, so binding switches back from IO.
            withContext(Dispatchers.Main) {
                bindStorageResult(storageResult)
            }
        }
    }

    override fun onPause(activity: SuperComputingFromVActivity) {
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun onDestroy(activity: SuperComputingFromVActivity) {
    }

    fun bindStorageResult(storageResult: StorageResult) {
        run {
            // This is floating-point division, so a totalSize of 0 gives NaN (0/0), and toInt then
            // turns that into 0.
            val percentage = storageResult.totalUsedSize.toDouble() / storageResult.totalSize
            // The ratio is rounded to one decimal of percent, then truncated. For example, 0.1296
            // becomes 129.6, rounds to 130.0, becomes 13.0 and then 13, while 0.12345 gives 12.
            val percent = (round(percentage * 1000) / 10).toInt()
                setPercentageText(percentageView, percent)
        }

        run {
            val totalSize = storageResult.totalSize
            val usedSize = storageResult.totalUsedSize
            val used = StorageUtil.formatStorageSize(usedSize)
            // The separator belongs to the second part, so setPreviewText gives it the dimmer
            // color along with the total.
            val total = " | ${StorageUtil.formatStorageSize(totalSize)}"

            setPreviewText(used, total)
        }

        run {
            // The bar gets whatever values StorageCategories.shares derives from the same result.
            val mappedData = StorageCategories.shares(storageResult)
            progressBar.setProgressValues(mappedData)
        }
    }

    /**
     * Colors the first storageSizeUsed.length characters black and the rest, including the
     * separator, with the 55% black color. It reads context, so onStart must have set it.
     */
    private fun setPreviewText(storageSizeUsed: String, storageSizeTotal: String) {
        val resultStr = storageSizeUsed + storageSizeTotal

        val span = SpannableString(resultStr)

        val storageSizeUsedSpan = run {
            val color = context.resources.getColor(R.color.black, null)
            ForegroundColorSpan(color)
        }

        span.setSpan(storageSizeUsedSpan, 0, storageSizeUsed.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val storageSizeTotalSpan = run {
            val color = context.resources.getColor(R.color.black_percent_55, null)
            ForegroundColorSpan(color)
        }

        span.setSpan(storageSizeTotalSpan, storageSizeUsed.length, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        previewView.text = span
    }
}
