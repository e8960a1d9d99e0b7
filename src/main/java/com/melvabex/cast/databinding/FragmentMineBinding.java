/*
 * Binds the fragment_mine layout and exposes its views as final fields: text rows, image views, a
 * ScrollView and a RelativeLayout header. inflate creates the tree and passes its root to bind.
 * bind finds fifteen views by ID in a fixed order and uses the LinearLayout root itself as
 * layoutFragmentMine, so every field refers to a view inside the same inflated tree. Binding fails
 * as a whole, with a NullPointerException naming the first ID not found, if any required view is
 * absent.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Returned by getRoot(); layoutFragmentMine refers to this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btShareApp;

  @NonNull
  public final ImageView imgRedPoint;

  @NonNull
  public final ImageView imgbtSettingMy;

  @NonNull
  public final ImageView imgvHead;

  /**
   * Unlike every other field here, this is the root view and not a child found by ID.
   */
  @NonNull
  public final LinearLayout layoutFragmentMine;

  @NonNull
  public final ScrollView layoutScrollview;

  @NonNull
  public final TextView rlMyAbout;

  @NonNull
  public final TextView rlMyDisclaimer;

  @NonNull
  public final TextView rlMyHelp;

  @NonNull
  public final TextView rlMyLanguge;

  @NonNull
  public final RelativeLayout rlMyTop;

  @NonNull
  public final TextView rlSettings;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final TextView txtCasthistory;

  @NonNull
  public final TextView txtCurLangugeCaption;

  @NonNull
  public final TextView txtDevicesManager;

  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull TextView btShareApp,
      @NonNull ImageView imgRedPoint, @NonNull ImageView imgbtSettingMy,
      @NonNull ImageView imgvHead, @NonNull LinearLayout layoutFragmentMine,
      @NonNull ScrollView layoutScrollview, @NonNull TextView rlMyAbout,
      @NonNull TextView rlMyDisclaimer, @NonNull TextView rlMyHelp, @NonNull TextView rlMyLanguge,
      @NonNull RelativeLayout rlMyTop, @NonNull TextView rlSettings, @NonNull TextView tvSign,
      @NonNull TextView txtCasthistory, @NonNull TextView txtCurLangugeCaption,
      @NonNull TextView txtDevicesManager) {
    this.rootView = rootView;
    this.btShareApp = btShareApp;
    this.imgRedPoint = imgRedPoint;
    this.imgbtSettingMy = imgbtSettingMy;
    this.imgvHead = imgvHead;
    this.layoutFragmentMine = layoutFragmentMine;
    this.layoutScrollview = layoutScrollview;
    this.rlMyAbout = rlMyAbout;
    this.rlMyDisclaimer = rlMyDisclaimer;
    this.rlMyHelp = rlMyHelp;
    this.rlMyLanguge = rlMyLanguge;
    this.rlMyTop = rlMyTop;
    this.rlSettings = rlSettings;
    this.tvSign = tvSign;
    this.txtCasthistory = txtCasthistory;
    this.txtCurLangugeCaption = txtCurLangugeCaption;
    this.txtDevicesManager = txtDevicesManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that inflate returns it directly; it is added to
    // parent manually when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out with id naming that view, and the remaining lookups
    // are skipped. For example, if img_red_point is missing, imgbt_setting_my and later views are
    // never searched.
    missingId: {
      id = R.id.bt_share_app;
      TextView btShareApp = (TextView) rootView.findViewById(id);
      if (btShareApp == null) {
        break missingId;
      }

      id = R.id.img_red_point;
      ImageView imgRedPoint = (ImageView) rootView.findViewById(id);
      if (imgRedPoint == null) {
        break missingId;
      }

      id = R.id.imgbt_setting_my;
      ImageView imgbtSettingMy = (ImageView) rootView.findViewById(id);
      if (imgbtSettingMy == null) {
        break missingId;
      }

      id = R.id.imgv_head;
      ImageView imgvHead = (ImageView) rootView.findViewById(id);
      if (imgvHead == null) {
        break missingId;
      }

      // The root is used as is, without a lookup, so it cannot trigger the missing-ID path. A root
      // of another type throws ClassCastException here.
      LinearLayout layoutFragmentMine = (LinearLayout) rootView;

      // Views inside this ScrollView are still found by the lookups that follow, because
      // findViewById searches all descendants of the root.
      id = R.id.layout_scrollview;
      ScrollView layoutScrollview = (ScrollView) rootView.findViewById(id);
      if (layoutScrollview == null) {
        break missingId;
      }

      // The rl_-prefixed IDs are cast to TextView here, and rl_my_top to RelativeLayout. Each cast
      // must match the real view type, or a ClassCastException is thrown instead of the missing-ID
      // exception.
      id = R.id.rl_my_about;
      TextView rlMyAbout = (TextView) rootView.findViewById(id);
      if (rlMyAbout == null) {
        break missingId;
      }

      id = R.id.rl_my_disclaimer;
      TextView rlMyDisclaimer = (TextView) rootView.findViewById(id);
      if (rlMyDisclaimer == null) {
        break missingId;
      }

      id = R.id.rl_my_help;
      TextView rlMyHelp = (TextView) rootView.findViewById(id);
      if (rlMyHelp == null) {
        break missingId;
      }

      id = R.id.rl_my_languge;
      TextView rlMyLanguge = (TextView) rootView.findViewById(id);
      if (rlMyLanguge == null) {
        break missingId;
      }

      // This is the only RelativeLayout among the bound children.
      id = R.id.rl_my_top;
      RelativeLayout rlMyTop = (RelativeLayout) rootView.findViewById(id);
      if (rlMyTop == null) {
        break missingId;
      }

      id = R.id.rl_settings;
      TextView rlSettings = (TextView) rootView.findViewById(id);
      if (rlSettings == null) {
        break missingId;
      }

      id = R.id.tv_sign;
      TextView tvSign = (TextView) rootView.findViewById(id);
      if (tvSign == null) {
        break missingId;
      }

      id = R.id.txt_casthistory;
      TextView txtCasthistory = (TextView) rootView.findViewById(id);
      if (txtCasthistory == null) {
        break missingId;
      }

      id = R.id.txt_cur_languge_caption;
      TextView txtCurLangugeCaption = (TextView) rootView.findViewById(id);
      if (txtCurLangugeCaption == null) {
        break missingId;
      }

      id = R.id.txt_devices_manager;
      TextView txtDevicesManager = (TextView) rootView.findViewById(id);
      if (txtDevicesManager == null) {
        break missingId;
      }

      // Many parameters are TextViews, so the compiler cannot catch a wrong argument order; this
      // call must follow the constructor's parameter order exactly.
      return new FragmentMineBinding((LinearLayout) rootView, btShareApp, imgRedPoint,
          imgbtSettingMy, imgvHead, layoutFragmentMine, layoutScrollview, rlMyAbout, rlMyDisclaimer,
          rlMyHelp, rlMyLanguge, rlMyTop, rlSettings, tvSign, txtCasthistory, txtCurLangugeCaption,
          txtDevicesManager);
    }
    // id still holds the ID whose lookup failed, so the message names that view's full resource
    // name, for example txt_devices_manager if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
