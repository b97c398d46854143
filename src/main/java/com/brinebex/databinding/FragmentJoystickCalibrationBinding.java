/*
 * Binds the fragment_joystick_calibration layout, whose RelativeLayout root holds eight buttons
 * and four text views that must all be present. inflate builds the tree and delegates to bind.
 * bind looks the twelve children up in a fixed order and either returns a binding carrying every
 * one of them or throws naming the first ID it could not find. The root appears twice in the
 * result, as rootView and as RelativeLayout1, both referring to the same object.
 */
package com.brinebex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.R;

public final class FragmentJoystickCalibrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself into this field rather than looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final Button buttonGm01;

  @NonNull
  public final Button buttonGm1;

  @NonNull
  public final Button buttonGp01;

  @NonNull
  public final Button buttonGp1;

  @NonNull
  public final Button buttonRm1;

  @NonNull
  public final Button buttonRm10;

  @NonNull
  public final Button buttonRp1;

  @NonNull
  public final Button buttonRp10;

  @NonNull
  public final TextView textViewGain;

  @NonNull
  public final TextView textViewLabelGain;

  @NonNull
  public final TextView textViewLabelRef;

  @NonNull
  public final TextView textViewRef;

  /**
   * Private so instances come only from bind, which ensures each argument is non-null before
   * calling here.
   */
  private FragmentJoystickCalibrationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull Button buttonGm01,
      @NonNull Button buttonGm1, @NonNull Button buttonGp01, @NonNull Button buttonGp1,
      @NonNull Button buttonRm1, @NonNull Button buttonRm10, @NonNull Button buttonRp1,
      @NonNull Button buttonRp10, @NonNull TextView textViewGain, @NonNull TextView textViewLabelGain,
      @NonNull TextView textViewLabelRef, @NonNull TextView textViewRef) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.buttonGm01 = buttonGm01;
    this.buttonGm1 = buttonGm1;
    this.buttonGp01 = buttonGp01;
    this.buttonGp1 = buttonGp1;
    this.buttonRm1 = buttonRm1;
    this.buttonRm10 = buttonRm10;
    this.buttonRp1 = buttonRp1;
    this.buttonRp10 = buttonRp10;
    this.textViewGain = textViewGain;
    this.textViewLabelGain = textViewLabelGain;
    this.textViewLabelRef = textViewLabelRef;
    this.textViewRef = textViewRef;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoystickCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoystickCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Calling with attachToParent true and a null parent fails at addView below; otherwise the
    // parent only supplies layout params for the new root.
    View root = inflater.inflate(R.layout.fragment_joystick_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoystickCalibrationBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id before testing the result, so after any break id holds
    // the ID of the view that was absent.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than a missing-ID message.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      // Lookups run in this order and stop at the first absence. For example, if button_rm10 and
      // textViewRef are both missing, id holds button_rm10 when the block is left and only that
      // name reaches the message.
      id = R.id.button_gm01;
      Button buttonGm01 = ViewBindings.findChildViewById(rootView, id);
      if (buttonGm01 == null) {
        break missingId;
      }

      id = R.id.button_gm1;
      Button buttonGm1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonGm1 == null) {
        break missingId;
      }

      id = R.id.button_gp01;
      Button buttonGp01 = ViewBindings.findChildViewById(rootView, id);
      if (buttonGp01 == null) {
        break missingId;
      }

      id = R.id.button_gp1;
      Button buttonGp1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonGp1 == null) {
        break missingId;
      }

      id = R.id.button_rm1;
      Button buttonRm1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRm1 == null) {
        break missingId;
      }

      id = R.id.button_rm10;
      Button buttonRm10 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRm10 == null) {
        break missingId;
      }

      id = R.id.button_rp1;
      Button buttonRp1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRp1 == null) {
        break missingId;
      }

      id = R.id.button_rp10;
      Button buttonRp10 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRp10 == null) {
        break missingId;
      }

      id = R.id.textViewGain;
      TextView textViewGain = ViewBindings.findChildViewById(rootView, id);
      if (textViewGain == null) {
        break missingId;
      }

      id = R.id.textViewLabelGain;
      TextView textViewLabelGain = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelGain == null) {
        break missingId;
      }

      id = R.id.textViewLabelRef;
      TextView textViewLabelRef = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelRef == null) {
        break missingId;
      }

      id = R.id.textViewRef;
      TextView textViewRef = ViewBindings.findChildViewById(rootView, id);
      if (textViewRef == null) {
        break missingId;
      }

      return new FragmentJoystickCalibrationBinding((RelativeLayout) rootView, RelativeLayout1,
          buttonGm01, buttonGm1, buttonGp01, buttonGp1, buttonRm1, buttonRm10, buttonRp1, buttonRp10,
          textViewGain, textViewLabelGain, textViewLabelRef, textViewRef);
    }
    // getResourceName turns the integer ID into its package:type/name form, so the message carries
    // a readable name; it throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
