/*
 * Data binding mapper for this module that lists four other mappers in collectMappers and maps no
 * layouts itself. Both of its lookup tables are empty, so getDataBinder returns null and
 * getLayoutId returns 0 for every input. The only failure path is a RuntimeException for an
 * untagged view when a layout id is marked as needing a tag.
 */
package com.oplus.phonemanager.privacy;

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
   * Empty, so get returns its default 0 for every layoutId, and both getDataBinder overloads take
   * the return null branch.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
  @Override
  public List<DataBinderMapper> collectMappers() {
    // Lists the four mappers this one aggregates, in a fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oplus.phonemanager.privacy.allregion.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(BindingComponent viewBindable, View view, int layoutId) {
      if (tagRequiredIds.get(layoutId) > 0) {
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      } else {
        return null;
      }
      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(BindingComponent viewBindable, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if(view == null || view.length == 0) {
      return  null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    } else {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is read, so LookupHolder is not loaded for it.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LookupHolder.idMap.get(tag);
    // idMap is empty, so every non-null tag also yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The holder class delays creating idMap until getLayoutId first looks up a non-null tag.
   */
  private static class LookupHolder {
    static final HashMap<String, Integer> idMap = new HashMap<>(0);
  }
}
