/*
 * Binds the layout_activity_header layout, a RelativeLayout with a back image and a title label,
 * so an activity can reach both through typed fields. Inflation and binding run in that order:
 * inflate builds the views, bind checks each required id and either returns the holder or throws
 * NullPointerException naming the missing view.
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

public final class LayoutActivityHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView txtHeaderTitle;

  private LayoutActivityHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgBack, @NonNull TextView txtHeaderTitle) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.txtHeaderTitle = txtHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the header root is returned; it is attached to parent afterwards only
    // on request.
    View root = inflater.inflate(R.layout.layout_activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // img_back is checked first, so a header lacking both views reports img_back.
      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.txt_header_title;
      TextView txtHeaderTitle = rootView.findViewById(id);
      if (txtHeaderTitle == null) {
        break missingId;
      }

      return new LayoutActivityHeaderBinding((RelativeLayout) rootView, imgBack, txtHeaderTitle);
    }
    // The resource name, not the raw integer, goes into the message so the absent view is easy to
    // find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
