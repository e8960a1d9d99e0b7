/*
 * Binds the tab_custom layout, a LinearLayout with a title label, an AppCompatImageView and a
 * second image. bind looks the three children up by id and throws NullPointerException naming the
 * first absent one, so a returned holder has all of them; inflate only creates the tree and defers
 * to bind.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class TabCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRedPoint;

  /**
   * Declared as AppCompatImageView, so the view with tv_image must be that class or a subclass,
   * unlike the plain ImageView in the fragment tab binding.
   */
  @NonNull
  public final AppCompatImageView tvImage;

  @NonNull
  public final TextView tvTitle;

  private TabCustomBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgRedPoint,
      @NonNull AppCompatImageView tvImage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgRedPoint = imgRedPoint;
    this.tvImage = tvImage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the tab root is what comes back; parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.tab_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_red_point;
      ImageView imgRedPoint = rootView.findViewById(id);
      if (imgRedPoint == null) {
        break missingId;
      }

      id = R.id.tv_image;
      // findViewById infers AppCompatImageView here; a plain ImageView with this id makes the
      // assignment throw ClassCastException.
      AppCompatImageView tvImage = rootView.findViewById(id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // ClassCastException if the root is not a LinearLayout.
      return new TabCustomBinding((LinearLayout) rootView, imgRedPoint, tvImage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
