// Stand-in for the image browser library's ImageBrowserConfig (com.maning.imagebrowserlibrary),
// which no registry serves. Our own: the options the builder collects for the browser screen,
// with only the option values the app uses.
package com.maning.imagebrowserlibrary.model;

import android.view.View;

import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.listeners.OnActivityFinishListener;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;

import java.util.ArrayList;

public class ImageBrowserConfig {
    /** How a page slides in: the next page grows out of the depth behind the current one. */
    public enum TransformType {
        Transform_DepthPage
    }

    /** How the position is shown: "n/N" text. */
    public enum IndicatorType {
        Indicator_Number
    }

    /** Screen orientation of the browser: the system's default. */
    public enum ScreenOrientationType {
        Screenorientation_Default
    }

    public TransformType transformType = TransformType.Transform_DepthPage;
    public IndicatorType indicatorType = IndicatorType.Indicator_Number;
    public boolean indicatorHide;
    public View customShadeView;
    public int customProgressViewLayoutID;
    public int currentPosition;
    public ImageEngine imageEngine;
    public ArrayList<String> imageList = new ArrayList<String>();
    public ScreenOrientationType screenOrientationType = ScreenOrientationType.Screenorientation_Default;
    public OnClickListener onClickListener;
    public OnLongClickListener onLongClickListener;
    public OnPageChangeListener onPageChangeListener;
    public OnActivityFinishListener onActivityFinishListener;
    public boolean fullScreenMode;
    public int activityOpenAnime;
    public int activityExitAnime;
    public boolean openPullDownGestureEffect;
}
