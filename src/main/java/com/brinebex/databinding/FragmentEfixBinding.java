/*
 * Binds the fragment_efix layout, whose root must be a FrameLayout holding a GraphicsDrawingView
 * with ID graphicsDrawingView4. inflate builds the view tree and hands it to bind, which performs
 * the only lookup; getRoot returns the root bind was given.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.GraphicsDrawingView;
import com.brinebex.R;

public final class FragmentEfixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GraphicsDrawingView graphicsDrawingView4;

  private FragmentEfixBinding(@NonNull FrameLayout rootView,
      @NonNull GraphicsDrawingView graphicsDrawingView4) {
    this.rootView = rootView;
    this.graphicsDrawingView4 = graphicsDrawingView4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEfixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEfixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_efix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEfixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.graphicsDrawingView4;
      GraphicsDrawingView graphicsDrawingView4 = ViewBindings.findChildViewById(rootView, id);
      if (graphicsDrawingView4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout; that check
      // comes only after the child lookup has succeeded.
      return new FragmentEfixBinding((FrameLayout) rootView, graphicsDrawingView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
