/*
 * Hosts the large-file category screen. On first creation it builds a file category fragment with
 * a fixed category type and the entry source, and places it in the main frame. It clears the
 * matching red-point marker on every creation. Search is turned off, and the toolbar home button
 * closes the screen.
 */
package com.oplus.phonemanager.clear.category

import android.os.Bundle
import android.view.MenuItem
import com.avast.android.sdk.antivirus.partner.obfuscated.FileCategoryFragment
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.redpoint.RedPointManager

/**
 * 大文件不支持搜索
 */
class CategoryLargeFileActivity : CategoryBaseActivity() {
    private var categoryFragment: FileCategoryFragment? = null

    override fun isSearchEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the fragment manager restores the fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showCategoryFragment()
        }

        RedPointManager.checkAndRemoveClearRedPoint("trash_large_file")
    }

    private fun showCategoryFragment() {
        val categoryFragment = FileCategoryFragment().apply {
            val args = Bundle()
            args.putInt("CATEGORY_TYPE", 5)
            args.putString("enter_from", enterFrom)
            args.classLoader = args.classLoader
            arguments = args
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, categoryFragment)
            .setPrimaryNavigationFragment(categoryFragment)
            .commit()

        this.categoryFragment = categoryFragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
