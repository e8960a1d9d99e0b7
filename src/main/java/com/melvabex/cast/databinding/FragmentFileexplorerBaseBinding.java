/*
 * Binds the fragment_fileexplorer_base layout: a LinearLayout root containing a layout_empty
 * RelativeLayout and an rv_filelist RecyclerView. inflate creates the tree and passes its root to
 * bind. bind resolves both views by ID before building the holder. A missing view stops binding
 * with a NullPointerException naming its ID, so callers never receive a holder with a null field.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class FragmentFileexplorerBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutEmpty;

  @NonNull
  public final RecyclerView rvFilelist;

  private FragmentFileexplorerBaseBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutEmpty, @NonNull RecyclerView rvFilelist) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.rvFilelist = rvFilelist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileexplorerBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileexplorerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root only when attachment is false, so the root is attached
    // manually after inflation. This means attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_fileexplorer_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileexplorerBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup that fails breaks out with id still set to that ID. If layout_empty is
      // present but rv_filelist is not, the error reports rv_filelist.
      id = R.id.layout_empty;
      RelativeLayout layoutEmpty = (RelativeLayout) rootView.findViewById(id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rv_filelist;
      RecyclerView rvFilelist = (RecyclerView) rootView.findViewById(id);
      if (rvFilelist == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new FragmentFileexplorerBaseBinding((LinearLayout) rootView, layoutEmpty, rvFilelist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
