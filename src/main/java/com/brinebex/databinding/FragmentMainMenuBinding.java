/*
 * Binds the fragment_main_menu layout: a FrameLayout root with a ListView and two TextViews, all
 * required. inflate creates the tree and passes it to bind. bind finds listView1, textView1 and
 * textViewLabelOffset in that order and returns them together, or throws for the first one that is
 * absent.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.R;

public final class FragmentMainMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewLabelOffset;

  /**
   * Reached only from bind once all three children are found, so the public fields are never null.
   */
  private FragmentMainMenuBinding(@NonNull FrameLayout rootView, @NonNull ListView listView1,
      @NonNull TextView textView1, @NonNull TextView textViewLabelOffset) {
    this.rootView = rootView;
    this.listView1 = listView1;
    this.textView1 = textView1;
    this.textViewLabelOffset = textViewLabelOffset;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because id is set before each lookup, a layout lacking both textView1 and
      // textViewLabelOffset reports textView1, the earlier one.
      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textViewLabelOffset;
      TextView textViewLabelOffset = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelOffset == null) {
        break missingId;
      }

      // The root is cast last, so a non-FrameLayout root that has all three children still throws
      // ClassCastException here.
      return new FragmentMainMenuBinding((FrameLayout) rootView, listView1, textView1,
          textViewLabelOffset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
