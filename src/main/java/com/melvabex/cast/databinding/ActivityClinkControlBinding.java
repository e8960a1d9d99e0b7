/*
 * Binds a layout whose only recorded view is its RelativeLayout root, exposed both by getRoot and
 * as activityClinkControl. inflate builds the tree from the layout resource and passes it to bind,
 * which checks for null and casts, with no child lookups.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivityClinkControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityClinkControl;

  private ActivityClinkControlBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityClinkControl) {
    this.rootView = rootView;
    this.activityClinkControl = activityClinkControl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClinkControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClinkControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching to the parent is done by hand below, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_clink_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClinkControlBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected under the
    // parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    RelativeLayout activityClinkControl = (RelativeLayout) rootView;

    return new ActivityClinkControlBinding((RelativeLayout) rootView, activityClinkControl);
  }
}
