/*
 * Adapts Glide to the image browser's ImageEngine: each request shows placeholder and error
 * drawables, and its RequestListener hides the given progress view whether the load succeeds or
 * fails.
 */
package com.melvabex.cast.clink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.melvabex.cast.R;

/**
 * Loads the image browser's pictures with Glide; the page's progress view goes away when the load
 * ends, either way.
 */
public class GlideImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, final View progressView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_viewer_placeholder)
                .error(R.drawable.ic_viewer_error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hide(progressView);
                        // Returning false leaves Glide's default handling in place, so the error
                        // drawable or the loaded image is still set into imageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hide(progressView);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * The progress view may be null, and then nothing is hidden.
     */
    private static void hide(View progressView) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
