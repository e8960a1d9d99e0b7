// Stand-in for the image browser library's ImageEngine (com.maning.imagebrowserlibrary), which no
// registry serves. Our own: how the browser loads one picture into a page.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads url into imageView; progressView is shown until the load ends (hide it then). */
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
