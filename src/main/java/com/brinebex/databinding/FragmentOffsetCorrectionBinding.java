/*
 * Binds the fragment_offset_correction layout, a RelativeLayout root that must contain a
 * GraphicsDrawingView with ID graphicsDrawingView2. Both inflate overloads funnel into bind, the
 * single place where the child is found and the root is cast, so a returned binding always holds
 * both.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.GraphicsDrawingView;
import com.brinebex.R;

public final class FragmentOffsetCorrectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GraphicsDrawingView graphicsDrawingView2;

  private FragmentOffsetCorrectionBinding(@NonNull RelativeLayout rootView,
      @NonNull GraphicsDrawingView graphicsDrawingView2) {
    this.rootView = rootView;
    this.graphicsDrawingView2 = graphicsDrawingView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffsetCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffsetCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_offset_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOffsetCorrectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.graphicsDrawingView2;
      GraphicsDrawingView graphicsDrawingView2 = ViewBindings.findChildViewById(rootView, id);
      // On a missing child the break skips the constructor, and the ID is turned into a name for
      // the exception.
      if (graphicsDrawingView2 == null) {
        break missingId;
      }

      // Unlike the FrameLayout-rooted bindings, this root is cast to RelativeLayout; a layout
      // whose root has another type fails here.
      return new FragmentOffsetCorrectionBinding((RelativeLayout) rootView, graphicsDrawingView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
