/*
 * Wraps the fragment_not_connected layout, whose FrameLayout root has no child that this binding
 * exposes, so bind only checks and casts the root.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinebex.R;

public final class FragmentNotConnectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentNotConnectedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_not_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotConnectedBinding bind(@NonNull View rootView) {
    // With no child lookups there is no labelled block. This explicit check stops a null root from
    // passing the cast and producing a binding that holds null, and it names the parameter in the
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new FragmentNotConnectedBinding((FrameLayout) rootView);
  }
}
