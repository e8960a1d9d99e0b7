/*
 * Binds the item_filelist_doc layout, a RelativeLayout holding a thumbnail image and date, info
 * and size labels. inflate creates the tree and delegates to bind, which resolves the four
 * children by id in order and throws NullPointerException naming the first absent one; the
 * returned object just keeps the references.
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

public final class ItemFilelistDocBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgThum;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtInfo;

  @NonNull
  public final TextView txtSize;

  private ItemFilelistDocBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgThum,
      @NonNull TextView txtDate, @NonNull TextView txtInfo, @NonNull TextView txtSize) {
    this.rootView = rootView;
    this.imgThum = imgThum;
    this.txtDate = txtDate;
    this.txtInfo = txtInfo;
    this.txtSize = txtSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilelistDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilelistDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the item root; parent, when given,
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_filelist_doc, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilelistDocBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // If img_thum and txt_size were both absent, id would still be R.id.img_thum at the break,
      // so the first checked view is the one reported.
      id = R.id.img_thum;
      ImageView imgThum = rootView.findViewById(id);
      if (imgThum == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_info;
      TextView txtInfo = rootView.findViewById(id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txt_size;
      TextView txtSize = rootView.findViewById(id);
      if (txtSize == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new ItemFilelistDocBinding((RelativeLayout) rootView, imgThum, txtDate, txtInfo,
          txtSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
