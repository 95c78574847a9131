/*
 * Binds a footer item layout's three child views by id and exposes them with the root layout. bind
 * looks them up in a fixed order and fails on the first one that is absent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.phonemanager.common.R;

public final class ItemFooterBinding implements ViewBinding {
   private final COUIPercentWidthConstraintLayout root;
   public final View endView;
   public final COUITextView footerText;
   public final View startView;

   private ItemFooterBinding(COUIPercentWidthConstraintLayout rootView, View endView, COUITextView footerText, View startView) {
      this.root = rootView;
      this.endView = endView;
      this.footerText = footerText;
      this.startView = startView;
   }

   public static ItemFooterBinding bind(View rootView) {
      // viewId always holds the id being looked up, so a null result falls through to the
      // exception, which names that first missing id. Example: if end and the text are found but
      // start is not, the message carries R.id.start's resource name.
      int viewId = R.id.end;
      View endView = ViewBindings.findChildViewById(rootView, viewId);
      if (endView != null) {
         viewId = R.id.main_footer_holder_text;
         COUITextView footerText = (COUITextView)ViewBindings.findChildViewById(rootView, viewId);
         if (footerText != null) {
            viewId = R.id.start;
            View startView = ViewBindings.findChildViewById(rootView, viewId);
            if (startView != null) {
               // The root is cast, so a root of another type fails with a cast exception rather
               // than the missing-view one.
               return new ItemFooterBinding((COUIPercentWidthConstraintLayout)rootView, endView, footerText, startView);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(viewId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public COUIPercentWidthConstraintLayout getRoot() {
      return this.root;
   }
}
