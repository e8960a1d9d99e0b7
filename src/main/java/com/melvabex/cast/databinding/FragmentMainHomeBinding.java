/*
 * Binds the fragment_main_home layout and exposes its views as final fields: two check boxes,
 * several RelativeLayout panels, TextViews, a MarqueeTextView and two MultiWaveHeader views.
 * inflate creates the tree and passes its root to bind. bind looks up fifteen children by ID in a
 * fixed order and uses the LinearLayout root itself for layoutMainhomefragment. The holder is
 * built only after every lookup succeeds; the first ID not found ends binding with a
 * NullPointerException naming it, so no partly filled holder is ever returned.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;
import com.melvabex.comm.widget.MarqueeTextView;
import com.scwang.wave.MultiWaveHeader;

public final class FragmentMainHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); layoutMainhomefragment refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkMicrophone;

  @NonNull
  public final CheckBox chkSpeaker;

  @NonNull
  public final RelativeLayout layoutCastReady;

  @NonNull
  public final RelativeLayout layoutCasting;

  /**
   * This field holds the root view, not a descendant, so it is always identical to getRoot().
   */
  @NonNull
  public final LinearLayout layoutMainhomefragment;

  @NonNull
  public final RelativeLayout layoutSearchDevice;

  @NonNull
  public final RelativeLayout layoutStopCast;

  @NonNull
  public final TextView txtCurrentNetwork;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtRecordTime;

  @NonNull
  public final TextView txtSearchDevice;

  @NonNull
  public final TextView txtServerAddr;

  @NonNull
  public final TextView txtStopCast;

  @NonNull
  public final MarqueeTextView txtTips;

  @NonNull
  public final MultiWaveHeader waveHeaderCasting;

  @NonNull
  public final MultiWaveHeader waveHeaderReady;

  private FragmentMainHomeBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkMicrophone,
      @NonNull CheckBox chkSpeaker, @NonNull RelativeLayout layoutCastReady,
      @NonNull RelativeLayout layoutCasting, @NonNull LinearLayout layoutMainhomefragment,
      @NonNull RelativeLayout layoutSearchDevice, @NonNull RelativeLayout layoutStopCast,
      @NonNull TextView txtCurrentNetwork, @NonNull TextView txtDeviceName,
      @NonNull TextView txtRecordTime, @NonNull TextView txtSearchDevice,
      @NonNull TextView txtServerAddr, @NonNull TextView txtStopCast,
      @NonNull MarqueeTextView txtTips, @NonNull MultiWaveHeader waveHeaderCasting,
      @NonNull MultiWaveHeader waveHeaderReady) {
    this.rootView = rootView;
    this.chkMicrophone = chkMicrophone;
    this.chkSpeaker = chkSpeaker;
    this.layoutCastReady = layoutCastReady;
    this.layoutCasting = layoutCasting;
    this.layoutMainhomefragment = layoutMainhomefragment;
    this.layoutSearchDevice = layoutSearchDevice;
    this.layoutStopCast = layoutStopCast;
    this.txtCurrentNetwork = txtCurrentNetwork;
    this.txtDeviceName = txtDeviceName;
    this.txtRecordTime = txtRecordTime;
    this.txtSearchDevice = txtSearchDevice;
    this.txtServerAddr = txtServerAddr;
    this.txtStopCast = txtStopCast;
    this.txtTips = txtTips;
    this.waveHeaderCasting = waveHeaderCasting;
    this.waveHeaderReady = waveHeaderReady;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off makes the return value the layout's root, which bind expects.
    // The root is then added to parent manually, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainHomeBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here with id set to the view just searched, and the lookups after
    // it are skipped. Reordering the steps below changes which ID is reported when several are
    // missing, but not whether binding fails.
    missingId: {
      id = R.id.chk_microphone;
      CheckBox chkMicrophone = (CheckBox) rootView.findViewById(id);
      if (chkMicrophone == null) {
        break missingId;
      }

      id = R.id.chk_speaker;
      CheckBox chkSpeaker = (CheckBox) rootView.findViewById(id);
      if (chkSpeaker == null) {
        break missingId;
      }

      id = R.id.layout_cast_ready;
      RelativeLayout layoutCastReady = (RelativeLayout) rootView.findViewById(id);
      if (layoutCastReady == null) {
        break missingId;
      }

      id = R.id.layout_casting;
      RelativeLayout layoutCasting = (RelativeLayout) rootView.findViewById(id);
      if (layoutCasting == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, so this step has no break. The cast fails
      // with ClassCastException if the layout root is not a LinearLayout.
      LinearLayout layoutMainhomefragment = (LinearLayout) rootView;

      id = R.id.layout_search_device;
      RelativeLayout layoutSearchDevice = (RelativeLayout) rootView.findViewById(id);
      if (layoutSearchDevice == null) {
        break missingId;
      }

      id = R.id.layout_stop_cast;
      RelativeLayout layoutStopCast = (RelativeLayout) rootView.findViewById(id);
      if (layoutStopCast == null) {
        break missingId;
      }

      id = R.id.txt_current_network;
      TextView txtCurrentNetwork = (TextView) rootView.findViewById(id);
      if (txtCurrentNetwork == null) {
        break missingId;
      }

      id = R.id.txt_device_name;
      TextView txtDeviceName = (TextView) rootView.findViewById(id);
      if (txtDeviceName == null) {
        break missingId;
      }

      id = R.id.txt_record_time;
      TextView txtRecordTime = (TextView) rootView.findViewById(id);
      if (txtRecordTime == null) {
        break missingId;
      }

      id = R.id.txt_search_device;
      TextView txtSearchDevice = (TextView) rootView.findViewById(id);
      if (txtSearchDevice == null) {
        break missingId;
      }

      id = R.id.txt_server_addr;
      TextView txtServerAddr = (TextView) rootView.findViewById(id);
      if (txtServerAddr == null) {
        break missingId;
      }

      id = R.id.txt_stop_cast;
      TextView txtStopCast = (TextView) rootView.findViewById(id);
      if (txtStopCast == null) {
        break missingId;
      }

      id = R.id.txt_tips;
      // findViewById finds the view by ID only; if the view with this ID is a plain TextView
      // rather than a MarqueeTextView, this cast throws ClassCastException, not the missing-ID
      // exception.
      MarqueeTextView txtTips = (MarqueeTextView) rootView.findViewById(id);
      if (txtTips == null) {
        break missingId;
      }

      // Both MultiWaveHeader views are looked up separately by their own IDs, so each must exist
      // for binding to succeed.
      id = R.id.waveHeader_casting;
      MultiWaveHeader waveHeaderCasting = (MultiWaveHeader) rootView.findViewById(id);
      if (waveHeaderCasting == null) {
        break missingId;
      }

      id = R.id.waveHeader_ready;
      MultiWaveHeader waveHeaderReady = (MultiWaveHeader) rootView.findViewById(id);
      if (waveHeaderReady == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Several
      // parameters share a type, such as the eight TextViews, so swapping two of them would still
      // compile but wire the wrong views to the fields.
      return new FragmentMainHomeBinding((LinearLayout) rootView, chkMicrophone, chkSpeaker,
          layoutCastReady, layoutCasting, layoutMainhomefragment, layoutSearchDevice,
          layoutStopCast, txtCurrentNetwork, txtDeviceName, txtRecordTime, txtSearchDevice,
          txtServerAddr, txtStopCast, txtTips, waveHeaderCasting, waveHeaderReady);
    }
    // Example: if all views through txt_tips exist but waveHeader_casting does not, id is
    // R.id.waveHeader_casting here, waveHeader_ready is never searched, and the message ends with
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
