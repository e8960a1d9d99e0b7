// Stand-in for the image browser library's click listener (com.maning.imagebrowserlibrary), which
// no registry serves. Our own: a tap on the shown picture.
package com.maning.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnClickListener {
    void onClick(FragmentActivity activity, ImageView view, int position, String url);
}
