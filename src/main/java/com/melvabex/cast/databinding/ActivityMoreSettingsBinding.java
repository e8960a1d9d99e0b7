/*
 * Binds a settings layout whose LinearLayout root contains a ScrollView, three SwitchButton views
 * from the com.melvabex.comm.widget package and an AppCompatSpinner. inflate builds the tree from
 * the layout resource and passes it to bind. bind finds the five children by id in declaration
 * order, casts each, and throws naming the first id not found. The root is exposed both by getRoot
 * and as layoutMoresettingsactivity. Reading or setting the switch and spinner values is left to
 * whoever holds the returned object.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;
import com.melvabex.comm.widget.SwitchButton;

public final class ActivityMoreSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMoresettingsactivity;

  @NonNull
  public final ScrollView layoutScrollview;

  @NonNull
  public final SwitchButton sbAutoNextAudio;

  @NonNull
  public final SwitchButton sbAutoNextVideo;

  @NonNull
  public final SwitchButton sbMicrophone;

  @NonNull
  public final AppCompatSpinner spAutoNextImageInterval;

  /**
   * Only bind calls this, after every lookup and cast has succeeded.
   */
  private ActivityMoreSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutMoresettingsactivity, @NonNull ScrollView layoutScrollview,
      @NonNull SwitchButton sbAutoNextAudio, @NonNull SwitchButton sbAutoNextVideo,
      @NonNull SwitchButton sbMicrophone, @NonNull AppCompatSpinner spAutoNextImageInterval) {
    this.rootView = rootView;
    this.layoutMoresettingsactivity = layoutMoresettingsactivity;
    this.layoutScrollview = layoutScrollview;
    this.sbAutoNextAudio = sbAutoNextAudio;
    this.sbAutoNextVideo = sbAutoNextVideo;
    this.sbMicrophone = sbMicrophone;
    this.spAutoNextImageInterval = spAutoNextImageInterval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView below attaches the root and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_more_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // There is no lookup for the root, and it must be a LinearLayout or this cast throws
      // ClassCastException.
      LinearLayout layoutMoresettingsactivity = (LinearLayout) rootView;

      // findViewById searches the root's whole subtree, so this and the following views are found
      // however deeply they are nested.
      ScrollView layoutScrollview = (ScrollView) rootView.findViewById(id = R.id.layout_scrollview);
      if (layoutScrollview == null) {
        break missingId;
      }

      // The cast requires the view in the layout to be com.melvabex.comm.widget.SwitchButton or a
      // subclass of it.
      SwitchButton sbAutoNextAudio = (SwitchButton) rootView.findViewById(id = R.id.sb_auto_next_audio);
      if (sbAutoNextAudio == null) {
        break missingId;
      }

      SwitchButton sbAutoNextVideo = (SwitchButton) rootView.findViewById(id = R.id.sb_auto_next_video);
      if (sbAutoNextVideo == null) {
        break missingId;
      }

      SwitchButton sbMicrophone = (SwitchButton) rootView.findViewById(id = R.id.sb_microphone);
      if (sbMicrophone == null) {
        break missingId;
      }

      // This is the last lookup, so if only sp_auto_next_image_interval is missing, four
      // successful lookups come before the throw and the message names it.
      AppCompatSpinner spAutoNextImageInterval = (AppCompatSpinner) rootView.findViewById(id = R.id.sp_auto_next_image_interval);
      if (spAutoNextImageInterval == null) {
        break missingId;
      }

      return new ActivityMoreSettingsBinding((LinearLayout) rootView,
          layoutMoresettingsactivity, layoutScrollview, sbAutoNextAudio, sbAutoNextVideo,
          sbMicrophone, spAutoNextImageInterval);
    }
    // id holds whichever of the five ids failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
