/*
 * Binds a layout that is a single TextView with no children, returned by getRoot. inflate builds
 * it from the layout resource and passes it to bind, which rejects a null root and casts it.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class AddItemQqGroupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AddItemQqGroupBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddItemQqGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddItemQqGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.add_item_qq_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddItemQqGroupBinding bind(@NonNull View rootView) {
    // With no ids to look up there is nothing to name, so a null root is reported under the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException here.
    return new AddItemQqGroupBinding((TextView) rootView);
  }
}
