/*
 * Gives typed access to a layout whose LinearLayout root holds a WebView. inflate builds the tree
 * from the layout resource and calls bind. bind casts the root, finds the WebView by id, and
 * throws naming web_browser if it is absent.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ActivityDisclaimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFragmentMine;

  @NonNull
  public final WebView webBrowser;

  private ActivityDisclaimerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFragmentMine, @NonNull WebView webBrowser) {
    this.rootView = rootView;
    this.layoutFragmentMine = layoutFragmentMine;
    this.webBrowser = webBrowser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below and needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.activity_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisclaimerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root serves as this field as well as rootView, with no id lookup, so a wrong root type
      // throws ClassCastException instead of the missing-view message.
      LinearLayout layoutFragmentMine = (LinearLayout) rootView;

      // A view under this id that is not a WebView fails the cast before the null check runs.
      WebView webBrowser = (WebView) rootView.findViewById(id = R.id.web_browser);
      if (webBrowser == null) {
        break missingId;
      }

      return new ActivityDisclaimerBinding((LinearLayout) rootView, layoutFragmentMine, webBrowser);
    }
    // web_browser is the only view that can be missing, so on this path id always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
