/*
 * Supplies this module's data-binding mapper, which binds no layouts of its own and lists three
 * other modules' mappers in collectMappers. Its tag table and name-to-id map are both empty, so
 * each getDataBinder overload returns null and getLayoutId returns 0.
 */
package com.oplus.phonemanager.privacy.allregion;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;
import com.avast.android.sdk.antivirus.partner.obfuscated.DataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get yields SparseIntArray's default 0 for any layoutId, and the tag checks below
   * never throw.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  // Mappers of the modules this one depends on
  @Override
  public List<DataBinderMapper> collectMappers() {
    // A new list with new mapper instances is built on every call.
    List<DataBinderMapper> mappers = new ArrayList<>(3);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.support.card.DataBinderMapperImpl());
    mappers.add(new com.support.emptyview.DataBinderMapperImpl());
    return mappers;
  }

  // Binding for a single view; this module has no bound layouts
  @Override
  public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View view, int layoutId) {
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  // Binding for several root views; this module has no bound layouts
  @Override
  public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array skips the check; only the first view's tag would be examined.
    if (views != null && views.length != 0) {
      if (tagRequiredIds.get(layoutId) > 0) {
        if (views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
  }

  // Layout id for a layout tag, 0 if unknown
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LookupHolder.nameToIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class: the map is created on the first getLayoutId lookup, and because it stays empty
   * each lookup yields null, hence 0.
   */
  private static class LookupHolder {
    private static final HashMap<String, Integer> nameToIdMap = new HashMap<String, Integer>(0);
  }
}
