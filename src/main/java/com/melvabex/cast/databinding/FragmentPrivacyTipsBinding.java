/*
 * Binds the fragment_privacy_tips layout, whose root is a RelativeLayout holding four TextViews:
 * txt_agree, txt_notuse, txt_privacypolicy_content and txt_privacypolicy_top. inflate builds the
 * tree and passes its root to bind. bind resolves each view by ID, in field order, and creates the
 * holder only if all four exist. The first view not found ends binding with a NullPointerException
 * naming its ID.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class FragmentPrivacyTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtAgree;

  @NonNull
  public final TextView txtNotuse;

  @NonNull
  public final TextView txtPrivacypolicyContent;

  @NonNull
  public final TextView txtPrivacypolicyTop;

  /**
   * All four children are TextViews, so callers of this private constructor must keep the argument
   * order; a swap would compile but bind fields to the wrong views.
   */
  private FragmentPrivacyTipsBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtAgree,
      @NonNull TextView txtNotuse, @NonNull TextView txtPrivacypolicyContent,
      @NonNull TextView txtPrivacypolicyTop) {
    this.rootView = rootView;
    this.txtAgree = txtAgree;
    this.txtNotuse = txtNotuse;
    this.txtPrivacypolicyContent = txtPrivacypolicyContent;
    this.txtPrivacypolicyTop = txtPrivacypolicyTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's root only when attachment is off, so the view is added to
    // parent afterwards. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_privacy_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyTipsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out with id set to that view's ID. Later lookups are
    // skipped, so only the first missing ID in this order is reported.
    missingId: {
      id = R.id.txt_agree;
      TextView txtAgree = (TextView) rootView.findViewById(id);
      if (txtAgree == null) {
        break missingId;
      }

      id = R.id.txt_notuse;
      TextView txtNotuse = (TextView) rootView.findViewById(id);
      if (txtNotuse == null) {
        break missingId;
      }

      id = R.id.txt_privacypolicy_content;
      TextView txtPrivacypolicyContent = (TextView) rootView.findViewById(id);
      if (txtPrivacypolicyContent == null) {
        break missingId;
      }

      id = R.id.txt_privacypolicy_top;
      TextView txtPrivacypolicyTop = (TextView) rootView.findViewById(id);
      if (txtPrivacypolicyTop == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even after all
      // four children were found.
      return new FragmentPrivacyTipsBinding((RelativeLayout) rootView, txtAgree, txtNotuse,
          txtPrivacypolicyContent, txtPrivacypolicyTop);
    }
    // Example: if txt_agree and txt_notuse are found but txt_privacypolicy_content is not, id
    // holds that ID here and the message names its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
