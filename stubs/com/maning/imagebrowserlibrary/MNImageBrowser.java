// Stand-in for the image browser library's entry class (com.maning.imagebrowserlibrary.
// MNImageBrowser), which no registry serves. Our own: a builder that collects the options and
// opens MNImageBrowserActivity, plus the statics the app reads about the open browser.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.maning.imagebrowserlibrary.listeners.OnActivityFinishListener;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;

public class MNImageBrowser {
    /** Options of the browser being shown (the screen reads them; views cannot go in an Intent). */
    static ImageBrowserConfig sConfig = new ImageBrowserConfig();

    private final Context context;
    private final ImageBrowserConfig config = new ImageBrowserConfig();

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType type) {
        config.transformType = type;
        return this;
    }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType type) {
        config.indicatorType = type;
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        config.indicatorHide = hide;
        return this;
    }

    public MNImageBrowser setCustomShadeView(View view) {
        config.customShadeView = view;
        return this;
    }

    /** A layout shown on each page while its picture loads; 0 for a plain progress circle. */
    public MNImageBrowser setCustomProgressViewLayoutID(int layoutId) {
        config.customProgressViewLayoutID = layoutId;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        config.currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        config.imageList = list;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        config.screenOrientationType = type;
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener listener) {
        config.onClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener listener) {
        config.onLongClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener listener) {
        config.onPageChangeListener = listener;
        return this;
    }

    public MNImageBrowser setOnFinishListener(OnActivityFinishListener listener) {
        config.onActivityFinishListener = listener;
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        config.fullScreenMode = fullScreen;
        return this;
    }

    public MNImageBrowser setActivityOpenAnime(int animId) {
        config.activityOpenAnime = animId;
        return this;
    }

    public MNImageBrowser setActivityExitAnime(int animId) {
        config.activityExitAnime = animId;
        return this;
    }

    public MNImageBrowser setOpenPullDownGestureEffect(boolean open) {
        config.openPullDownGestureEffect = open;
        return this;
    }

    /** Opens the browser over the calling screen (view is the picture it opens from). */
    public void show(View view) {
        if (config.imageList == null || config.imageList.isEmpty()) {
            return;
        }
        sConfig = config;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(config.activityOpenAnime, 0);
        }
    }

    /** The browser screen while it is open, else null. */
    public static FragmentActivity getCurrentActivity() {
        return MNImageBrowserActivity.sCurrent;
    }

    public static int getCurrentPosition() {
        return sConfig.currentPosition;
    }

    public static List<String> getImageList() {
        return sConfig.imageList;
    }
}
