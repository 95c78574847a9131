package com.oplus.phonemanager.clear.category

import android.os.Bundle
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.ad.BaseAppDistActivity

/**
 * The page of one file category: a frame that the category's fragment (with its own toolbar) fills.
 */
open class CategoryBaseActivity : BaseAppDistActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_base_layout)
    }

    /**
     * Whether the page offers a search of its files.
     */
    open fun isSearchEnabled(): Boolean = true

    /**
     * Whether the page's files can be ticked for deletion.
     */
    protected open fun isSelectionMode(): Boolean = true
}
