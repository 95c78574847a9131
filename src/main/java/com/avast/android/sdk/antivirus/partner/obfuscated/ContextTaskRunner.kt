package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDiskIOException
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.os.OplusUsbEnvironment
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.Unit
import org.json.JSONException
import org.json.JSONObject

/**
 * Half-open check: start is included and end excluded, so a span from 2 to 5 contains 2, 3 and 4
 * but not 5.
 */
fun SpanRange.containsValue(value: Int) = start <= value && end > value

/**
 * Walks the child adapters, summing their itemCount, to map a flat position to its adapter and
 * local position. With sizes 3 and 4, position 5 gives the second adapter at 2. Negative or
 * past-the-end positions return null.
 */
fun ConcatAdapter.findAdapterForPosition(totalPosition: Int): Pair<RecyclerView.Adapter<out RecyclerView.ViewHolder>, Int>? {
    var currentSize = 0
    adapters.forEach {
        if ((currentSize <= totalPosition) && (totalPosition < (currentSize + it.itemCount))) {
            return Pair(it, totalPosition - currentSize)
        }
        currentSize += it.itemCount
    }
    return null
}

fun SupportSQLiteDatabase.hasColumnInTable(
    tableName: String,
    columnName: String,
    columnType: String,
    columnNotNull: Boolean? = null
): Boolean {
    try {
        query("pragma table_info(`$tableName`)").use {
            while (it.moveToNext()) {
                val indexName = it.getColumnIndex("name")
                val indexType = it.getColumnIndex("type")
                val indexNotNull = it.getColumnIndex("notnull")
                if (!(indexName.isValidIndex() && indexType.isValidIndex() && indexNotNull.isValidIndex())) {
                    PhoneManagerLog.warn("KotlinExtensions", "hasColumnInTable() invalid column index[$indexName, $indexType, $indexNotNull]")
                    return false
                }
                val name = it.getString(indexName)
                val type = it.getString(indexType)
                // notnull is 1 for NOT NULL columns, so a value above zero gives the flag.
                val notNull = it.getInt(indexNotNull) > 0
                if (columnName.equals(name, true) && columnType.equals(type, true)) {
                    if (columnNotNull == null) {
                        return true
                    } else {
                        if (columnNotNull == notNull) {
                            return true
                        }
                    }
                }
            }
        }
    } catch (th: Throwable) {
        PhoneManagerLog.error("KotlinExtensions", "hasColumnInTable() " +
                "table=$tableName, column[name=$columnName, type=$columnType], error:$th")
    }
    return false
}

fun Int.isValidIndex() : Boolean {
    return this >= 0
}

/**
 * Builds a new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
 * default locale and time zone.
 */
fun Long.formatTime(): String {
    val fmt = SimpleDateFormat("HH:mm:ss.SSS")
    return fmt.format(Date(this))
}

fun Long.formatDateTime(): String {
    val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return fmt.format(Date(this))
}

fun ContextWrapper.registerReceiverCompat(
    receiver: BroadcastReceiver?,
    filter: IntentFilter?,
    permission: String?
) : Intent? {
    return if (FeatureOption.isAboveAndroid13()) {
        /*
                 * up android 13 add exported param for registerReceiver
                 * include this params: RECEIVER_NOT_EXPORTED or RECEIVER_EXPORTED
                 * RECEIVER_NOT_EXPORTED: only the app itself can send to the receiver
                 * RECEIVER_EXPORTED: we can receive action from other apps
                 */
        registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED)
    }
    else {
        // Releases before Android 13 take no export flag, so the four-argument overload is used.
        registerReceiver(receiver, filter, permission, null)
    }
}

/**
 * Keeps the detailed defaults: available size and mount state are logged, sizes are left
 * unformatted and no error callback runs.
 */
fun guardSqliteDiskIo(
    context: Context,
    block: () -> Unit,
    rethrow: Boolean
) {
    guardSqliteDiskIoDetailed(context, block, rethrow = rethrow)
}

/**
 * Catches only SQLiteDiskIOException; other exceptions propagate. The flags choose which storage
 * details go into the log. errorBlock runs before any rethrow, so it sees the exception even when
 * it is rethrown.
 */
fun guardSqliteDiskIoDetailed(
    context: Context,
    block: () -> Unit,
    rethrow: Boolean = false,
    showAvailableSize: Boolean = true,
    printDetailSize: Boolean = false,
    showMountState: Boolean = true,
    errorBlock: ((SQLiteDiskIOException) -> Unit)? = null
) {
    try {
        block()
    } catch (e: SQLiteDiskIOException) {
        val extraInfo = StringBuilder().apply {
            append("internal = ${VolumeEnvironment.getInternalSdPath(context)}, ")

            if (showAvailableSize) {
                val (freeSize, availableSize) = VolumeEnvironment.getSdAvailableSize(context)
                if (printDetailSize) {
                    val freeSizeString = SizeFormatter.formatSize(context, freeSize)
                    val availableSizeString = SizeFormatter.formatSize(context, availableSize)
                    // Difference between free and available space: 10 GB free with 8 GB available
                    // leaves 2 GB.
                    val unavailableSize = freeSize - availableSize
                    append("free size = $freeSize($freeSizeString), " +
                               "available size = $availableSize($availableSizeString), " +
                               "unavailable size = $unavailableSize" +
                               "(${SizeFormatter.formatSize(context, unavailableSize)}), ")
                } else {
                    append("free size = $freeSize, available size = $availableSize, ")
                }
            }

            if (showMountState) {
                append("mount state = ${OplusUsbEnvironment.getInternalSdState(context)}, ")
            }
        }

        PhoneManagerLog.error("KotlinExtensions", "sqlite disk io exception caught: ${e.message}, extra info = $extraInfo")

        errorBlock?.invoke(e)
        if (rethrow) {
            throw e
        }
    }
}

/**
 * 拆分字符串为数字部分和单位部分
 * 例如：50TB 拆分成 50, TB
 */
fun String.splitNumericSuffix(): Triple<Boolean, String, String?> {
    // A number is digits followed by any dots or digits, so both 50 and 1.5 match.
    val numberRegex = Regex("[0-9]+[\\.0-9]*")
    val startNumberRegex = Regex(numberRegex.pattern + ".*")
    val endNumberRegex = Regex(".*" + numberRegex.pattern)

    // If the string both starts and ends with a number, the number-first branch wins.
    val startRegex = startNumberRegex.matches(this)
    val endRegex = endNumberRegex.matches(this)
    if (!startRegex && !endRegex) {
        return Triple(false, this, null)
    }
    // Splitting on the number leaves the surrounding text. For 50TB this gives an empty string and
    // TB, and for TB50 it gives TB and an empty string.
    val array = numberRegex.split(this)
    // Text that is only a number, such as 50, is returned whole with an empty unit.
    if (array.size < 2 || array[if (startRegex) 1 else 0].isEmpty()) {
        return Triple(true, this, "")
    }
    val removed = if (startRegex) {
        array[1]
    } else {
        array[0]
    }
    // Splitting the original on the unit isolates the number: 50TB splits into 50 and an empty
    // string.
    val newString = this.split(*arrayOf(removed))

    return if (startRegex) {
        if (newString.isEmpty()) {
            Triple(true, this, "")
        } else {
            Triple(true, newString[0], removed.trim())
        }
    } else if (newString.size < 2) {
        Triple(true, this, "")
    } else {
        Triple(true, newString[1], removed.trim())
    }
}

/**
 * Returns null for text that is not a valid JSON object, logging the failure instead of throwing.
 */
fun String.toJsonObjectOrNull(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: JSONException) {
        PhoneManagerLog.error("KotlinExtensions", "toJSONExceptionOrNull exception:$e")
        null
    }
}
