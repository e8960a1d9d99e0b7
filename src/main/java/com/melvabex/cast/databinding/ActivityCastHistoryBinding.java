/*
 * Holds typed references to the cast history screen's views, including a nested binding for its
 * content section, built from either a fresh inflation or an existing view tree. inflate creates
 * the tree from the layout resource and passes it to bind. bind finds each required child by id
 * and casts it. For the content child it hands the found view to
 * LayoutCastHistoryContentBinding.bind, so the nested object is bound in the same pass. A missing
 * child ends binding with an exception naming its id, and the root serves as both rootView and
 * activityCastHistory.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivityCastHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityCastHistory;

  @NonNull
  public final ImageButton imgBack;

  @NonNull
  public final ImageView imgEmptyBg;

  @NonNull
  public final TextView imgShowselect;

  /**
   * Holds a binding built from the view found under layout_content rather than a plain view
   * reference, so that section's own children are reached through this object.
   */
  @NonNull
  public final LayoutCastHistoryContentBinding layoutContent;

  @NonNull
  public final RelativeLayout layoutEmpty;

  @NonNull
  public final TextView txtEmpty;

  private ActivityCastHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityCastHistory, @NonNull ImageButton imgBack,
      @NonNull ImageView imgEmptyBg, @NonNull TextView imgShowselect,
      @NonNull LayoutCastHistoryContentBinding layoutContent,
      @NonNull RelativeLayout layoutEmpty, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.activityCastHistory = activityCastHistory;
    this.imgBack = imgBack;
    this.imgEmptyBg = imgEmptyBg;
    this.imgShowselect = imgShowselect;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCastHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCastHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, if requested, is done by the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cast_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCastHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root is reused as this field without a lookup, so a root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout activityCastHistory = (LinearLayout) rootView;

      ImageButton imgBack = (ImageButton) rootView.findViewById(id = R.id.img_back);
      if (imgBack == null) {
        break missingId;
      }

      ImageView imgEmptyBg = (ImageView) rootView.findViewById(id = R.id.img_empty_bg);
      if (imgEmptyBg == null) {
        break missingId;
      }

      // Cast to TextView despite the img prefix, so the view under this id must be a TextView or a
      // subclass of it.
      TextView imgShowselect = (TextView) rootView.findViewById(id = R.id.img_showselect);
      if (imgShowselect == null) {
        break missingId;
      }

      View layoutContent = rootView.findViewById(id = R.id.layout_content);
      if (layoutContent == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a view; any exception
      // it throws for its own missing children propagates unchanged, not as this method's
      // missing-id message.
      LayoutCastHistoryContentBinding binding_layoutContent = LayoutCastHistoryContentBinding.bind(layoutContent);

      RelativeLayout layoutEmpty = (RelativeLayout) rootView.findViewById(id = R.id.layout_empty);
      if (layoutEmpty == null) {
        break missingId;
      }

      TextView txtEmpty = (TextView) rootView.findViewById(id = R.id.txt_empty);
      if (txtEmpty == null) {
        break missingId;
      }

      return new ActivityCastHistoryBinding((LinearLayout) rootView, activityCastHistory, imgBack,
          imgEmptyBg, imgShowselect, binding_layoutContent, layoutEmpty, txtEmpty);
    }
    // Only reached through a break, with id set by the lookup that just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
