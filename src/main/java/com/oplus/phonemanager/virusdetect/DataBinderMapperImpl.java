/*
 * Maps layout resource IDs to data-binding classes for this module's ten layouts. getDataBinder
 * first turns a layout ID into an index from 1 to 10 through layoutIdMap. It then checks the root
 * view's tag against the expected layout tag string before building the matching binding.
 * getLayoutId works the other way, from a tag string to a layout ID, through TagIdHolder.
 * collectMappers returns three more mappers, for the base adapters, card and empty-view libraries.
 */
package com.oplus.phonemanager.virusdetect;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.avast.android.sdk.antivirus.partner.obfuscated.AllowListBindingImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowListItemBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;
import com.avast.android.sdk.antivirus.partner.obfuscated.CommonEmptyViewBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.DataBinderMapper;
import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppItemBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanFragmentBindingImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanClearItemBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanActivityBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanLayoutBindingImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanRecommendBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The capacity of 10 matches the ten layouts registered below; SparseIntArray.get returns 0
     * for an unknown layout ID, and getDataBinder treats 0 as a layout it does not handle.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(10);

    static {
        // Indices start at 1, so 0 stays free to mean a missing entry.
        layoutIdMap.put(R.layout.activity_allow_list, 1);
        layoutIdMap.put(R.layout.common_empty_view_allow_list, 2);
        layoutIdMap.put(R.layout.vd_fragment_scan, 3);
        layoutIdMap.put(R.layout.vd_list_header_scan, 4);
        layoutIdMap.put(R.layout.vd_list_header_scan_embedding, 5);
        layoutIdMap.put(R.layout.vd_list_item_allowed_app, 6);
        layoutIdMap.put(R.layout.vd_list_item_clear, 7);
        layoutIdMap.put(R.layout.vd_list_item_infected_app, 8);
        layoutIdMap.put(R.layout.vd_list_item_recommend_optimization, 9);
        layoutIdMap.put(R.layout.virus_scan, 10);
    }

    @Override
    public List<DataBinderMapper> collectMappers() {
        // The initial capacity of 3 covers exactly the mappers added below, and the list keeps
        // them in the order they are added.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.support.card.DataBinderMapperImpl());
        arrayList.add(new com.support.emptyview.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.vd_list_item_clear gives 7, while a layout not registered here
        // gives 0 and the method returns null without reading the tag.
        int layoutIndex = layoutIdMap.get(layoutId);
        if (layoutIndex > 0) {
            // Every handled root view must carry its layout tag; a null tag throws instead of
            // returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the _0 tag of its own layout; a tag naming another layout or
            // variant raises IllegalArgumentException naming the expected layout.
            switch (layoutIndex) {
                case 1:
                    if ("layout/activity_allow_list_0".equals(tag)) {
                        return new AllowListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_allow_list is invalid. Received: " + tag);
                case 2:
                    if ("layout/common_empty_view_allow_list_0".equals(tag)) {
                        return new CommonEmptyViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_empty_view_allow_list is invalid. Received: " + tag);
                case 3:
                    if ("layout/vd_fragment_scan_0".equals(tag)) {
                        // Index 3 (vd_fragment_scan) builds VirusScanLayoutBindingImpl and index 5
                        // builds VirusScanFragmentBindingImpl; the binding class names do not
                        // follow the layout names, so check this table when editing.
                        return new VirusScanLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_fragment_scan is invalid. Received: " + tag);
                case 4:
                    if ("layout/vd_list_header_scan_0".equals(tag)) {
                        return new VirusScanBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_header_scan is invalid. Received: " + tag);
                case 5:
                    if ("layout/vd_list_header_scan_embedding_0".equals(tag)) {
                        return new VirusScanFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_header_scan_embedding is invalid. Received: " + tag);
                case 6:
                    if ("layout/vd_list_item_allowed_app_0".equals(tag)) {
                        return new AllowListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_item_allowed_app is invalid. Received: " + tag);
                case 7:
                    if ("layout/vd_list_item_clear_0".equals(tag)) {
                        return new VirusScanClearItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_item_clear is invalid. Received: " + tag);
                case 8:
                    if ("layout/vd_list_item_infected_app_0".equals(tag)) {
                        return new InfectedAppItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_item_infected_app is invalid. Received: " + tag);
                case 9:
                    if ("layout/vd_list_item_recommend_optimization_0".equals(tag)) {
                        return new VirusScanRecommendBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vd_list_item_recommend_optimization is invalid. Received: " + tag);
                case 10:
                    if ("layout/virus_scan_0".equals(tag)) {
                        return new VirusScanActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for virus_scan is invalid. Received: " + tag);
            }
        }
        // Reached only for layout IDs absent from layoutIdMap, since each of the indices 1 to 10
        // either returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View[] views, int layoutId) {
        // No multi-root layouts are handled here. The array form returns null for a null or empty
        // array, an unknown layout or a tagged first view. It throws only when a known layout's
        // first view has no tag.
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id;
        // The assignment inside the condition looks up the tag only when it is non-null; a null or
        // unknown tag gives 0, while "layout/virus_scan_0", for example, gives
        // R.layout.virus_scan.
        if (tag == null || (id = TagIdHolder.layoutTags.get(tag)) == null) {
            return 0;
        }
        return id.intValue();
    }

    /**
     * Keeping the map in a nested holder means its static initializer runs only when getLayoutId
     * first reads it with a non-null tag.
     */
    private static class TagIdHolder {
        static final HashMap<String, Integer> layoutTags = new HashMap<>(10);

        static {
            // Keys must match the tag strings checked in getDataBinder exactly, so adding a layout
            // means updating layoutIdMap, the switch and this map together.
            layoutTags.put("layout/activity_allow_list_0", Integer.valueOf(R.layout.activity_allow_list));
            layoutTags.put("layout/common_empty_view_allow_list_0", Integer.valueOf(R.layout.common_empty_view_allow_list));
            layoutTags.put("layout/vd_fragment_scan_0", Integer.valueOf(R.layout.vd_fragment_scan));
            layoutTags.put("layout/vd_list_header_scan_0", Integer.valueOf(R.layout.vd_list_header_scan));
            layoutTags.put("layout/vd_list_header_scan_embedding_0", Integer.valueOf(R.layout.vd_list_header_scan_embedding));
            layoutTags.put("layout/vd_list_item_allowed_app_0", Integer.valueOf(R.layout.vd_list_item_allowed_app));
            layoutTags.put("layout/vd_list_item_clear_0", Integer.valueOf(R.layout.vd_list_item_clear));
            layoutTags.put("layout/vd_list_item_infected_app_0", Integer.valueOf(R.layout.vd_list_item_infected_app));
            layoutTags.put("layout/vd_list_item_recommend_optimization_0", Integer.valueOf(R.layout.vd_list_item_recommend_optimization));
            layoutTags.put("layout/virus_scan_0", Integer.valueOf(R.layout.virus_scan));
        }
    }
}
