/*
 * Binds the main layout: a LinearLayout root holding a Material TabLayout and a ViewPager, both
 * found by id. inflate builds the tree from the layout resource and passes it to bind. bind casts
 * each view to its type and throws naming tab_main or vp_main if one is absent. The root is
 * exposed both by getRoot and as layoutMain.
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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final TabLayout tabMain;

  @NonNull
  public final ViewPager vpMain;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMain,
      @NonNull TabLayout tabMain, @NonNull ViewPager vpMain) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
    this.tabMain = tabMain;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the parent only shapes layout params and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      LinearLayout layoutMain = (LinearLayout) rootView;

      // Checked before vp_main, so if both are absent the message names tab_main.
      TabLayout tabMain = (TabLayout) rootView.findViewById(id = R.id.tab_main);
      if (tabMain == null) {
        break missingId;
      }

      ViewPager vpMain = (ViewPager) rootView.findViewById(id = R.id.vp_main);
      if (vpMain == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, layoutMain, tabMain, vpMain);
    }
    // id is tab_main or vp_main here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
