/*
 * Holds the views of an inflated fragment_drivemap_adjustment layout: its FrameLayout root and one
 * GraphicsDrawingView inside it. Both inflate overloads end in bind, and bind can also take a view
 * inflated elsewhere, so every instance has passed the same lookup and cast checks.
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

public final class FragmentDrivemapAdjustmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GraphicsDrawingView graphicsDrawingView1;

  private FragmentDrivemapAdjustmentBinding(@NonNull FrameLayout rootView,
      @NonNull GraphicsDrawingView graphicsDrawingView1) {
    this.rootView = rootView;
    this.graphicsDrawingView1 = graphicsDrawingView1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrivemapAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrivemapAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while passing false lets it apply the parent's layout params
    // without attaching the view. Attaching happens below, and asking for it with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_drivemap_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrivemapAdjustmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.graphicsDrawingView1;
      GraphicsDrawingView graphicsDrawingView1 = ViewBindings.findChildViewById(rootView, id);
      // A missing drawing view leaves the labelled block, so the exception below names its ID
      // instead of a binding being returned.
      if (graphicsDrawingView1 == null) {
        break missingId;
      }

      return new FragmentDrivemapAdjustmentBinding((FrameLayout) rootView, graphicsDrawingView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
