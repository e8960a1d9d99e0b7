/*
 * Wraps the about screen's view tree in one object with typed references to its image, layouts and
 * text views, so callers read fields instead of searching by id. inflate builds the tree from the
 * layout resource and hands it to bind, or a caller can call bind directly on a tree it already
 * has. bind looks up each required child by id and casts it to its declared type. It then returns
 * a populated instance, or throws naming the first id it could not find. The root is also the
 * layoutAbout field, so both refer to the same RelativeLayout.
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

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgPic;

  @NonNull
  public final RelativeLayout layoutAbout;

  @NonNull
  public final LinearLayout layoutName;

  @NonNull
  public final LinearLayout llQqGroup;

  @NonNull
  public final TextView txtDisclaimer;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPrivacypolicy;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgPic,
      @NonNull RelativeLayout layoutAbout, @NonNull LinearLayout layoutName,
      @NonNull LinearLayout llQqGroup, @NonNull TextView txtDisclaimer, @NonNull TextView txtName,
      @NonNull TextView txtPrivacypolicy, @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.imgPic = imgPic;
    this.layoutAbout = layoutAbout;
    this.layoutName = layoutName;
    this.llQqGroup = llQqGroup;
    this.txtDisclaimer = txtDisclaimer;
    this.txtName = txtName;
    this.txtPrivacypolicy = txtPrivacypolicy;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // happens separately below, and a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      ImageView imgPic = (ImageView) rootView.findViewById(id = R.id.img_pic);
      if (imgPic == null) {
        break missingId;
      }

      // No lookup here because the root itself is this view, so a root that is not a
      // RelativeLayout fails with a ClassCastException rather than the missing-view exception.
      RelativeLayout layoutAbout = (RelativeLayout) rootView;

      LinearLayout layoutName = (LinearLayout) rootView.findViewById(id = R.id.layout_name);
      if (layoutName == null) {
        break missingId;
      }

      LinearLayout llQqGroup = (LinearLayout) rootView.findViewById(id = R.id.ll_qq_group);
      if (llQqGroup == null) {
        break missingId;
      }

      TextView txtDisclaimer = (TextView) rootView.findViewById(id = R.id.txt_Disclaimer);
      if (txtDisclaimer == null) {
        break missingId;
      }

      TextView txtName = (TextView) rootView.findViewById(id = R.id.txt_name);
      if (txtName == null) {
        break missingId;
      }

      TextView txtPrivacypolicy = (TextView) rootView.findViewById(id = R.id.txt_privacypolicy);
      if (txtPrivacypolicy == null) {
        break missingId;
      }

      TextView txtVersion = (TextView) rootView.findViewById(id = R.id.txt_version);
      if (txtVersion == null) {
        break missingId;
      }

      return new ActivityAboutBinding((RelativeLayout) rootView, imgPic, layoutAbout, layoutName,
          llQqGroup, txtDisclaimer, txtName, txtPrivacypolicy, txtVersion);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null; if both
    // txt_Disclaimer and txt_name are absent, the message names txt_Disclaimer because lookups
    // stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
