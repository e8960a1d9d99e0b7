/*
 * Binds the category_file_browser_item layout to typed fields. inflate builds the view tree and
 * hands its root to bind, which finds the img_thum ImageView and txt_filename TextView under that
 * root and stores them, with the root, in a holder whose fields never change after construction.
 * If either child is absent, binding stops with a NullPointerException that names the missing ID.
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

public final class CategoryFileBrowserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgThum;

  @NonNull
  public final TextView txtFilename;

  private CategoryFileBrowserItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgThum, @NonNull TextView txtFilename) {
    this.rootView = rootView;
    this.imgThum = imgThum;
    this.txtFilename = txtFilename;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryFileBrowserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryFileBrowserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than parent, and bind
    // needs that root; parent still supplies layout params. The view is added by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.category_file_browser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryFileBrowserItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just searched,
    // which is how the code after the block knows what to report.
    missingId: {
      id = R.id.img_thum;
      ImageView imgThum = (ImageView) rootView.findViewById(id);
      if (imgThum == null) {
        break missingId;
      }

      id = R.id.txt_filename;
      TextView txtFilename = (TextView) rootView.findViewById(id);
      if (txtFilename == null) {
        break missingId;
      }

      return new CategoryFileBrowserItemBinding((LinearLayout) rootView, imgThum, txtFilename);
    }
    // Example: if img_thum is found but txt_filename is not, id holds R.id.txt_filename here and
    // the message carries that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
