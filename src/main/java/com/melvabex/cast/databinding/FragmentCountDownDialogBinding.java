/*
 * Binds the fragment_count_down_dialog layout, whose root is a RelativeLayout holding a
 * chk_microphone CheckBox and a txt_countdown TextView. inflate builds the tree and passes its
 * root to bind. bind looks both views up under that root and returns a holder only if both exist;
 * otherwise a NullPointerException names the first missing ID.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class FragmentCountDownDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox chkMicrophone;

  @NonNull
  public final TextView txtCountdown;

  private FragmentCountDownDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox chkMicrophone, @NonNull TextView txtCountdown) {
    this.rootView = rootView;
    this.chkMicrophone = chkMicrophone;
    this.txtCountdown = txtCountdown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountDownDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountDownDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated root rather than parent. When
    // attachToParent is true, the root is added manually below, so parent must not be null.
    View root = inflater.inflate(R.layout.fragment_count_down_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCountDownDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a miss breaks out with id still set to the ID that failed.
    // If chk_microphone is missing, txt_countdown is never searched and the error names
    // chk_microphone.
    missingId: {
      id = R.id.chk_microphone;
      CheckBox chkMicrophone = (CheckBox) rootView.findViewById(id);
      if (chkMicrophone == null) {
        break missingId;
      }

      id = R.id.txt_countdown;
      TextView txtCountdown = (TextView) rootView.findViewById(id);
      if (txtCountdown == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type causes a ClassCastException at this
      // cast even though both children were found.
      return new FragmentCountDownDialogBinding((RelativeLayout) rootView, chkMicrophone,
          txtCountdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
