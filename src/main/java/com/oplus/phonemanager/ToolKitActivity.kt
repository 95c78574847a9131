package com.oplus.phonemanager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ToolCategoryAdapter
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.toolbox.viewmodel.ToolBoxViewModel

/**
 * The safety toolbox: the tools this device offers, by category; a click opens the tool.
 */
class ToolKitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tools' checks read the app context, as the app's other pages set it.
        BaseApplication.init(this)
        FeatureOption.initAppContext(this)
        setContentView(R.layout.activity_tool_kit)
        setTitle(R.string.tool_kit_title)
        val adapter = ToolCategoryAdapter(emptyList())
        findViewById<COUIRecyclerView>(R.id.tool_category_list).apply {
            layoutManager = LinearLayoutManager(this@ToolKitActivity)
            this.adapter = adapter
        }
        val viewModel = ViewModelProvider(this)[ToolBoxViewModel::class.java]
        viewModel.categories.observe(this) {
            adapter.setCategories(it)
            adapter.notifyDataSetChanged()
        }
        viewModel.getCategoryDate()
    }
}
