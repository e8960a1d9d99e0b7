/*
 * Binds the layout_custom_image_viewer layout, a RelativeLayout root holding three images, a
 * header RelativeLayout and a title label. bind finds each child by id in field order, and the
 * root is also exposed as layoutCustom, so two fields point at one view. Any absent child stops
 * binding with a NullPointerException naming its id; otherwise the holder keeps final references
 * for the caller.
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

public final class LayoutCustomImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAirplay;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSlide;

  /**
   * Same view as the root, set in bind by casting rootView rather than by lookup.
   */
  @NonNull
  public final RelativeLayout layoutCustom;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final TextView txtTitle;

  private LayoutCustomImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgAirplay, @NonNull ImageView imgBack, @NonNull ImageView imgSlide,
      @NonNull RelativeLayout layoutCustom, @NonNull RelativeLayout layoutHeader,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgAirplay = imgAirplay;
    this.imgBack = imgBack;
    this.imgSlide = imgSlide;
    this.layoutCustom = layoutCustom;
    this.layoutHeader = layoutHeader;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the viewer's root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layout_custom_image_viewer, parent, false);
    if (attachToParent) {
      // NullPointerException results here when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomImageViewerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // If img_airplay and txt_title were both absent, the break happens at img_airplay, so that
      // is the id named.
      id = R.id.img_airplay;
      ImageView imgAirplay = rootView.findViewById(id);
      if (imgAirplay == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_slide;
      ImageView imgSlide = rootView.findViewById(id);
      if (imgSlide == null) {
        break missingId;
      }

      // No findViewById for the root; the cast throws ClassCastException if it is not a
      // RelativeLayout.
      RelativeLayout layoutCustom = (RelativeLayout) rootView;

      id = R.id.layout_header;
      RelativeLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new LayoutCustomImageViewerBinding((RelativeLayout) rootView, imgAirplay, imgBack,
          imgSlide, layoutCustom, layoutHeader, txtTitle);
    }
    // getResourceName gives a package:id/entry string, which reads better in the message than the
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
