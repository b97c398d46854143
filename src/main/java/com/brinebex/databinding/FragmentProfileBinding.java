/*
 * Binds the fragment_profile layout: a RelativeLayout root, exposed both as rootView and as
 * RelativeLayout1, plus the required button_default_values button. inflate builds the tree and
 * delegates to bind, which casts the root, looks up the button and returns both, or throws naming
 * the button's ID.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, not a child; bind assigns the cast root here.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final Button buttonDefaultValues;

  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull Button buttonDefaultValues) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.buttonDefaultValues = buttonDefaultValues;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the lookup means a wrong root type throws ClassCastException even when the
      // button exists.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      id = R.id.button_default_values;
      Button buttonDefaultValues = ViewBindings.findChildViewById(rootView, id);
      if (buttonDefaultValues == null) {
        break missingId;
      }

      return new FragmentProfileBinding((RelativeLayout) rootView, RelativeLayout1,
          buttonDefaultValues);
    }
    // The message joins the fixed prefix with the resolved name, for example ending in
    // id/button_default_values when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
