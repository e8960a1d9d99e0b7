/*
 * Shows a list of images in a full-screen swipeable browser and mirrors the current image to a
 * cast device. The start index and the UPnP class come from the Intent. The image list arrives
 * later as a sticky CastEvent, which builds the browser and starts a ScreenCastControl on the
 * starting image. Each page change then casts the newly shown path. The slideshow toggle runs a
 * worker thread that posts MSG_CLINK_NEXT_IMAGE ticks, and onCastEvent turns those into page
 * advances on the UI thread; the worker stops through the mAutoPlayRunning flag and the
 * mAutoPlayRun generation counter.
 */
package com.melvabex.cast.clink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.maning.imagebrowserlibrary.listeners.OnActivityFinishListener;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.cast.app_clink.dlna.ScreenCastControl;
import com.melvabex.cast.app_clink.fragment.DevicesFragment;
import com.melvabex.cast.apps.FileListProvider;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageViewerActivity extends BaseActivity {
    /**
     * Browser look settings passed to MNImageBrowser in initImageViewer: a depth-page transition,
     * a numeric indicator that is hidden there, and the default orientation.
     */
    public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_DepthPage;
    public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
    public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;
    private ImageView img_viewer;
    /**
     * Set once the image list has arrived; onCastEvent only advances pages while this is non-null.
     */
    private MNImageBrowser mImageViewer;
    private boolean isFulScreenMode = true;//全屏模式
    private int openAnim = R.anim.mn_browser_enter_anim;
    private int exitAnim = R.anim.mn_browser_exit_anim;
    private boolean isOpenPullDownGestureEffect=true;
    private ImageEngine imageEngine = new GlideImageEngine();


    private TextView txt_title;
    /**
     * Index of the image on screen, first read from the Intent and then kept in step with the
     * browser by onPageSelected.
     */
    private int nImageIndex = -1;
    private int nImageCount = 0;

    private ImageView img_left;
    private ImageView img_slide;//幻灯片
    private ImageView img_airplay;
    private RelativeLayout layout_header;

    private FileListProvider datas;
    private ScreenCastControl mCastControl;
    /**
     * UPnP class sent with each cast; it is replaced only by a non-empty Intent value.
     */
    private String mUPnpClass = "object.item.imageItem.photo";

    /**
     * Slideshow on/off flag, written on the UI thread and read by the worker thread.
     */
    private boolean mAutoPlayRunning;
    /**
     * Generation number of the latest worker. Each startAutoPlay raises it, so an older worker
     * sees a mismatch and ends.
     */
    private volatile int mAutoPlayRun = 0;
    /**
     * Milliseconds between slideshow ticks; onCreate replaces this default with the stored
     * setting.
     */
    private int mPlayInteval = 5000;
    /**
     * Sleep step of the worker; a tick fires after every getPlayInteval() / mSleepMills steps.
     */
    private final static int mSleepMills = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        initViews();
        initEvents();

        Intent intent = getIntent();
        if (intent != null) {
            nImageIndex = intent.getIntExtra("INTENT_PARAM_IMAGE_VIEWER_INDEX", 0);
            String upnpClass = intent.getStringExtra("INTENT_PARAM_UPNP_CLASS");
            if (upnpClass != null && !upnpClass.isEmpty()) {
                mUPnpClass = upnpClass;
            }
        }

        // The stored setting (default 4) is raised by one and turned into milliseconds. A stored 4
        // becomes 5 and then 5000 ms, and a stored 0 becomes 1000 ms.
        int nInterval = SharedPreferencesUtil.instance("OKCAST_SETTINGS").getData(this, "KEY_AUTO_NEXTIMAGE_INTERVAL", 4);
        nInterval += 1;
        nInterval = nInterval * 1000;
        setPlayInteval(nInterval);
        setMainViewMargin(R.id.layout_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens here, so the sticky image-list event is picked up once the activity
        // is resumed.
        HermesEventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HermesEventBusUtils.unregister(this);
        // Stopping the cast also clears the slideshow flag, so the worker thread leaves its loop.
        stopCast();
    }

    private void initViews() {
        img_viewer = findViewById(R.id.img_viewer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCastEvent(CastEvent event) {
        // 记得处理完要移除掉
        HermesEventBusUtils.removeStickly(event);

        switch (event.mMsgType) {
            case AppMessage.MSG_CLINK_IMAGE_DATAS: {
                datas = (FileListProvider) event.mMsgData;
                // An empty or missing list only shows a toast, leaving the browser and the cast
                // uninitialized. Otherwise the browser is built before nImageCount is set, and the
                // cast starts on the item at nImageIndex, the start index from the Intent.
                if (datas != null && datas.getCount() > 0) {
                    initImageViewer();
                    nImageCount = datas.getCount();
                    initTitle(nImageIndex, nImageCount);
                    initCastControl(datas.getItem(nImageIndex).filePath, mUPnpClass);
                } else {
                    ToastUtils.show(R.string.no_image_datas);
                }
                break;
            }

            case AppMessage.MSG_CLINK_NEXT_IMAGE: {
                // This event is the auto-play tick. It only advances when the browser activity is
                // showing. MAIN thread mode keeps setCurrentItem on the UI thread even though the
                // tick comes from a worker thread.
                if (mImageViewer != null && MNImageBrowser.getCurrentActivity() != null) {
                    int position = MNImageBrowser.getCurrentPosition() + 1;
                    ((MNImageBrowserActivity) MNImageBrowser.getCurrentActivity()).setCurrentItem(position);
                }
                break;
            }
        }
    }

    // The device picker (img_airplay) posts MSG_CLINK_DEVICE_CHANGED once a TV is chosen: the cast
    // moves to it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceEvent event) {
        // Ignored until initCastControl has created the control.
        if (event.mMsgType == AppMessage.MSG_CLINK_DEVICE_CHANGED && mCastControl != null) {
            mCastControl.onDeviceChanged();
        }
    }

    private void initTitle(int nIndex, int nCount) {
        // Shows a 1-based position: index 2 of 10 images gives "3/10".
        String strTitle = String.format("%d/%d", nIndex + 1, nCount);
        if (txt_title != null) {
            txt_title.setText(strTitle);
        }
    }

    private void loadImageFile(String strFilePath) {
        Glide.with(this)
                .load(strFilePath)
                .into(img_viewer);
    }

    private void initImageViewer() {

        // Overlay drawn over the browser pages; its header holds the back, slideshow and device
        // buttons.
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_custom_image_viewer, null);
        RelativeLayout layout_custom = customView.findViewById(R.id.layout_custom);
        txt_title = customView.findViewById(R.id.txt_title);
        img_left = customView.findViewById(R.id.img_back);
        img_slide = customView.findViewById(R.id.img_slide);
        img_airplay = customView.findViewById(R.id.img_airplay);
        layout_header = customView.findViewById(R.id.layout_header);

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes both the browser activity and this host activity.
                Activity activity = MNImageBrowser.getCurrentActivity();
                activity.finish();
                ImageViewerActivity.this.finish();
            }
        });

        img_airplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesFragment fragment = new DevicesFragment();
                // The picker is shown over the browser activity and tagged with message type
                // MSG_CLINK_DEVICE_CHANGED.
                // Allowing state loss avoids an IllegalStateException if state was already saved.
                fragment.setPostMsgType(AppMessage.MSG_CLINK_DEVICE_CHANGED);
                FragmentActivity activity = MNImageBrowser.getCurrentActivity();
                fragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "CLink_Devices");
            }
        });
        img_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the slideshow off only clears the flag, and the worker sees this within
                // one 100 ms sleep step. Turning it on starts a new worker, which posts its first
                // advance at once.
                if (isAutoPlayRunning()) {
                    setAutoPlayRunning(false);
                    img_slide.setImageResource(R.drawable.ic_slide);
                } else {
                    startAutoPlay();
                    img_slide.setImageResource(R.drawable.ic_slide_pause);

                }
            }
        });
        // The top padding equals the status bar height so the header sits below the status bar in
        // full-screen mode.
        layout_custom.setPadding(layout_custom.getLeft(), getStatusHeight(), layout_custom.getRight(), layout_custom.getBottom());
        // datas must be non-null here, and onCastEvent calls this only after checking that the
        // list has items.
        mImageViewer = MNImageBrowser.with(this);
        mImageViewer
                .setTransformType(transformType)
                .setIndicatorType(indicatorType)
                .setIndicatorHide(true)
                //自定义弹层
                .setCustomShadeView(customView)
                //自定义进度条样式，如果已经自定义了加载层，传自定义的加载层布局ID
                .setCustomProgressViewLayoutID(0)
                .setCurrentPosition(nImageIndex)
                //自定义加载图片的引擎
                .setImageEngine(imageEngine)
                .setImageList(datas.toFileList())
                .setScreenOrientationType(screenOrientationType)
                //点击图片事件
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity activity, ImageView view, int position, String src) {
                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(final FragmentActivity activity, final ImageView imageView, int position, String src) {

                    }
                })
                //必填！！！当自定义View中处理图片点击事件的时候，必须监听页面滚动来更新当前的Position
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps nImageIndex and the title in step with both manual swipes and
                        // slideshow advances. It then casts the new page's path when the position
                        // lies within the list.
                        nImageIndex = position;
                        if (txt_title != null) {
                            txt_title.setText((position + 1) + "/" + MNImageBrowser.getImageList().size());
                        }

                        if (position >= 0 && position < MNImageBrowser.getImageList().size()) {//投影
                            String path = MNImageBrowser.getImageList().get(position);
                            castImageFile(path);
                        }
                    }
                })
                //关闭的时候，消失的部分
                .setOnFinishListener(new OnActivityFinishListener() {
                    @Override
                    public void onFinish() {
                        // When the browser closes, this host activity closes too, and its
                        // onDestroy then stops the cast.
                        finish();
                    }
                })//是否全屏WindowManager.LayoutParams.FLAG_FULLSCREEN模式，true:全屏，false:有状态栏
                .setFullScreenMode(isFulScreenMode)
                .setActivityOpenAnime(openAnim)
                .setActivityExitAnime(exitAnim)
                .setOpenPullDownGestureEffect(isOpenPullDownGestureEffect)
                .show(img_viewer);
    }

    private void initCastControl(String strFilePath, String strUPnpClass) {
        // Describes the cast with the image path, a fixed display name, resource mode 0 and the
        // UPnP class.
        ControlInputData data = new ControlInputData();
        data.mPlayUrl = strFilePath;
        data.mFilmName = TextUtil.getString(R.string.imageviewer_phone);
        data.mResourceMode = 0;
        data.mUPnPClass = strUPnpClass;
        // A control that already exists is stopped before it is replaced.
        if (mCastControl != null) {
            mCastControl.stop();
        }
        mCastControl = new ScreenCastControl(this, data);
        // The only callback that acts is onError, and it just logs. The other callbacks do
        // nothing, and onReqUrl supplies no URL.
        mCastControl.start(new ScreenCastControl.ScreenCastCallback() {
            @Override
            public void onError(String strError) {
                LogUtil.d(R.string.imageviewer_cast_error);
            }

            @Override
            public void onInitMedia(int uri) {

            }

            @Override
            public void onStartPlay() {

            }

            @Override
            public void onNextStage(String deviceName) {

            }

            @Override
            public void onPlaying() {

            }

            @Override
            public void onPlayDone() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public String onReqUrl() {
                return null;
            }
        });
    }

    private void castImageFile(String strPath) {
        // Before the image list has arrived there is no control, so the call is dropped.
        if (mCastControl != null) {
            mCastControl.playImage(strPath);
        }
    }

    private void stopCast() {
        setAutoPlayRunning(false);
        if (mCastControl != null) {
            mCastControl.stop();
        }
    }

    public boolean isAutoPlayRunning() {
        return mAutoPlayRunning;
    }

    public void setAutoPlayRunning(boolean mAutoPlayRunning) {
        this.mAutoPlayRunning = mAutoPlayRunning;
    }

    public int getPlayInteval() {
        return mPlayInteval;
    }

    public void setPlayInteval(int mPlayInteval) {
        this.mPlayInteval = mPlayInteval;
    }

    //自动播放
    private void startAutoPlay() {
        // A second start while the slideshow runs does nothing, so one worker is started per
        // on-period.
        if (isAutoPlayRunning()) {
            return;
        }
        setAutoPlayRunning(true);
        // The generation is raised first, so the number the new worker captures differs from every
        // earlier worker's.
        final int nAutoPlayRun = ++mAutoPlayRun;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nCurrTime = 0;
                // The first tick is posted immediately, so the slideshow moves on as soon as it is
                // turned on.
                CastEvent castEvent = new CastEvent(AppMessage.MSG_CLINK_NEXT_IMAGE, null);
                EventBus.getDefault().post(castEvent);
                // A worker that was stopped ends even if a newer one has set the flag again.
                while (isAutoPlayRunning() && nAutoPlayRun == mAutoPlayRun) {
                    try {
                        Thread.sleep(mSleepMills);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nCurrTime++;
                    // The interval is read again on each step, so a change applies to the running
                    // worker. With 5000 ms the threshold is 50 steps, about 5 s plus sleep
                    // overhead. An interval under 100 gives a threshold of 0, so a tick is posted
                    // on every step.
                    if (nCurrTime >= getPlayInteval() / mSleepMills) {
                        nCurrTime = 0;
                        castEvent = new CastEvent(AppMessage.MSG_CLINK_NEXT_IMAGE, null);
                        EventBus.getDefault().post(castEvent);
                    }
                }
            }
        }).start();
    }

    public void initEvents() {
    }


}
