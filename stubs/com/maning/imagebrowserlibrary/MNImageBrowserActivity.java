// Stand-in for the image browser library's screen (com.maning.imagebrowserlibrary.
// MNImageBrowserActivity), which no registry serves. Our own: the pictures full screen in a
// ViewPager, the caller's overlay view on top, an optional "n/N" indicator, and the caller's
// listeners called on tap, long press, page change and close. Declared in the app's manifest.
package com.maning.imagebrowserlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

public class MNImageBrowserActivity extends AppCompatActivity {
    static MNImageBrowserActivity sCurrent;

    private ImageBrowserConfig config;
    private ViewPager viewPager;
    private TextView indicator;
    private boolean finishReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = MNImageBrowser.sConfig;
        sCurrent = this;
        if (config.fullScreenMode) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new ImagePagerAdapter());
        // This stub always installs its depth transformer and ignores config.transformType, while
        // the library picks the page transformer from that setting.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        int start = Math.max(0, Math.min(config.currentPosition, config.imageList.size() - 1));
        config.currentPosition = start;
        viewPager.setCurrentItem(start, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                config.currentPosition = position;
                showIndicator();
                if (config.onPageChangeListener != null) {
                    config.onPageChangeListener.onPageSelected(position);
                }
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ilp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, ilp);
        indicator.setVisibility(config.indicatorHide ? View.GONE : View.VISIBLE);
        showIndicator();

        View shade = config.customShadeView;
        if (shade != null) {
            if (shade.getParent() instanceof ViewGroup) {
                ((ViewGroup) shade.getParent()).removeView(shade);
            }
            root.addView(shade, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);
    }

    /** Shows the picture at position (clamped to the list), as if the user paged there. */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    private void showIndicator() {
        indicator.setText((config.currentPosition + 1) + "/" + config.imageList.size());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, config != null ? config.activityExitAnime : 0);
        if (!finishReported && config != null && config.onActivityFinishListener != null) {
            finishReported = true;
            config.onActivityFinishListener.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return config.imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(MNImageBrowserActivity.this);
            // Each page is a plain ImageView, so this stub offers no pinch zoom, unlike the
            // library, whose pictures can be zoomed by gesture.
            final ImageView image = new ImageView(MNImageBrowserActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View progress = config.customProgressViewLayoutID != 0
                    ? LayoutInflater.from(MNImageBrowserActivity.this).inflate(config.customProgressViewLayoutID, page, false)
                    : new ProgressBar(MNImageBrowserActivity.this);
            page.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            final String url = config.imageList.get(position);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.onClickListener != null) {
                        config.onClickListener.onClick(MNImageBrowserActivity.this, image, position, url);
                    }
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (config.onLongClickListener != null) {
                        config.onLongClickListener.onLongClick(MNImageBrowserActivity.this, image, position, url);
                        return true;
                    }
                    return false;
                }
            });
            if (config.openPullDownGestureEffect) {
                // A downward fling closes the browser.
                final GestureDetector detector = new GestureDetector(MNImageBrowserActivity.this,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                                if (vy > 0 && Math.abs(vy) > 2 * Math.abs(vx)) {
                                    finish();
                                    return true;
                                }
                                return false;
                            }
                        });
                image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return false;
                    }
                });
            }
            if (config.imageEngine != null) {
                config.imageEngine.loadImage(MNImageBrowserActivity.this, url, image, progress);
            } else {
                progress.setVisibility(View.GONE);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** Pages leaving to the right fade and shrink into the depth; others slide as usual. */
    private static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position <= 0 || position >= 1) {
                page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
                page.setTranslationX(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                page.setAlpha(1 - position);
                page.setTranslationX(page.getWidth() * -position);
                float scale = 0.75f + 0.25f * (1 - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }
}
