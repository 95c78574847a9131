/*
 * Creates data-binding objects for four layouts in this module and passes other layouts on to
 * mappers from further modules. getDataBinder turns a layout id into a case code through
 * layoutIdCodes, then builds a binding only if the root view's tag exactly equals the expected tag
 * string. getLayoutId goes the other way, from tag string to layout id, through TagIdHolder. The
 * two tables must stay in step: each tag string in TagIdHolder maps to the same id that
 * layoutIdCodes uses as a key.
 */
package com.oplus.phonemanager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerBindingImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.DataBinderMapper;
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;
import com.avast.android.sdk.antivirus.partner.obfuscated.OcrBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScaleCardBinding;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOptedResultTopLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    // Layout resource id -> index of the binding class to create
    private static final SparseIntArray layoutIdCodes = new SparseIntArray(4);

    /**
     * As a nested holder class, its map is filled only when getLayoutId first touches it.
     */
    private static class TagIdHolder {
        static final HashMap<String, Integer> tagIds = new HashMap<String, Integer>(4);

        static {
            tagIds.put("layout/layout_app_manager_head_0", 2131493309);
            tagIds.put("layout/recommend_tool_adapter_layout_0", 2131493465);
            tagIds.put("layout/scan_opted_result_top_layout_0", 2131493469);
            tagIds.put("layout/scan_opted_result_top_layout_embedding_0", 2131493470);
        }
    }

    static {
        layoutIdCodes.put(2131493309, 1);
        layoutIdCodes.put(2131493465, 2);
        layoutIdCodes.put(2131493469, 3);
        layoutIdCodes.put(2131493470, 4);
    }

    @Override
    public List<DataBinderMapper> collectMappers() {
        // The capacity of 5 matches the five mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oplus.phonemanager.privacy.DataBinderMapperImpl());
        result.add(new com.oplus.phonemanager.virusdetect.DataBinderMapperImpl());
        result.add(new com.support.card.DataBinderMapperImpl());
        result.add(new com.support.emptyview.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(BindingComponent component, View view, int layoutId) {
        int tag = layoutIdCodes.get(layoutId);
        // A layout id that is not in the table gives 0 here, so the method skips to return null
        // and leaves the layout to other mappers.
        if(tag > 0) {
            final Object tagObj = view.getTag();
            if(tagObj == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case needs the tag with its "_0" suffix. A view whose tag differs throws
            // instead of returning null, so a wrong tag on a known layout fails loudly.
            switch(tag) {
                case  1: {
                    if("layout/layout_app_manager_head_0".equals(tagObj)) {
                        return new AppManagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_app_manager_head is invalid. Received: " + tagObj);
                }
                case  2: {
                    if("layout/recommend_tool_adapter_layout_0".equals(tagObj)) {
                        return new ScaleCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for recommend_tool_adapter_layout is invalid. Received: " + tagObj);
                }
                case  3: {
                    if("layout/scan_opted_result_top_layout_0".equals(tagObj)) {
                        return new ScanOptedResultTopLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for scan_opted_result_top_layout is invalid. Received: " + tagObj);
                }
                case  4: {
                    if("layout/scan_opted_result_top_layout_embedding_0".equals(tagObj)) {
                        return new OcrBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for scan_opted_result_top_layout_embedding is invalid. Received: " + tagObj);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(BindingComponent component, View[] view, int layoutId) {
        // The array form never builds a binding here. It returns null when there are no views,
        // when the layout is unknown, or when the first view has a tag. It throws only when a
        // known layout's first view has no tag.
        if(view == null || view.length == 0 || layoutIdCodes.get(layoutId) <= 0 || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same result as a tag that is not in the map.
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = TagIdHolder.tagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }
}
