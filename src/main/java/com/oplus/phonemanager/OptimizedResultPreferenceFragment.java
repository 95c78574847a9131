/*
 * Hosts the optimized-result screen as a preference fragment. It loads its preferences from an XML
 * resource and adjusts the list that the base class creates.
 */
package com.oplus.phonemanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment;

// 优化完成界面容器
public class OptimizedResultPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.custom_scan_optimized_result_preference_fragment);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast expects the base class to return a COUIRecyclerView. Any other type throws
        // ClassCastException.
        COUIRecyclerView view = (COUIRecyclerView) super.onCreateRecyclerView(inflater, container, savedInstanceState);
        view.setVerticalScrollBarEnabled(false);
        // Nested scrolling is turned off and any current nested scroll is stopped. Turning off
        // clipping lets child views draw outside their bounds and into the padding.
        view.setNestedScrollingEnabled(false);
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.stopNestedScroll();
        view.setEnablePointerDownAction(true);
        return view;
    }
}
