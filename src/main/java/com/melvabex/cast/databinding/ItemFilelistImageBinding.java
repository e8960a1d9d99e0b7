/*
 * Binds the item_filelist_image layout, a LinearLayout whose thumbnail image and info label are
 * looked up once in bind and kept as final fields. Both inflate overloads end in bind, so a layout
 * lacking either id fails at creation with a NullPointerException naming that id.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ItemFilelistImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgThum;

  @NonNull
  public final TextView txtInfo;

  private ItemFilelistImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgThum,
      @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.imgThum = imgThum;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilelistImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilelistImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the root is added manually below, which keeps
    // inflate's return value the new root.
    View root = inflater.inflate(R.layout.item_filelist_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilelistImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // img_thum is checked before txt_info, so it is the id reported when both are absent.
      id = R.id.img_thum;
      ImageView imgThum = rootView.findViewById(id);
      if (imgThum == null) {
        break missingId;
      }

      id = R.id.txt_info;
      TextView txtInfo = rootView.findViewById(id);
      if (txtInfo == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemFilelistImageBinding((LinearLayout) rootView, imgThum, txtInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
