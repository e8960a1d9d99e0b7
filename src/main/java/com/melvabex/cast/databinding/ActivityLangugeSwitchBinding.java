/*
 * Binds a layout with a LinearLayout root holding three RelativeLayouts, three TextViews and three
 * ImageViews for the entries suffixed En, System and Zh. inflate builds the tree from the layout
 * resource and passes it to bind. bind finds all nine children by id, casts each to its declared
 * type, and throws naming the first absent id. The root is held both as rootView and as
 * layoutLanguge. Callers keep the returned object and reach the entries through its fields, since
 * nothing here reads or changes their state.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivityLangugeSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLangEnPoint;

  @NonNull
  public final ImageView imgLangSystemPoint;

  @NonNull
  public final ImageView imgLangZhPoint;

  @NonNull
  public final RelativeLayout layoutEn;

  @NonNull
  public final LinearLayout layoutLanguge;

  @NonNull
  public final RelativeLayout layoutSystem;

  @NonNull
  public final RelativeLayout layoutZh;

  @NonNull
  public final TextView txtLangEn;

  @NonNull
  public final TextView txtLangSystem;

  @NonNull
  public final TextView txtLangZh;

  /**
   * Private, so its only caller is bind, which passes every argument non-null and already cast.
   */
  private ActivityLangugeSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgLangEnPoint, @NonNull ImageView imgLangSystemPoint,
      @NonNull ImageView imgLangZhPoint, @NonNull RelativeLayout layoutEn,
      @NonNull LinearLayout layoutLanguge, @NonNull RelativeLayout layoutSystem,
      @NonNull RelativeLayout layoutZh, @NonNull TextView txtLangEn,
      @NonNull TextView txtLangSystem, @NonNull TextView txtLangZh) {
    this.rootView = rootView;
    this.imgLangEnPoint = imgLangEnPoint;
    this.imgLangSystemPoint = imgLangSystemPoint;
    this.imgLangZhPoint = imgLangZhPoint;
    this.layoutEn = layoutEn;
    this.layoutLanguge = layoutLanguge;
    this.layoutSystem = layoutSystem;
    this.layoutZh = layoutZh;
    this.txtLangEn = txtLangEn;
    this.txtLangSystem = txtLangSystem;
    this.txtLangZh = txtLangZh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLangugeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLangugeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attaching is done below with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_languge_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLangugeSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field-name order and stop at the first null, so if img_lang_en_point and
      // txt_lang_zh are both absent, the exception names img_lang_en_point.
      ImageView imgLangEnPoint = (ImageView) rootView.findViewById(id = R.id.img_lang_en_point);
      if (imgLangEnPoint == null) {
        break missingId;
      }

      ImageView imgLangSystemPoint = (ImageView) rootView.findViewById(id = R.id.img_lang_system_point);
      if (imgLangSystemPoint == null) {
        break missingId;
      }

      ImageView imgLangZhPoint = (ImageView) rootView.findViewById(id = R.id.img_lang_zh_point);
      if (imgLangZhPoint == null) {
        break missingId;
      }

      RelativeLayout layoutEn = (RelativeLayout) rootView.findViewById(id = R.id.layout_en);
      if (layoutEn == null) {
        break missingId;
      }

      // Taken from the root without a lookup, between the layout_en and layout_system searches; a
      // root that is not a LinearLayout throws ClassCastException here, after the image lookups
      // have already succeeded.
      LinearLayout layoutLanguge = (LinearLayout) rootView;

      RelativeLayout layoutSystem = (RelativeLayout) rootView.findViewById(id = R.id.layout_system);
      if (layoutSystem == null) {
        break missingId;
      }

      RelativeLayout layoutZh = (RelativeLayout) rootView.findViewById(id = R.id.layout_zh);
      if (layoutZh == null) {
        break missingId;
      }

      TextView txtLangEn = (TextView) rootView.findViewById(id = R.id.txt_lang_en);
      if (txtLangEn == null) {
        break missingId;
      }

      TextView txtLangSystem = (TextView) rootView.findViewById(id = R.id.txt_lang_system);
      if (txtLangSystem == null) {
        break missingId;
      }

      TextView txtLangZh = (TextView) rootView.findViewById(id = R.id.txt_lang_zh);
      if (txtLangZh == null) {
        break missingId;
      }

      // All nine lookups succeeded, and the root is passed twice, as rootView and as
      // layoutLanguge.
      return new ActivityLangugeSwitchBinding((LinearLayout) rootView, imgLangEnPoint,
          imgLangSystemPoint, imgLangZhPoint, layoutEn, layoutLanguge, layoutSystem, layoutZh,
          txtLangEn, txtLangSystem, txtLangZh);
    }
    // On this path id still holds the last id assigned, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
