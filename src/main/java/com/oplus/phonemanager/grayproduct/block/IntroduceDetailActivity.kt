/*
 * Shows an introduction screen: a toolbar with up navigation, a layout padded below the app bar,
 * and a list made of a single title header followed by the rows of IntroducePanelAdapter, joined
 * by a ConcatAdapter. All setup runs in initViews after setContentView, and the order of its steps
 * matters because the header is inflated against the recycler view.
 */
package com.oplus.phonemanager.grayproduct.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.grayproduct.R
import com.oplus.phonemanager.grayproduct.block.adapter.IntroducePanelAdapter
import com.oplus.phonemanager.grayproduct.widget.HeadFootAdapter

class IntroduceDetailActivity : BaseActivity() {
    private lateinit var introduceToolbar: COUIToolbar
    private lateinit var introduceLayout: View
    private lateinit var introducePanelRecyclerView: COUIRecyclerView
    private lateinit var introduceTitleTv:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce_detail)
        initViews()
    }

    private fun initViews() {
        introduceToolbar = findViewById(com.oplus.phonemanager.common.R.id.toolbar)
        setSupportActionBar(introduceToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        introduceLayout =
            findViewById(R.id.introduce_layout)

        AppBarUtil.setupOnUiThread(this) { topPadding: Int ->
            introduceLayout.setPaddingRelative(0, topPadding, 0, 0)
        }
        // The recycler view must be assigned before createHeaderAdapter runs, since that method
        // inflates the title with it as the parent for layout params.
        introducePanelRecyclerView = findViewById(R.id.introduce_panel_list)
        introducePanelRecyclerView.layoutManager = LinearLayoutManager(this)
        val introducePanelAdapters = arrayOf(
            createHeaderAdapter(),
            IntroducePanelAdapter()
        )
        introducePanelRecyclerView.adapter = ConcatAdapter(*introducePanelAdapters)
        // With clipToPadding off, rows can scroll through the list's padding area instead of being
        // cut at its edge.
        introducePanelRecyclerView.clipToPadding = false
        hl5.e(introducePanelRecyclerView)
    }

    private fun createHeaderAdapter(): HeadFootAdapter {
        introduceTitleTv = LayoutInflater.from(this).inflate(R.layout.header_list_title,
                                                  introducePanelRecyclerView,
                                                  false) as TextView
        introduceTitleTv.setText(R.string.grayproduct_introduce_panel_4_title)

        // The title gets 24.5dp above and 8dp below, converted to pixels for the current screen
        // density; start and end padding are 0.
        introduceTitleTv.setPaddingRelative(0, ScreenUtils.dip2px(this,24.5f),0,
                                            ScreenUtils.dip2px(this,8f))

        return HeadFootAdapter(arrayListOf<View>(introduceTitleTv))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers back navigation, and the event is still passed on to the base
        // class.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
