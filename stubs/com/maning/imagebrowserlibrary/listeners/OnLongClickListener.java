// Stand-in for the image browser library's long-click listener (com.maning.imagebrowserlibrary),
// which no registry serves. Our own: a long press on the shown picture.
package com.maning.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnLongClickListener {
    void onLongClick(FragmentActivity activity, ImageView view, int position, String url);
}
