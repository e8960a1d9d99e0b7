/*
 * Gives typed access to the views of the item_casthistory layout: a LinearLayout root holding a
 * check box, an image, a date row and three text labels. Either inflate overload builds the tree
 * and passes its root to bind, which finds each required child by id and throws on the first one
 * it cannot find. The instance keeps only these final references, so callers can hold it next to
 * the row view and skip repeated lookups.
 */
package com.melvabex.cast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvabex.cast.R;

public final class ItemCasthistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkRadioSelected;

  @NonNull
  public final ImageView imgMovie;

  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final LinearLayout layoutShowdate;

  /**
   * Same object as the root: bind assigns it by casting rootView, not by lookup.
   */
  @NonNull
  public final LinearLayout playhistoryItem;

  @NonNull
  public final TextView txtFilmseconds;

  @NonNull
  public final TextView txtMoviename;

  @NonNull
  public final TextView txtPlayseconds;

  @NonNull
  public final TextView txtShowDate;

  private ItemCasthistoryBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkRadioSelected,
      @NonNull ImageView imgMovie, @NonNull RelativeLayout layoutImage,
      @NonNull LinearLayout layoutShowdate, @NonNull LinearLayout playhistoryItem,
      @NonNull TextView txtFilmseconds, @NonNull TextView txtMoviename,
      @NonNull TextView txtPlayseconds, @NonNull TextView txtShowDate) {
    this.rootView = rootView;
    this.chkRadioSelected = chkRadioSelected;
    this.imgMovie = imgMovie;
    this.layoutImage = layoutImage;
    this.layoutShowdate = layoutShowdate;
    this.playhistoryItem = playhistoryItem;
    this.txtFilmseconds = txtFilmseconds;
    this.txtMoviename = txtMoviename;
    this.txtPlayseconds = txtPlayseconds;
    this.txtShowDate = txtShowDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCasthistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCasthistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the new root rather than the parent; parent
    // only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.item_casthistory, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCasthistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so a break reports the view that failed; with both img_movie
      // and txt_moviename absent, the message names img_movie because it is checked first.
      id = R.id.chk_radio_selected;
      CheckBox chkRadioSelected = rootView.findViewById(id);
      if (chkRadioSelected == null) {
        break missingId;
      }

      id = R.id.img_movie;
      ImageView imgMovie = rootView.findViewById(id);
      if (imgMovie == null) {
        break missingId;
      }

      id = R.id.layout_image;
      RelativeLayout layoutImage = rootView.findViewById(id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_showdate;
      LinearLayout layoutShowdate = rootView.findViewById(id);
      if (layoutShowdate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      LinearLayout playhistoryItem = (LinearLayout) rootView;

      id = R.id.txt_filmseconds;
      TextView txtFilmseconds = rootView.findViewById(id);
      if (txtFilmseconds == null) {
        break missingId;
      }

      id = R.id.txt_moviename;
      TextView txtMoviename = rootView.findViewById(id);
      if (txtMoviename == null) {
        break missingId;
      }

      id = R.id.txt_playseconds;
      TextView txtPlayseconds = rootView.findViewById(id);
      if (txtPlayseconds == null) {
        break missingId;
      }

      id = R.id.txt_showDate;
      TextView txtShowDate = rootView.findViewById(id);
      if (txtShowDate == null) {
        break missingId;
      }

      return new ItemCasthistoryBinding((LinearLayout) rootView, chkRadioSelected, imgMovie,
          layoutImage, layoutShowdate, playhistoryItem, txtFilmseconds, txtMoviename,
          txtPlayseconds, txtShowDate);
    }
    // getResourceName turns the integer id into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
