/*
 * Binds the fragment_apps layout: inflate creates the tree and passes its root to bind, which
 * finds the tab_files TabLayout and vp_home ViewPager under it. The LinearLayout root is stored
 * twice, as rootView and as layoutAppsfragment. The holder is built only if both lookups succeed;
 * otherwise a NullPointerException names the first ID that was not found.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;

public final class FragmentAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAppsfragment;

  @NonNull
  public final TabLayout tabFiles;

  @NonNull
  public final ViewPager vpHome;

  private FragmentAppsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAppsfragment, @NonNull TabLayout tabFiles,
      @NonNull ViewPager vpHome) {
    this.rootView = rootView;
    this.layoutAppsfragment = layoutAppsfragment;
    this.tabFiles = tabFiles;
    this.vpHome = vpHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with false so that it returns this layout's root and not parent. Adding to
    // parent afterwards gives the same attachment, but it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself serves as this view, so no lookup or null check is needed. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutAppsfragment = (LinearLayout) rootView;

      id = R.id.tab_files;
      TabLayout tabFiles = (TabLayout) rootView.findViewById(id);
      if (tabFiles == null) {
        break missingId;
      }

      id = R.id.vp_home;
      ViewPager vpHome = (ViewPager) rootView.findViewById(id);
      if (vpHome == null) {
        break missingId;
      }

      // layoutAppsfragment and the first argument are the same object, which is why getRoot() and
      // layoutAppsfragment return the same view.
      return new FragmentAppsBinding((LinearLayout) rootView, layoutAppsfragment, tabFiles, vpHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
