package com.oplus.phonemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.garberex.appcompat.toolbar.COUIToolbar

/**
 * The main page as the embedded (split-screen and tablet) layout shows it: a toolbar with the main
 * menu (security log, settings, health check: MainOptionsMenuFragment) over the list of
 * entries (EmbeddingMainPreferenceFragment).
 */
class EmbeddingMainContentFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.page_main_content_embedding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        if (childFragmentManager.findFragmentByTag(MENU_TAG) == null) {
            val menuFragment = MainOptionsMenuFragment()
            menuFragment.setHasOptionsMenu(true)
            childFragmentManager.beginTransaction()
                .add(menuFragment, MENU_TAG)
                .replace(R.id.embedding_entry_container, EmbeddingMainPreferenceFragment())
                .commitNow()
        }
    }

    /**
     * The statement and permission checks are done: the entries show their current state.
     */
    fun refresh() {
        (childFragmentManager.findFragmentById(R.id.embedding_entry_container) as? EmbeddingMainPreferenceFragment)
            ?.refreshCards()
    }

    companion object {
        private const val MENU_TAG = "main_menu"
    }
}
