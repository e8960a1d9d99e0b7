/*
 * Binds a layout made of a RelativeLayout root and one ImageView found by id. inflate creates the
 * tree from the layout resource and passes it to bind. bind returns a populated instance, or
 * throws naming img_viewer if that view is absent.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgViewer;

  @NonNull
  public final RelativeLayout layoutMain;

  private ActivityImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgViewer, @NonNull RelativeLayout layoutMain) {
    this.rootView = rootView;
    this.imgViewer = imgViewer;
    this.layoutMain = layoutMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching happens below and needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Looked up before the root cast, so a missing img_viewer is reported even when the root
      // type is also wrong.
      ImageView imgViewer = (ImageView) rootView.findViewById(id = R.id.img_viewer);
      if (imgViewer == null) {
        break missingId;
      }

      // layoutMain is the root itself, the same object getRoot returns.
      RelativeLayout layoutMain = (RelativeLayout) rootView;

      return new ActivityImageViewerBinding((RelativeLayout) rootView, imgViewer, layoutMain);
    }
    // img_viewer is the only lookup, so this path always reports it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
