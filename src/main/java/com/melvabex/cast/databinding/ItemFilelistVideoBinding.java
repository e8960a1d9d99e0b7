/*
 * Binds the item_filelist_video layout, which has the same two required children as the image
 * item, a thumbnail and an info label, but a RelativeLayout root. bind resolves the children once,
 * and any absent id ends creation with a NullPointerException naming it.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ItemFilelistVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgThum;

  @NonNull
  public final TextView txtInfo;

  private ItemFilelistVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgThum,
      @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.imgThum = imgThum;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilelistVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilelistVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filelist_video, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilelistVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // ClassCastException if the root is not a RelativeLayout.
      return new ItemFilelistVideoBinding((RelativeLayout) rootView, imgThum, txtInfo);
    }
    // Reached only by a break, with id holding the first child that findViewById could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
