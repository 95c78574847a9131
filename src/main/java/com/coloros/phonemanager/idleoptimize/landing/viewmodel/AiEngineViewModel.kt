/*
 * Reads one JSON status record from a content provider, parses it with Gson into an
 * AiAppOptimizeBean and publishes the result through optimizeBeanLiveData. getContentProviderData
 * runs the query on the calling thread and returns the raw JSON. The parsed bean, or null on any
 * handled failure, is set from a coroutine on the main dispatcher in viewModelScope.
 */
package com.coloros.phonemanager.idleoptimize.landing.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import androidx.lifecycle.ViewModel
import com.coloros.phonemanager.idleoptimize.optimize.AiAppOptimizeBean
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.launch

class AiEngineViewModel : ViewModel() {

    companion object{
        private const val TAG = "AiEngineViewModel"
        private const val URI = "content://com.realme.aiengine.ai.aiprovider/aistatus"
    }

    val optimizeBeanLiveData = MutableLiveData<AiAppOptimizeBean?>()

    /**
     * Returns the first row's json column, or an empty string when the context or cursor is null,
     * the cursor has no rows, the column is missing, or the JSON fails to parse. Only the first
     * row is read.
     */
    fun getContentProviderData(context: Context?): String {
        // 定义目标 URI
        val uri: Uri = Uri.parse(URI)

        // 使用 ContentResolver 发起查询请求
        val cursor = context?.contentResolver?.query(
            uri,  // URI
            null, // 查询列（null 表示不需要特定列）
            null, // 查询条件（null 表示查询所有数据）
            null, // 查询参数（与查询条件对应）
            null  // 排序方式（null 表示使用默认排序）
        )
        PhoneManagerLog.debug(TAG, "cursor: $cursor")

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    val jsonColumnIndex = cursor.getColumnIndexOrThrow("json")
                    val jsonString = cursor.getString(jsonColumnIndex)
                    PhoneManagerLog.info(TAG, "JSON Data: $jsonString")

                    // 解析 JSON 数据为 Java 对象
                    val gson = Gson()
                    // If jsonString is null, fromJson returns null, so the LiveData receives null
                    // while the method returns an empty string.
                    val optimizeBean = gson.fromJson(jsonString, AiAppOptimizeBean::class.java)
                    viewModelScope.launch(DispatcherProvider.main()) {
                        optimizeBeanLiveData.setValue(optimizeBean)
                    }
                    return jsonString ?: ""
                } else {
                    PhoneManagerLog.warn(TAG, "Cursor is empty")
                }
            } catch (e: JsonSyntaxException) {
                PhoneManagerLog.warn(TAG, "getContentProviderData JsonSyntaxException")
            } catch (e: IllegalArgumentException) {
                PhoneManagerLog.warn(TAG, "getContentProviderData IllegalArgumentException")
            } finally {
                // Closes the cursor on the success return and on both caught-exception paths.
                cursor.close()
            }
        } else {
            PhoneManagerLog.warn(TAG, "Failed to retrieve JSON data")
        }
        // Every failure path reaches this point, after the cursor has been closed, so observers
        // are reset to null.
        viewModelScope.launch(DispatcherProvider.main()) {
            optimizeBeanLiveData.setValue(null)
        }
        return ""
    }
}
