/*
 * Binds the layout_cast_history_content layout, a RelativeLayout containing a ListView, an inner
 * RelativeLayout, a plain View and two text labels. inflate builds the tree and bind resolves all
 * five children by id in a fixed order, failing with a NullPointerException on the first one
 * absent; afterwards the holder only exposes them as final fields.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class LayoutCastHistoryContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutAction;

  @NonNull
  public final ListView lstPlayhistory;

  /**
   * Typed as plain View, so whatever widget class carries the spliter id is accepted without a
   * cast failure.
   */
  @NonNull
  public final View spliter;

  @NonNull
  public final TextView txtDelete;

  @NonNull
  public final TextView txtSelectedall;

  private LayoutCastHistoryContentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutAction, @NonNull ListView lstPlayhistory, @NonNull View spliter,
      @NonNull TextView txtDelete, @NonNull TextView txtSelectedall) {
    this.rootView = rootView;
    this.layoutAction = layoutAction;
    this.lstPlayhistory = lstPlayhistory;
    this.spliter = spliter;
    this.txtDelete = txtDelete;
    this.txtSelectedall = txtSelectedall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCastHistoryContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCastHistoryContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root; parent, if non-null, still
    // provides its layout params.
    View root = inflater.inflate(R.layout.layout_cast_history_content, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCastHistoryContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides the reported id: with both layout_action and txt_delete absent, id is
      // still R.id.layout_action when the block breaks.
      id = R.id.layout_action;
      RelativeLayout layoutAction = rootView.findViewById(id);
      if (layoutAction == null) {
        break missingId;
      }

      id = R.id.lst_playhistory;
      ListView lstPlayhistory = rootView.findViewById(id);
      if (lstPlayhistory == null) {
        break missingId;
      }

      id = R.id.spliter;
      View spliter = rootView.findViewById(id);
      if (spliter == null) {
        break missingId;
      }

      id = R.id.txt_delete;
      TextView txtDelete = rootView.findViewById(id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.txt_selectedall;
      TextView txtSelectedall = rootView.findViewById(id);
      if (txtSelectedall == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new LayoutCastHistoryContentBinding((RelativeLayout) rootView, layoutAction,
          lstPlayhistory, spliter, txtDelete, txtSelectedall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
