/*
 * Provides a data-binding class for a tool entry layout. It holds typed references to a root view,
 * a card, an icon and a title. Instances come from the static inflate methods, which call
 * ViewDataBinding.inflateInternal with a fixed layout resource id and cast the result to this
 * type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.phonemanager.common.view.ScaleCardView;

public abstract class ToolEntryBinding extends ViewDataBinding {
   public final ScaleCardView cardView;
   public final ImageView iconView;
   public final View rootView;
   public final TextView titleView;

   /**
    * localFieldCount and bindingComponent go to ViewDataBinding, and the four views are kept in
    * public final fields.
    */
   protected ToolEntryBinding(Object bindingComponent, View root, int localFieldCount, View rootView, ScaleCardView cardView, ImageView iconView, TextView titleView) {
      super(bindingComponent, root, localFieldCount);
      this.rootView = rootView;
      this.cardView = cardView;
      this.iconView = iconView;
      this.titleView = titleView;
   }

   public static ToolEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The shorter form uses DataBindingUtil's default binding component.
      return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static ToolEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
      // When attachToParent is true, the inflated layout is added to parent. The cast requires the
      // binding produced for that layout to be a ToolEntryBinding.
      return (ToolEntryBinding)ViewDataBinding.inflateInternal(inflater, 2131493465, parent, attachToParent, bindingComponent);
   }
}
