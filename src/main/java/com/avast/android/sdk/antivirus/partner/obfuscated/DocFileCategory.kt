package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.category.data.FileWrapper

/**
 * The documents on the phone's storage (category 3: the document MIME types that MediaSelections
 * selects), cached under "type_doc".
 */
object DocFileCategory : CategoryBase() {
    override fun getCacheType(): String = "type_doc"

    override fun getCategoryType(): Int = 3

    override fun scanCached(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return logFileWrapperDb(context, getCacheType(), getCategoryType(), sort)
    }

    override fun scanFresh(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return getMediaScannerList(context, getCategoryType(), sort)
    }
}
