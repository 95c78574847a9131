/*
 * Shows the "technique" certificate list from the view model's config LiveData. onStart hides the
 * whole card when the HummingBird feature is enabled and returns early. Otherwise it sets up a
 * non-scrolling list with a CertificateAdapter over techniqueBeanList and starts observing the
 * config. On each emission the card reports itself loaded, then either hides everything for a null
 * config or an empty technique list, or refills the list in place and refreshes the adapter.
 */
package com.oplus.phonemanager.idleoptimize.landing.delegate

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.COUIRecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.CertificateAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.SuperComputingEntryBase
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity
import com.oplus.phonemanager.idleoptimize.landing.dao.CertificateBean
import com.oplus.phonemanager.idleoptimize.landing.viewmodel.SuperComputingForVViewModel

class TechniqueIntroduceCard(
    viewModel: SuperComputingForVViewModel
) : SuperComputingEntryBase(viewModel) {
    private lateinit var rootLayout: ViewGroup
    private lateinit var tvTechnique: TextView
    private lateinit var techniqueList: COUIRecyclerView
    private lateinit var techniqueItemAdapter: CertificateAdapter
    /**
     * The adapter is built with this instance, and later updates clear and refill it rather than
     * replace it.
     */
    private val techniqueBeanList: ArrayList<CertificateBean> by lazy {
        ArrayList()
    }

    override fun getEntryKey(): String {
        return "technique_introduce"
    }

    override fun onCreate(activity: SuperComputingFromVActivity) {
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun onStart(activity: SuperComputingFromVActivity) {
        this.rootLayout = activity.findViewById(R.id.technique_introduce_card)
        val isHummingBirdEnabled = FeatureOption.isHummingBirdEnabled(activity)
        // Returning here leaves tvTechnique, techniqueList and the adapter uninitialized and
        // registers no observer, so nothing later reads those lateinit fields.
        if (isHummingBirdEnabled) {
            rootLayout.visibility = View.GONE
            return
        }

        this.tvTechnique = activity.findViewById(R.id.tv_technique)
        this.techniqueList = activity.findViewById(R.id.technique_list)
        // This layout manager turns off the RecyclerView's own scrolling in both directions.
        this.techniqueList.layoutManager = TechniqueLayoutManager(activity)
        // Keeps the system's forced dark mode from recoloring this list.
        this.techniqueList.setForceDarkAllowed(false)
        this.techniqueItemAdapter = CertificateAdapter(activity, techniqueBeanList)
        this.techniqueList.adapter = techniqueItemAdapter
        this.techniqueList.addItemDecoration(COUIRecyclerView.b(activity))

        // Registration needs the views and adapter created above, because the observer writes to
        // them.
        observeLandingConfig(activity)
    }

    override fun onResume(activity: SuperComputingFromVActivity) {
    }

    override fun onPause(activity: SuperComputingFromVActivity) {
        viewModel.onSingleCardLoadFinish(this)
    }

    override fun onDestroy(activity: SuperComputingFromVActivity) {
    }

    private fun observeLandingConfig(activity: SuperComputingFromVActivity) {
        // With the activity as lifecycle owner, updates arrive only while it is started and stop
        // when it is destroyed.
        viewModel.configLiveData.observe(activity, Observer {
            // Every emission, even a null one, counts as the card having finished loading.
            viewModel.onSingleCardLoadFinish(this)
            if (it != null) {
                // An empty technique list hides the card the same way a null config does.
                if (it.technique.isEmpty()) {
                    rootLayout.visibility = View.GONE
                    tvTechnique.visibility = View.GONE
                    techniqueList.visibility = View.GONE
                    return@Observer
                }
                rootLayout.visibility = View.VISIBLE
                tvTechnique.visibility = View.VISIBLE
                techniqueList.visibility = View.VISIBLE

                techniqueBeanList.clear()
                techniqueBeanList.addAll(it.technique)
                // A full refresh is used because the whole contents were just replaced.
                techniqueItemAdapter.notifyDataSetChanged()
            } else {
                rootLayout.visibility = View.GONE
                tvTechnique.visibility = View.GONE
                techniqueList.visibility = View.GONE
            }
        })
    }
}
