/*
 * Shows the apps that may be added to the allow list: the list, the add button and the adapter all
 * work from the keeper that the view model returns for false. Observers are attached before
 * loading starts. The add button follows the selection count, and a click returns RESULT_OK only
 * after the keeper has finished adding the items.
 */
package com.oplus.phonemanager.clear.appcache

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.widget.BaseActivity

/**
 * The apps that may join the cache clean's allow list (AllowableAppDataKeeper): the user ticks
 * some and adds them; AllowedAppActivity lists them again when it comes back.
 */
class AllowableAppActivity : BaseActivity() {

    private val appAllowViewModel by viewModels<AppAllowViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_clear_allowablelist)
        // The same false flag goes to the adapter below, so the list and the keeper work on the
        // same set.
        val keeper = appAllowViewModel.getKeeper(false)
        val listView = findViewById<COUIRecyclerView>(R.id.allowable_recyclerview)
        val listAdapter = AllowAppAdapter(listView, appAllowViewModel, false)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = listAdapter
        val addButton = findViewById<COUIButton>(R.id.bottom_menu_view)
        // The button stays disabled until a change event finds at least one app ticked.
        addButton.isEnabled = false
        // Only a true value redraws every row; false or null leaves the list as it is.
        keeper.selectAllState.observe(this) { if (it == true) listAdapter.notifyDataSetChanged() }
        keeper.changeState.observe(this) { addButton.isEnabled = keeper.countSelected() > 0 }
        addButton.setOnClickListener {
            // setResult and finish run inside the loadItems callback, so the caller gets RESULT_OK
            // only after the keeper is done.
            keeper.loadItems {
                setResult(RESULT_OK)
                finish()
            }
        }
        AppBarUtil.setupActivityToolbar(this, null) { onBackPressed() }
        // Loading starts last, once the adapter and both observers are in place.
        keeper.load()
    }
}
