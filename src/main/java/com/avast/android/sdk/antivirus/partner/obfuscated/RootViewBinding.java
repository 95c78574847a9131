/*
 * A ViewBinding that only keeps the root view it is given. bind refuses null with a
 * NullPointerException naming rootView, and getRoot returns that same view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class RootViewBinding implements ViewBinding {
  private final View rootView;

  private RootViewBinding(final View rootView) {
    this.rootView = rootView;
  }

  public static RootViewBinding bind(final View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    }
    return new RootViewBinding(view);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
