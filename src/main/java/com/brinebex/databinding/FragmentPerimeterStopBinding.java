/*
 * Binds the fragment_perimeter_stop layout, holding its FrameLayout root and the
 * GraphicsDrawingView graphicsDrawingView3 inside it. inflate builds the tree and passes it to
 * bind, which does the one lookup and cast; getRoot hands back the root given to bind.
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

public final class FragmentPerimeterStopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GraphicsDrawingView graphicsDrawingView3;

  private FragmentPerimeterStopBinding(@NonNull FrameLayout rootView,
      @NonNull GraphicsDrawingView graphicsDrawingView3) {
    this.rootView = rootView;
    this.graphicsDrawingView3 = graphicsDrawingView3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPerimeterStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPerimeterStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root fitting layout params. Attaching
    // is left to addView below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_perimeter_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPerimeterStopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.graphicsDrawingView3;
      GraphicsDrawingView graphicsDrawingView3 = ViewBindings.findChildViewById(rootView, id);
      if (graphicsDrawingView3 == null) {
        break missingId;
      }

      return new FragmentPerimeterStopBinding((FrameLayout) rootView, graphicsDrawingView3);
    }
    // Only reached through the break, with id still holding the ID of graphicsDrawingView3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
