/*
 * Binds a layout with a LinearLayout root, a FrameLayout found under ad_container and a TextView
 * found under txt_copyright. inflate builds the tree from the layout resource and passes it to
 * bind. bind casts each child to its type, then returns a populated instance or throws naming the
 * first id it could not find. The root is exposed only through getRoot, not as a separate field.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextView txtCopyright;

  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull TextView txtCopyright) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.txtCopyright = txtCopyright;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the addView below attaches the root and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      FrameLayout adContainer = (FrameLayout) rootView.findViewById(id = R.id.ad_container);
      if (adContainer == null) {
        break missingId;
      }

      TextView txtCopyright = (TextView) rootView.findViewById(id = R.id.txt_copyright);
      if (txtCopyright == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a wrong root type surfaces as
      // ClassCastException only when both children exist.
      return new ActivitySplashBinding((LinearLayout) rootView, adContainer, txtCopyright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
