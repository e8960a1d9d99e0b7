/*
 * Drives a UPnP media renderer from the phone. It resolves a play URL, serving local files through
 * a local web server, and hands that URL to the selected device through a MediaController. It then
 * polls the device for duration, position, volume and transport state, and mirrors them in the
 * seek bars, buttons and status text. Almost every step posts a DeviceEvent on the default
 * EventBus and picks the result up again in onEventMainThread, so device calls run on worker
 * threads and their outcomes reach the UI on the main thread. State shared with those threads,
 * such as play status, the running flag, seek targets and the first-play flag, sits under the
 * fragment monitor, and the selected device sits under its own lock.
 */
package com.melvabex.cast.app_clink.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melvabex.cast.app_clink.comm.CLinkRetStatus;
import com.melvabex.cast.app_clink.comm.CLinkUtils;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.comm.DeviceEvent;
import com.melvabex.cast.app_clink.dlna.ControlDataManager;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseFragment;
import com.melvabex.comm.dbmgr.CastHistoryDBManager;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;
import com.melvabex.so.app_clink.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for every control button, and onClick tells them apart by
 * view id. The same ids travel as data with stop requests, so the stop result knows whether to
 * leave the screen.
 */
public class ControlFragment extends BaseFragment implements android.view.View.OnClickListener {
    private static final String TAG = "ControlFragment";
    private View mView = null;
    private Device mDevice = null;
    /**
     * Guards only mDevice. Every other shared field uses the fragment's own monitor, so holding
     * one never blocks the other.
     */
    private Lock lockDevice = new ReentrantLock();
    private SeekBar mSbPlay;  //进度条
    private SeekBar mSbVoice; //音量
    private TextView mTxtCurTime; //当前播放时间
    private TextView mTxtTotalTime; //总时间

    private TextView mTxtDeviceName;
    private TextView mTxtMovieName;
    private TextView mTxtLinkStatus;
    private TextView mTxtSwitchTV;
    private TextView mTxtExit;

    private ImageView mImgPlay; //播放暂停
    private ImageView mImgSwitchTV;
    private ImageView mImgFullScreen;  //全屏
    private ImageView mImgVoice; //声音
    private ImageView mImgBack; //返回

    private RelativeLayout mLayoutControls;

    private ViewGroup mVideoRelated;
    private ControlDataManager mDataManager = null;

    public static final int CLINK_MEDIA_UNKNOW = 0;
    public static final int CLINK_MEDIA_VIDEO = 1;
    public static final int CLINK_MEDIA_MUSIC = 2;
    /**
     * Play status shared with worker threads: 0 unknown or initialising, 1 playing, 2 paused, 3
     * stopped. The seek and volume bars act only in 1 or 2, and onClick branches on it.
     */
    private int mPlaying; //播放状态
    private int mVoiceImageResId = 0;
    /**
     * One flag serves both worker loops, RunGetMediaInfo and RunPlayPosition. Each starts only
     * while the flag is false, sets it, and loops while it stays true, so clearing it from
     * anywhere ends whichever loop is active.
     */
    private boolean mRunningState = false;
    /**
     * Seek target in seconds from the last drag of the play bar, or 0 when no seek is pending.
     * While it is non-zero, position reports that have not yet passed it are not shown.
     */
    private int mReqUpdateProgress = 0; //请求的位置
    /**
     * Bar position in seconds when the drag began; it is compared with the target to tell the
     * direction of the seek.
     */
    private int mStartUpdateProgress = 0;
    /**
     * Media length in seconds from the duration reply. It bounds the position reports that are
     * accepted and is stored with every history entry.
     */
    private int mMediaDuration;
    /**
     * Device volume maximum, 100 until the device reports its range; stored volume percentages are
     * computed against it.
     */
    private int mMaxVolume = 100;
    /**
     * Wall-clock milliseconds of the last periodic history save. Setting it to 0 makes the next
     * position report save at once.
     */
    private long mLastSavedHisTime = 0;

    /**
     * Set when this side asks for a stop (exit, back, next or previous) and cleared when a new URL
     * is played or the polling loop handles STOPPED. A STOPPED state seen while it is set does not
     * lead to onPlayFinish.
     */
    private boolean mbUserReqStop = false;
    private boolean mVoiceMuted = false;
    /**
     * While true, the play, switch, next and previous buttons only show a toast. It is cleared
     * once the device reports a position above one second, or when a play or init attempt fails.
     */
    private boolean mIsFirstPlay = false;
    private String mLocalIp = "";
    private int mGetPlaySecondsTimeOunt = 0;

    /**
     * Resume position in seconds for the current entry. The first position report above one second
     * seeks the device there once and resets it to 0.
     */
    private int mPlaySecondsInDB = 0;

    /**
     * Creator string written into the item metadata of the current play. The polling loop searches
     * the device's metadata for it but only logs the result.
     */
    private String mCLinkCreator = "";
    /**
     * True from a user volume change until the device call returns. Polled volume replies are
     * dropped meanwhile, so the slider does not jump back.
     */
    private boolean mUserReqVol = false;

    /**
     * 5000 ms, so a steadily playing item is written to history at most once every five seconds by
     * the periodic check.
     */
    private final static int SAVEHIS_TIME_OUT = 1000 * 5;   //播放记录保存的最小间隔

    /**
     * Cache of the last local file served and its web server URL. Playing the same file again, or
     * another file in the same folder, reuses this URL instead of starting the server again.
     */
    private String mInitLocalFullPath = "";
    private String mWebServerPlayUrl = "";
    /**
     * URL actually sent to the device. Polling compares it with the device's current URI to notice
     * that other media replaced it.
     */
    private String mCurrentUri = "";

    /**
     * Minimum gap in milliseconds between two polling rounds of RunPlayPosition.
     */
    private final static int RETRY_TIME = 500;

    /**
     * Preferences file and key that hold the last volume as a percentage of the device maximum;
     * the default read is 50.
     */
    protected static final String WM_CLINK = "WM_CLINK";
    protected static final String WM_CLINK_VOLUME = "WM_CLINK_VOLUME";

    /**
     * Saved-state keys. The flag tells onCreateView that the state was written by this fragment,
     * and INPUT_DATA holds the serialized control data.
     */
    private final static String ORIENTATION_CHANGED = "ORIENTATION_CHANGED";
    private static final String INPUT_DATA = "INPUT_DATA";
    private TextView txt_play_url;
    private ImageView img_play_prev;
    private ImageView mImgNext;
    /**
     * Playlist from MSG_CLINK_VIDEO_DATAS or MSG_CLINK_MUSIC_DATAS. nextStage and prevStage step
     * through it using the index stored in the control data.
     */
    private ArrayList<String> mDataSources;
    /**
     * Holds one of the CLINK_MEDIA_ values, set together with the playlist; 0 until a playlist
     * arrives.
     */
    private int mMediaType = 0;

    /***  mSbPlay表示的时间：00:00 ****/
    private static final String ZEROTIME = "00:00";
    /**
     * Reply text from the position query that is handled like an empty reply: it neither gives a
     * position nor counts as an error.
     */
    private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    /**
     * 设置静音和非静音，1：非静音，0：静音
     ***/
    private static final String MUTE = "1";
    private static final String UNMUTE = "0";
    private static final String SOUND_MUTE = "0";
    private static final String SOUND_NOT_MUTE = "1";

    /**
     * Controller for every device call. It is replaced at each device change and each stage
     * change, so worker threads use whichever instance is current when they call it.
     */
    private MediaController mController;//控制对象

    /**
     * Arguments and the data manager are set up here, so control data can be stored and read
     * before the view exists.
     */
    public ControlFragment() {
        super();
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        mDataManager = new ControlDataManager(getContext());
    }

    /***
     * 强制横屏显示
     **/
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("CLinkControlActivity->ControlFragment->onCreateView:start=", System.currentTimeMillis());

        //屏幕旋转重建时不再重新初始化
        boolean bSetUpView = false;
        // Saved state carrying ORIENTATION_CHANGED set to true means recreation after rotation.
        // Then nothing is inflated, nothing is registered and the current mView is returned as it
        // is. Saved state without the flag, or no saved state at all, sets the view up in full.
        if (savedInstanceState != null) {
            bSetUpView = !savedInstanceState.getBoolean(ORIENTATION_CHANGED);
        } else {
            bSetUpView = true;
        }
        if (bSetUpView) {
            mView = inflater.inflate(R.layout.fragment_control, container, false);
            LogUtil.d("CLinkControlActivity->ControlFragment->onCreateView:inflate=", System.currentTimeMillis());
            // Control data the manager already holds is kept. Only when there is none is it read
            // back from saved state, which can still leave it null, and then no device change is
            // posted below.
            if (getControlData() == null) {
                setControlData(onRestoreData(savedInstanceState));
            }
            // Registration is what lets this fragment receive the results its own worker threads
            // post. The check avoids a second registration when the view is created again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            findView(mView);

            initView();
            LogUtil.d("CLinkControlActivity->ControlFragment->onCreateView:init=", System.currentTimeMillis());
            // With control data present, MSG_CLINK_DEVICE_CHANGED starts the chain: device change,
            // controller init (MSG_CLINK_RET_INIT), URL resolution (MSG_CLINK_REQ_PLAY_URL), play
            // result (MSG_CLINK_RET_PLAY), duration (MSG_CLINK_RET_MEDIADURATION), then position
            // reports (MSG_CLINK_RET_PLAY_POSTION).
            if (getControlData() != null) {
                postEvent(AppMessage.MSG_CLINK_DEVICE_CHANGED, null);
            }

            // 隐藏状态栏
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the device polling that this screen started.
        setRunning(false);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("CLinkControlActivity->ControlFragment->onConfigurationChanged:start=", System.currentTimeMillis());
        // Resizes the control panel whenever the fragment is told of a new orientation, for
        // instance after the full-screen button requests one.
        onResetSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        LogUtil.d("CLinkControlActivity->ControlFragment->onConfigurationChanged:end=", System.currentTimeMillis());
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * In landscape the control layout fills its parent; in portrait it takes the fixed
     * clink_controls_height. Before findView has run, nothing happens.
     */
    protected void onResetSize(boolean bLandscape) {
        if (mLayoutControls != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutControls.getLayoutParams();
            if (bLandscape) { //fullscreen
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = (int) getResources().getDimension(R.dimen.clink_controls_height);
            }
            mLayoutControls.setLayoutParams(layoutParams);
            mLayoutControls.requestLayout();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the control data and the rotation flag that onCreateView checks on recreation.
        onSavedData(outState, getControlData());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Worker threads read the device while main-thread handlers replace it, so both accessors take
     * lockDevice. The lock covers the reference only, not the calls later made on the device.
     */
    public Device getDevice() {
        lockDevice.lock();
        try {
            return mDevice;
        } finally {
            lockDevice.unlock();
        }
    }

    public void setDevice(Device dev) {
        lockDevice.lock();
        try {
            mDevice = dev;
        } finally {
            lockDevice.unlock();
        }
    }

    /**
     * These accessors each take the fragment monitor for one read or write, because the value is
     * written on the main thread and read by worker threads.
     */
    public boolean isRunning() {
        synchronized (this) {
            return mRunningState;
        }
    }

    public void setRunning(boolean bRun) {
        synchronized (this) {
            mRunningState = bRun;
        }
    }

    public int getReqUpdateProgress() {
        synchronized (this) {
            return mReqUpdateProgress;
        }
    }

    public void setReqUpdateProgress(int nPos) {
        synchronized (this) {
            mReqUpdateProgress = nPos;
        }
    }

    public int getStartUpdateProgress() {
        synchronized (this) {
            return mStartUpdateProgress;
        }
    }

    public void setStartUpdateProgress(int nPos) {
        synchronized (this) {
            mStartUpdateProgress = nPos;
        }
    }

    /**
     * True when the current drag moves forward. MSG_CLINK_RET_PLAY_POSTION uses this to decide
     * which side of the target still counts as stale.
     */
    public boolean isIncreamTracPos() {
        synchronized (this) {
            return mReqUpdateProgress > mStartUpdateProgress;
        }
    }

    public void setMaxVolume(int nVol) {
        synchronized (this) {
            mMaxVolume = nVol;
        }
    }

    public int getMaxVolume() {
        synchronized (this) {
            return mMaxVolume;
        }
    }


    public void setUserReqStop(boolean bReq) {
        synchronized (this) {
            mbUserReqStop = bReq;
        }
    }

    public boolean isUserReqStop() {
        synchronized (this) {
            return mbUserReqStop;
        }
    }

    public String getLocalIp() {
        synchronized (this) {
            return mLocalIp;
        }
    }

    public void setLocalIp(String strIp) {
        synchronized (this) {
            mLocalIp = strIp;
        }
    }

    public boolean isUserReqVol() {
        return mUserReqVol;
    }

    public void setUserReqVol(boolean bReq) {
        mUserReqVol = bReq;
    }


    public void setCLinkCreator(String strCreator) {
        mCLinkCreator = strCreator;
    }

    public String getCLinkCreator() {
        return mCLinkCreator;
    }

    /**
     * Formats clink_creator with the current time in milliseconds, so plays started in different
     * milliseconds get different creators.
     */
    public String generateCLinkCreator() {
        return TextUtil.getString(R.string.clink_creator, System.currentTimeMillis());
    }


    public boolean isVoiceMuted() {
        return mVoiceMuted;
    }

    public void setVoiceMuted(boolean bMuted) {
        mVoiceMuted = bMuted;
    }

    public boolean isFirstPlay() {
        return mIsFirstPlay;
    }

    public void setFirstPlay(boolean bFirst) {
        mIsFirstPlay = bFirst;
        if (mIsFirstPlay) {
            setGetPlaySecondsTimeOunt(0);   //在第一次播放的时候，检测是否超时
        }
    }


    public String getInitLocalFullPath() {
        return mInitLocalFullPath;
    }

    public String getWebServerPlayUrl() {
        return mWebServerPlayUrl;
    }

    public String getCurrentUri() {
        return mCurrentUri;
    }

    public void setInitLocalFullPath(String mInitLocalFullPath) {
        this.mInitLocalFullPath = mInitLocalFullPath;
    }

    public void setWebServerPlayUrl(String mWebServerPlayUrl) {
        this.mWebServerPlayUrl = mWebServerPlayUrl;
    }

    public void setCurrentUri(String strUri) {
        this.mCurrentUri = strUri;
    }

    public void setLastSavedHisTime(long nTime) {
        this.mLastSavedHisTime = nTime;
    }

    public long getLastSavedHisTime() {
        return mLastSavedHisTime;
    }


    public int getGetPlaySecondsTimeOunt() {
        synchronized (this) {
            return mGetPlaySecondsTimeOunt;
        }
    }

    public void setGetPlaySecondsTimeOunt(int nCounter) {
        synchronized (this) {
            mGetPlaySecondsTimeOunt = nCounter;
        }
    }

    public boolean isGetPlaySecondsTimeOut() {
        synchronized (this) {
            return mGetPlaySecondsTimeOunt > 3;
        }
    }

    public int getPlaySecondsInDB() {
        synchronized (this) {
            return mPlaySecondsInDB;
        }
    }

    public void setPlaySecondsInDB(int nSeconds) {
        synchronized (this) {
            mPlaySecondsInDB = nSeconds;
        }
    }

    /**
     * The film data lives in mDataManager. nextStage and prevStage change the returned object in
     * place and then set it back.
     */
    public void setControlData(ControlInputData data) {
        synchronized (this) {
            mDataManager.setFilmData(data);
        }
    }

    public ControlInputData getControlData() {
        synchronized (this) {
            return mDataManager.getFilmData();
        }
    }

    /**
     * Binds every widget the handlers use. initView and all UI updates need these references, so
     * this runs right after inflation.
     */
    private void findView(final View view) {
        mSbPlay = (SeekBar) view.findViewById(R.id.sb_play_progress);
        mSbVoice = (SeekBar) view.findViewById(R.id.sb_voice);
        mTxtCurTime = (TextView) view.findViewById(R.id.txt_cur_time);
        mTxtTotalTime = (TextView) view.findViewById(R.id.txt_total_time);
        mImgPlay = (ImageView) view.findViewById(R.id.img_play_control);
        mImgSwitchTV = (ImageView) view.findViewById(R.id.img_switch_tv);
        mTxtSwitchTV = (TextView) view.findViewById(R.id.txt_switch_devices);
        mTxtExit = (TextView) view.findViewById(R.id.txt_exit);
        mImgFullScreen = (ImageView) view.findViewById(R.id.img_fullscreen);
        mImgBack = (ImageView) view.findViewById(R.id.img_back);
        mTxtDeviceName = (TextView) view.findViewById(R.id.txt_device_name);
        mTxtMovieName = (TextView) view.findViewById(R.id.txt_movie_name);
        mTxtLinkStatus = (TextView) view.findViewById(R.id.txt_link_status);
        mImgVoice = (ImageView) view.findViewById(R.id.img_voice);
        mLayoutControls = (RelativeLayout) view.findViewById(R.id.layout_controls);
        mImgNext = (ImageView) view.findViewById(R.id.img_play_next);
        img_play_prev = (ImageView) view.findViewById(R.id.img_play_prev);
        txt_play_url = (TextView) view.findViewById(R.id.txt_play_url);
    }

    /**
     * Wires both seek bars and all button clicks to this fragment. The volume bar starts with the
     * current maximum, 100 until the device reports its range, and MSG_CLINK_RET_MAXVOLUME changes
     * it later.
     */
    protected void initView() {
        //进度条监听事件
        mSbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.d("ControlFragment->onStopTrackingTouch");
                if (isPlaying() || isPause()) {
                    int nPos = seekBar.getProgress();
                    // Releasing the bar sends a seek (MSG_CLINK_REQ_CTRL_PROGRESS) and records the
                    // target, so position reports are held back until the device passes it.
                    // Outside playing or paused, only a toast is shown.
                    postEvent(AppMessage.MSG_CLINK_REQ_CTRL_PROGRESS, Integer.valueOf(nPos));
                    setReqUpdateProgress(nPos);
                } else {
                    ToastUtils.show(R.string.device_isready);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.d("ControlFragment->onStartTrackingTouch");
                if (isPlaying() || isPause()) {
                    int nPos = seekBar.getProgress();
                    // The start position is kept only while playing or paused, the same condition
                    // as on release. The direction check therefore compares two values from the
                    // same drag.
                    setStartUpdateProgress(nPos);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for device updates as well as drags, so the time label follows the bar in
                // both cases; progress 125 shows 00:02:05.
                mTxtCurTime.setText(secToTime(progress));
            }
        });

        mSbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The raw bar value, in device volume units, is posted; the MSG_CLINK_REQ_CTRL_VOL
                // handler turns it into a percentage for storage.
                if (isPlaying() || isPause()) {
                    int nValue = seekBar.getProgress();
                    postEvent(AppMessage.MSG_CLINK_REQ_CTRL_VOL, Integer.valueOf(nValue));
                } else {
                    ToastUtils.show(R.string.device_isready);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        /*竖直拖动条最大值*/
        mSbVoice.setMax(getMaxVolume());

        /**外部点击事件*/
        mSbPlay.setOnClickListener(this);
        mTxtExit.setOnClickListener(this);
        mImgSwitchTV.setOnClickListener(this);
        mTxtSwitchTV.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        mImgFullScreen.setOnClickListener(this);
        mImgVoice.setOnClickListener(this);
        mImgPlay.setOnClickListener(this);
        mImgNext.setOnClickListener(this);
        img_play_prev.setOnClickListener(this);

        getControlData();
    }

    /****
     * 初始化CLink控制器
     *
     ****/
    private boolean initMediaControl() {
        // A new controller is created for each session. MSG_CLINK_RET_INIT reports code 0, or
        // code 1 when no device is selected.
        setDevice(DLNAContainer.getInstance().getSelectedDevice());
        // A controller is created even when no device is selected; the device check alone decides
        // which result is posted.
        setController(new MediaController());
        if (mController != null && getDevice() != null) {
            postEvent(AppMessage.MSG_CLINK_RET_INIT, 0, R.string.device_init_successed);
            return true;
        } else {
            postEvent(AppMessage.MSG_CLINK_RET_INIT, 1, R.string.device_isnull);
            return false;
        }
    }

    /**
     * 在线程中获取播放地址，然后请求播放
     ****/
    public synchronized void onReqCurrPlayPathInThread(final String strIniUrl) {
        // Resolving a local path may start the local web server, so it runs on its own thread. The
        // URL comes back as MSG_CLINK_REQ_PLAY_URL, which starts the play. The synchronized
        // modifier covers only starting the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String strUrl = getCurrentPlayPath(strIniUrl);
                postEvent(AppMessage.MSG_CLINK_REQ_PLAY_URL, strUrl);
            }
        }).start();
    }

    /**
     * Returns the URL to send to the device, and non-local URLs pass through unchanged. For a
     * local path, the cached server URL is reused when the file is the same. If the file is in the
     * same folder as the cached one, the encoded file name in the URL is swapped, so a URL ending
     * in ep1.mp4 ends in ep2.mp4 when moving from ep1.mp4 to ep2.mp4. Otherwise the server is
     * started for the new file.
     */
    private String getCurrentPlayPath(final String strInitUrl) {
        String strResultUrl = "";
        if (CLinkUtils.isLocalUrl(strInitUrl)) {
            if ((getWebServerPlayUrl().length() > 0) && (getInitLocalFullPath().equals(strInitUrl))) {
                strResultUrl = getWebServerPlayUrl();
            } else {
                String strOldParentPath = FileUtils.getParentPath(getInitLocalFullPath());
                String strNewParentPath = FileUtils.getParentPath(strInitUrl);
                String strCurrentWebServerPlayUrl = getWebServerPlayUrl();
                if ((strCurrentWebServerPlayUrl.length() > 0) && (strOldParentPath.equals(strNewParentPath))) { //两个文件在同一目录
                    //只需要替换URL的filename中的UTF-8编码字符
                    String strOldName = FileUtils.getFileName(getInitLocalFullPath());
                    String strNewName = FileUtils.getFileName(strInitUrl);
                    try {
                        String strOldEncodedName = URLEncoder.encode(strOldName, "UTF-8");
                        // replace swaps every occurrence of the encoded old name. URLEncoder turns
                        // a space into "+", so "my ep1.mp4" is matched as "my+ep1.mp4". If
                        // encoding throws, the result stays empty and that empty URL is cached.
                        strResultUrl = strCurrentWebServerPlayUrl.replace(strOldEncodedName, URLEncoder.encode(strNewName, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        LogUtil.e("getCurrentPlayPath,URLEncoder.encode happend error.");
                    }

                    // The cache moves to this file, so the next call compares against it.
                    setInitLocalFullPath(strInitUrl);
                    setWebServerPlayUrl(strResultUrl);
                } else {
                    strResultUrl = startLocalWebServer(strInitUrl);
                    setInitLocalFullPath(strInitUrl);
                    setWebServerPlayUrl(strResultUrl);

                }
            }
        } else {
            strResultUrl = strInitUrl;
        }
        // Stored for the takeover check in RunPlayPosition, which runs only when this value is
        // non-empty.
        setCurrentUri(strResultUrl);
        LogUtil.d("ControlFragment->getCurrentPlayPath:init url = ", strInitUrl, "play url=", strResultUrl);
        return strResultUrl;
    }


    /**
     * 在线程中设置设备音量
     **/
    private synchronized void setVolume(final int nVol) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device call runs on its own thread because it is a network round trip.
                // Clearing the user flag afterwards lets polled volume replies move the slider
                // again, whether the call succeeded or not.
                mController.setVolume(getDevice(), nVol);
                setUserReqVol(false);
            }
        }).start();
    }

    /**
     * 显示播放/暂停按钮： true: 播放图标
     **/
    private void showPlay(boolean bIsPlayShow) {
        // true shows the pause graphic, used while media plays; false shows the play arrow.
        if (bIsPlayShow) {
            mImgPlay.setImageResource(R.drawable.ic_play_pause);
        } else {
            mImgPlay.setImageResource(R.drawable.ic_play_arrow);
        }
    }

    /****
     * 根据播放状态显示"结束连接"/"开始连接"
     ****/
    private void showClinkStop(int nStatus) {
        // Any code other than 3, 4 or 5 keeps the stop text. These codes only choose text: 3 here
        // means not yet connected, while play status 3 means stopped.
        int nResText = R.string.device_btn_stopclink;

        if (nStatus == 3) { //未开始连接，按钮文字是“开始连接”
            nResText = R.string.device_btn_startclink;
        } else if (nStatus == 2 || nStatus == 1) { //暂停/播放，按钮文字是“结束连接”
            nResText = R.string.device_btn_stopclink;
        } else if (nStatus == 4) {
            nResText = R.string.device_btn_retry;       //结束连接过，按钮文字是“重连”
        } else if (nStatus == 5) {
            nResText = R.string.device_btn_ready;
        }

        String strBtnText = TextUtil.getString(nResText);
        mTxtExit.setText(strBtnText);
    }


    /**
     * Every change of mPlaying in this class goes through this setter, under the monitor.
     */
    private void setPlayingStatus(int nStatus) {
        synchronized (this) {
            mPlaying = nStatus;
        }
    }

    private boolean isPlaying() {
        return (mPlaying == 1);
    }

    private boolean isPause() {
        return (mPlaying == 2);
    }

    private boolean isStop() {
        synchronized (this) {
            return (mPlaying == 3);
        }
    }

    private boolean isInit() {
        synchronized (this) {
            return (mPlaying == 0);
        }
    }

    /***
     * 设置当前播放时间
     **/
    private void setCurrentTime(String strCurrTime) {
        mTxtCurTime.setText(strCurrTime);
    }

    /**
     * 播放视频/音频
     **/
    private synchronized void play(final String strUrl) {
        // Runs the set-URI and play sequence off the main thread and posts the result as
        // MSG_CLINK_RET_PLAY. Code 2 means the URI was refused, code 3 means play was refused, and
        // code 0 carries the sent item on success.
        new Thread() { // 定义一个新的线程
            @Override
            public void run() {
                // First play is marked before any device call, so the guarded buttons stay blocked
                // until a position above one second arrives or the attempt fails.
                setFirstPlay(true);     //在开始播放时，true为第一次播放

                //将url封装成对象
                UrlItemNode urlItemNode = new UrlItemNode();
                // UPnP class, title and id come from the current control data. The resolved URL
                // serves both as the item URL and as its resource.
                urlItemNode.setUPnPClass(getControlData().mUPnPClass);
                String strCreator = generateCLinkCreator();
                setCLinkCreator(strCreator);//为本次播放创建一个唯一Creator
                urlItemNode.setCreator(strCreator);
                urlItemNode.setTitle(mDataManager.getFilmData().mFilmName);
                urlItemNode.setID(mDataManager.getFilmData().mFilmId);
                urlItemNode.setUrl(strUrl);
                urlItemNode.setResource(strUrl, "");

                //通过对象中的控制对象 设置播放的url
                boolean res = mController.setAVTransportURI(getDevice(), urlItemNode);
                if (!res) {
                    LogUtil.d("ControlFragment", "set url failed");
                    postEvent(AppMessage.MSG_CLINK_RET_PLAY, 2, R.string.device_play_seturl_failed);
                } else {
                    //播放
                    if (mController.play(getDevice())) {
                        LogUtil.d("ControlFragment->play(url),sucessed,device=", getDevice() != null ? getDevice().getFriendlyName() : "");

                        // 状态不是PLAYING时再请求一次播放
                        MediaController mediaController = new MediaController();
                        MediaController.TransportInfo info = mediaController.new TransportInfo();
                        String ret = mController.getTransportState(getDevice(), info);
                        LogUtil.d("ControlFragment->play(url):state = ", ret);
                        if (ret != null && !ret.equals("PLAYING")) {
                            LogUtil.d("ControlFragment->play(url): to replay, ret = ", mController.play(getDevice()));
                        }

                        postEvent(AppMessage.MSG_CLINK_RET_PLAY, 0, R.string.device_play_successed, urlItemNode);
                    } else {
                        LogUtil.d("ControlFragment->play(url),failed,device=", getDevice() != null ? getDevice().getFriendlyName() : "");
                        postEvent(AppMessage.MSG_CLINK_RET_PLAY, 3, R.string.device_play_failed);
                    }
                }
            }
        }.start();
    }

    /*显示连接状态*/
    private void setLinkStatus(String strText) {
        if (mTxtLinkStatus != null) {
            mTxtLinkStatus.setText(strText);
        }
    }

    /*显示连接状态*/
    private void setLinkStatus(int nResId) {
        if (mTxtLinkStatus != null) {
            mTxtLinkStatus.setText(TextUtil.getString(nResId));
        }
    }

    private void setController(MediaController mController) {
        this.mController = mController;
    }


    /**
     * 将秒转为时间  00:00:00
     **/
    public static String secToTime(int time) {
        // Formats whole seconds as HH:MM:SS. 125 gives 00:02:05. 3725 gives minute 62, which
        // splits into hour 1, minute 2 and second 5, so 01:02:05. Zero or negative input gives
        // 00:00:00, and from 360000 seconds (hour above 99) the result is fixed at 99:59:59.
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return ZEROTIME + ":00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits and prints 10 to 60 unchanged; any other value, negative or above
     * 60, becomes 00.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else if (i >= 10 && i <= 60)
            retStr = "" + i;
        else
            retStr = "00";
        return retStr;
    }

    /**
     * 将时间字符串（时:分:秒 或 分:秒）转为秒数
     **/
    private int getIntLength(String time) {
        // Parses H:M:S or M:S into seconds, so 01:02:05 gives 3725 and 02:05 gives 125. Any other
        // field count, or an empty string, gives 0. Fields are added left to right, and one that
        // fails to parse stops the sum with what came before it kept: 01:02:05.500 gives 3720.
        if (TextUtils.isEmpty(time))
            return 0;
        int timeLength = 0;
        String[] split = time.split(":");

        try {
            if (split.length == 3) {
                // 小时--分钟--秒
                timeLength += Integer.parseInt(split[0]) * 60 * 60;
                timeLength += Integer.parseInt(split[1]) * 60;
                timeLength += Integer.parseInt(split[2]);
            } else if (split.length == 2) {
                // 分钟--秒
                timeLength += Integer.parseInt(split[0]) * 60;
                timeLength += Integer.parseInt(split[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return timeLength;
    }

    /**
     * 音乐\视频快进
     **/
    private synchronized void seek(final String strTarget) {
        new Thread() {
            @Override
            public void run() {
                // On success the status text is the target time string itself, which the
                // MSG_CLINK_RET_SEEK handler turns back into seconds for history. Failure is
                // code 9.
                boolean res = mController.seek(getDevice(), strTarget);

                LogUtil.d("ControlFragment->seek:request targetPosition=" + strTarget, " ,ret=", res);
                // A successful seek echoes the requested HH:MM:SS text, so the handler can recover
                // the target in seconds without keeping it anywhere else.
                final int nErrCode = res ? 0 : 9;
                final String strText = res ? strTarget : TextUtil.getString(R.string.device_seek_error);
                postEvent(AppMessage.MSG_CLINK_RET_SEEK, nErrCode, strText);
            }
        }.start();
    }

    /**
     *
     * true 静音，false有声音
     **/
    private synchronized void setMute(final boolean bMute) {
        new Thread() {
            @Override
            public void run() {
                //false为有声音，true为静音
                if (mController.setMute(getDevice(), bMute ? SOUND_MUTE : SOUND_NOT_MUTE)) {
                    postEvent(AppMessage.MSG_CLINK_RET_MUTE, Boolean.valueOf(bMute));
                }
            }
        }.start();
    }

    /*判断是否静音*/
    private synchronized void getMute() {
        new Thread() {
            @Override
            public void run() {
                String status = mController.getMute(getDevice());
                if (status != null && status.equals(SOUND_MUTE)) {
                    postEvent(AppMessage.MSG_CLINK_RET_MUTE, Boolean.valueOf(true));
                } else {
                    postEvent(AppMessage.MSG_CLINK_RET_MUTE, Boolean.valueOf(false));
                }
            }
        }.start();
    }

    private synchronized void play() {
        new Thread() {
            @Override
            public void run() {
                // A resume success is posted as MSG_CLINK_RET_REPLAY, but a failure goes out as
                // MSG_CLINK_RET_PLAY with code 3, so the play-result handler processes it.
                if (mController.play(getDevice())) {
                    postEvent(AppMessage.MSG_CLINK_RET_REPLAY, 0, R.string.device_play_successed);
                    LogUtil.d("ControlFragment->play , successed");
                } else {
                    postEvent(AppMessage.MSG_CLINK_RET_PLAY, 3, R.string.device_play_failed);
                    LogUtil.d("ControlFragment->play , failed");
                }
            }
        }.start();
    }

    private synchronized void pause() {
        new Thread() {
            @Override
            public void run() {
                // Code 7 marks a refused pause; the MSG_CLINK_RET_PAUSE handler then puts the
                // status back to playing. The data is null because a pause result carries no item.
                boolean blnRet = mController.pause(getDevice());
                final int nErr = blnRet ? 0 : 7;
                final int nResId = blnRet ? R.string.device_pause_successed : R.string.device_pause_failed;
                postEvent(AppMessage.MSG_CLINK_RET_PAUSE, nErr, nResId, null);
                LogUtil.d("ControlFragment->pause ", blnRet ? "successed" : "failed");
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        final int nId = v.getId();

        // Play and pause toggle on the current status. In status 0, while a play result is still
        // pending, this button does nothing.
        if (nId == R.id.img_play_control) {
            //播放控制
            if (isFirstPlay()) {     //首次播放的时候，需要延迟才能有效
                ToastUtils.show(R.string.device_isready);
                return;
            }

            if (isPause()) {    //暂停-->播放
                LogUtil.d("ControlFragment->onClick:is pause , to play.");
                postEvent(AppMessage.MSG_CLINK_REQ_CTRL_PLAY, null);
            } else if (isPlaying()) {   //播放-->暂停
                LogUtil.d("ControlFragment->onClick:is play , to pause.");
                postEvent(AppMessage.MSG_CLINK_REQ_CTRL_PAUSE, null);
            } else if (isStop()) { //已停止-->重新连接
                LogUtil.d("ControlFragment->onClick:is stop , to restart.");
                postEvent(AppMessage.MSG_CLINK_DEVICE_CHANGED, null); //关闭投屏后，重新链接
            }
        } else if (nId == R.id.txt_exit) {
            // The exit button doubles as reconnect. In status 3 it restarts the device chain; in
            // any other status it requests a stop tagged with txt_exit, and the screen stays open
            // afterwards.
            if (isStop()) {
                LogUtil.d("ControlFragment->onClick: txt_exit , state = stop , post event: MSG_CLINK_DEVICE_CHANGED ");
                postEvent(AppMessage.MSG_CLINK_DEVICE_CHANGED, null);      //已停止时重新连接
            } else {
                LogUtil.d("ControlFragment->onClick: txt_exit , state = stop , post event: MSG_CLINK_REQ_CTRL_STOP ");
                postEvent(AppMessage.MSG_CLINK_REQ_CTRL_STOP, nId);
            }
        } else if (nId == R.id.img_back) {
            // Back exits at once when nothing is cast. Otherwise it stops first, and
            // MSG_CLINK_RET_STOP finishes the activity because the stop is tagged with img_back.
            if (isStop() || isInit()) { //未开始连接或已停止时直接退出
                LogUtil.d("ControlFragment->onClick: img_back , is stop , to finish");
                onExit();
            } else {
                /** 发出停止投屏的指令***/
                LogUtil.d("ControlFragment->onClick: img_back , is stop , post event:MSG_CLINK_REQ_CTRL_STOP");
                postEvent(AppMessage.MSG_CLINK_REQ_CTRL_STOP, nId); //其他情况还是先停CLink ,然后再退出
            }
        } else if (nId == R.id.img_switch_tv || nId == R.id.txt_switch_devices) {
            if (isFirstPlay()) {     //首次播放的时候，需要延迟才能有效
                ToastUtils.show(R.string.device_isready);
                return;
            }
            LogUtil.d("ControlFragment->onClick: show DevicesFragment");
            //显示设备列表
            DevicesFragment devicesFragment = new DevicesFragment();
            devicesFragment.setPostMsgType(AppMessage.MSG_CLINK_DEVICE_CHANGED);
            devicesFragment.showAllowingStateLoss(getChildFragmentManager(), "CLink_Devices");
        } else if (nId == R.id.img_fullscreen) {
            //全屏缩放实现
            LogUtil.d("ControlFragment->onClick: show fullscreen");
            Activity activity = getActivity();
            if (activity != null) {
                // The icon is set for the orientation being requested: leaving landscape shows the
                // enlarge icon, and entering it shows the narrow one. The resize itself happens in
                // onConfigurationChanged.
                boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setFullScreenUI(!landscape);
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (v.getId() == R.id.img_play_next) {
            //下一集
            if (isFirstPlay()) {     //首次播放的时候，需要延迟才能有效
                ToastUtils.show(R.string.device_isready);
                return;
            }
            LogUtil.d("ControlFragment->onClick: post MSG_CLINK_REQ_PLAY_STAGE");
            onClickNextStage();
        } else if (nId == R.id.img_play_prev) {
            if (isFirstPlay()) {     //首次播放的时候，需要延迟才能有效
                ToastUtils.show(R.string.device_isready);
                return;
            }
            LogUtil.d("ControlFragment->onClick: post MSG_CLINK_REQ_PLAY_STAGE");
            onClickPrevStage();
        }
    }

    protected void onClickPrevStage() {
        boolean bCan = prevStage();
        if (bCan) {
            // The control data already points at the previous entry when the stop is sent. The
            // stop is tagged with img_play_next, so its MSG_CLINK_RET_STOP result does not exit.
            // After 600 ms the stage-change event (MSG_CLINK_RET_NEXTSTAGE) carries the updated
            // data.
            setUserReqStop(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Device dev = DLNAContainer.getInstance().getSelectedDevice();
                    setDevice(dev);
                    stopCLinkInFun(R.id.img_play_next, getDevice());
                    mySleep();
                    postEvent(AppMessage.MSG_CLINK_RET_NEXTSTAGE, 0, R.string.device_status_nextstage, getControlData());
                }
            }).start();
        } else {
            ToastUtils.show(R.string.clink_first_stage);
        }

    }

    /**
     * 停止当前播放并播放下一集
     **/
    public void onClickNextStage() {
        boolean bCan = nextStage();
        if (bCan) {
            // The flag keeps the polling loop from treating the coming STOPPED state as the end of
            // the media, which would call onPlayFinish and advance once more. The stop runs in its
            // own thread inside stopCLinkInFun, so the 600 ms sleep is the only spacing between
            // the stop and the stage change.
            setUserReqStop(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Device dev = DLNAContainer.getInstance().getSelectedDevice();
                    setDevice(dev);
                    stopCLinkInFun(R.id.img_play_next, getDevice());
                    mySleep();
                    postEvent(AppMessage.MSG_CLINK_RET_NEXTSTAGE, 0, R.string.device_status_nextstage, getControlData());
                }
            }).start();
        } else {
            ToastUtils.show(R.string.clink_last_stage);
        }
    }


    @Subscribe(
            sticky = true,
            threadMode  = ThreadMode.MAIN)
    public void onCastEvent(CastEvent event) {
        // Sticky delivery lets a playlist posted before this fragment registered still arrive at
        // registration. A null list leaves the previous playlist and media type unchanged.
        HermesEventBusUtils.removeStickly(event);
        switch (event.mMsgType) {
            case AppMessage.MSG_CLINK_VIDEO_DATAS: {//视频
                ArrayList<String> lstDataSources = (ArrayList<String>) event.mMsgData;
                if (lstDataSources != null) {
                    setDataSources(lstDataSources);
                    setMediaType(ControlFragment.CLINK_MEDIA_VIDEO);
                }
            }
            break;
            case AppMessage.MSG_CLINK_MUSIC_DATAS: {//音频
                ArrayList<String> lstDataSources = (ArrayList<String>) event.mMsgData;
                if (lstDataSources != null) {
                    setDataSources(lstDataSources);
                    setMediaType(ControlFragment.CLINK_MEDIA_MUSIC);
                }
            }
            break;

        }
    }

    /**
     * Every DeviceEvent, from a button, a worker thread or another screen, is handled here on the
     * main thread, so the cases below update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.mMsgType) {
            case AppMessage.MSG_CLINK_DEVICE_CHANGED: {//设备更换
                // A switch to the device that is already playing or paused is ignored, compared by
                // UDN. In any other status the chain restarts even for the same device, which is
                // how reconnect works.
                if (isPlaying() || isPause()) {
                    if (getDevice() != null) {
                        Device dev = DLNAContainer.getInstance().getSelectedDevice();
                        if (dev.getUDN().equals(getDevice().getUDN())) { //如果是同一设备，则不切换

                            break; //直接退出
                        }
                    }
                }

                onDeviceChanged();
                showClinkStop(3);
            }
            break;
            case AppMessage.MSG_CLINK_UPDATEDEVICE: {//更新设备
                LogUtil.d("ControlFragment", "recv MSG_CLINK_UPDATEDEVICE msg");
                SSDPPacket packet = (SSDPPacket) event.mMsgData;
                if (null != packet) {
                    Device dev = DLNAContainer.getInstance().getSelectedDevice();
                    if (null != dev) {
                        // An SSDP update replaces the packet of the selected device only when it
                        // comes from that device (the same UDN).
                        if (dev.getUDN().equalsIgnoreCase(packet.getUDN())) {
                            dev.setSSDPPacket(packet);
                            DLNAContainer.getInstance().setSelectedDevice(dev);
                            setDevice(dev);
                        }
                    }
                    LogUtil.d("ControlFragment", "packet.getLocalAddress() = " + packet.getLocalAddress());
                }
            }
            break;
            case AppMessage.MSG_CLINK_POSTDATA: {//设置播放数据
                // Only replaces the film data; nothing plays until the chain reaches
                // MSG_CLINK_REQ_PLAY_URL.
                setControlData((ControlInputData) event.mMsgData);
            }
            break;
            case AppMessage.MSG_CLINK_REQ_PLAY_URL: { //请求开始播放
                // Status drops to 0 (unknown) until the play result arrives as MSG_CLINK_RET_PLAY.
                // A stop the user asked for before this play is over, so a later STOPPED can move
                // on again.
                setPlayingStatus(0);
                setUserReqStop(false);
                final String strUrl = (String) event.mMsgData;
                if (null != strUrl) {
                    play(strUrl);
                    // Metadata is read from the control data's original play URL, not the resolved
                    // one, and the label is rewritten only when its text changes.
                    String strText = getMediaInfo(getControlData().mPlayUrl);
                    if (!txt_play_url.getText().equals(strText)) {
                        txt_play_url.setText(strText);
                    }
                    setMovieName(getControlData().mFilmName);
                }
            }
            break;
            case AppMessage.MSG_CLINK_RET_INIT: {//初始化连接状态： 成功/失败
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        if (getControlData() != null) {
                            setMovieName(getControlData().mFilmName);
                        }
                        if (getDevice() != null) {
                            setDeviceName(getDevice().getFriendlyName());
                        }

                        // The play URL is resolved off the main thread and comes back as
                        // MSG_CLINK_REQ_PLAY_URL.
                        onReqCurrPlayPathInThread(getControlData().mPlayUrl);
                        // Button text, play icon and status are reset for the new session before
                        // the resolved URL returns.
                        showClinkStop(3);
                        showPlay(false);
                        setPlayingStatus(0); //刚启动连接前，处于未知状态
                    } else {
                        // A failed init lifts the first-play block so the buttons respond again;
                        // with status 0 the play button stays inert.
                        setFirstPlay(false);
                        setPlayingStatus(0);
                    }
                }
            }

            break;
            case AppMessage.MSG_CLINK_RET_PLAY: {//开始播放的结果： 成功/失败
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {

                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        UrlItemNode item = (UrlItemNode) status.mData;
                        if (null != item) {
                            setMovieName(item.getTitle());
                        }
                        if (getDevice() != null) {
                            setDeviceName(getDevice().getFriendlyName());
                        }
                        // Running is cleared first because RunGetMediaInfo returns at once while
                        // the flag is set. The seek bar stays disabled until the duration arrives
                        // (MSG_CLINK_RET_MEDIADURATION).
                        setRunning(false);
                        showPlay(true);
                        setPlayingStatus(1);
                        setLinkStatus(R.string.device_status_mediainfo);
                        showClinkStop(1);

                        mSbPlay.setEnabled(false);
                        RunGetMediaInfo();
                    } else {
                        // A refused URI or play lifts the first-play block and shows the play
                        // arrow. The status stays 0, so the play button does nothing until a
                        // device change or a reconnect from the exit button.
                        setFirstPlay(false);
                        showPlay(false);
                        LogUtil.d("ControlFragment->recv MSG_CLINK_RET_PLAY , call stopCLink method to start to next filmstage ");
                    }
                }
            }

            break;
            case AppMessage.MSG_CLINK_RET_MEDIADURATION: {//获取到媒体时长
                final CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        final MediaController.AVPosition item = (MediaController.AVPosition) status.mData;
                        if (item != null) {
                            // Clearing the flag lets RunPlayPosition start, since the duration
                            // loop has already left after posting this. Both seek values go to 0
                            // so no stale target holds back reports, and first play is set again
                            // so a stored resume position is applied at the first report. For
                            // example, 00:45:30 gives a bar maximum of 2730.
                            setRunning(false);
                            String strMediaLen = item.getTrackDuration();
                            mMediaDuration = getIntLength(strMediaLen);
                            mTxtTotalTime.setText(secToTime(mMediaDuration));
                            setCurrentTime(ZEROTIME);
                            mSbPlay.setMax(mMediaDuration);
                            setReqUpdateProgress(0);
                            setStartUpdateProgress(0);

                            LogUtil.d("ControlFragment->recv MSG_CLINK_RET_MEDIADURATION: mediaDuration =  ", strMediaLen);
                            mSbPlay.setEnabled(true);
                            LogUtil.d("ControlFragment->recv MSG_CLINK_RET_MEDIADURATION: start RunPlayPosition");
                            RunPlayPosition();
                            setFirstPlay(true);
                            setLinkStatus(R.string.device_status_play);
                            setPlaySecondsInDB((int) getPlaySeconds());
                        }
                    } else {
                        // With no duration the flag is left set, so RunPlayPosition and
                        // RunGetMediaInfo return at once until a stop, device change or new play
                        // result clears it. The seek bar stays disabled with a maximum of 0.
                        setRunning(true);
                        LogUtil.d("ControlFragment->recv MSG_CLINK_RET_MEDIADURATION: mediaDuration = 0");
                        mTxtTotalTime.setText(secToTime(0));
                        setCurrentTime(ZEROTIME);
                        mSbPlay.setMax(0);
                        setReqUpdateProgress(0);
                        setStartUpdateProgress(0);

                        mSbPlay.setEnabled(false);
                        LogUtil.d("ControlFragment->recv MSG_CLINK_RET_MEDIADURATION: start RunPlayPosition");
                        setFirstPlay(false);
                        setLinkStatus(R.string.device_status_noduration);
                        setPlaySecondsInDB((int) getPlaySeconds());
                    }
                }

            }
            break;
            case AppMessage.MSG_CLINK_RET_PLAY_POSTION: {//获取每次返回时的进度
                final CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    if (!status.isError()) {
                        int nPos = (Integer) status.mData;

                        // On the first report above one second, a stored resume position causes
                        // one seek there, and the bar jumps to it. The history timer is also
                        // reset, so the next report saves. Either way the first-play block ends
                        // here. Example: stored 600 and report 3 seek to 00:10:00 with the bar at
                        // 600.
                        if ((isFirstPlay() || (getPlaySecondsInDB() > 0)) && nPos > 1) {
                            int nLastPos = getPlaySecondsInDB();
                            if (getPlaySecondsInDB() > 0) {
                                LogUtil.d("ControlFragment->recv MSG_CLINK_RET_PLAY_POSTION: request seek , progress = ", nLastPos);
                                postEvent(AppMessage.MSG_CLINK_REQ_CTRL_PROGRESS, Integer.valueOf(nLastPos));
                                setFirstPlay(false);    //设为false,避免以后频繁定位
                                setLastSavedHisTime(0);
                                mSbPlay.setProgress(nLastPos);
                                setPlaySecondsInDB(0);
                            }
                            setFirstPlay(false);
                        }

                        // With a drag starting at 100 and a target of 300 the seek is forward:
                        // reports up to 300 are skipped, and 310 is shown and clears both values.
                        // With a start of 300 and a target of 100, reports of 100 or more are
                        // skipped. A target of 0 never holds reports back.
                        int nReqProgress = getReqUpdateProgress();
                        if ( nReqProgress > 0 ) {
                            boolean bForward = isIncreamTracPos();
                            boolean bNotPassed = bForward ? (nPos <= nReqProgress) : (nPos >= nReqProgress);
                            if (!bNotPassed) {
                                mSbPlay.setProgress(nPos);
                                setReqUpdateProgress(0);
                                setStartUpdateProgress(0);
                                setCurrentTime(secToTime(nPos));
                            }
                        } else {
                            mSbPlay.setProgress(nPos);
                            setCurrentTime(secToTime(nPos));
                        }
                        setLinkStatus(R.string.device_status_play);
                        checkAndSavePlayHistory(nPos);
                    } else {
                        setLinkStatus(status.mText);
                    }
                }
            }
            break;
            case AppMessage.MSG_CLINK_RET_VOLUME: { //获取当前音量的返回
                if (!isUserReqVol()) {
                    // Volume arrives in device units. The slider takes the raw value, and
                    // preferences get a percentage, so 30 with a maximum of 60 stores 50. A volume
                    // of 0 shows the muted icon.
                    int nVolume = HermesEventBusUtils.event2class(event.mMsgData, int.class);
                    int nValue = (int) (nVolume * 1.0f / getMaxVolume() * 100);
                    mSbVoice.setProgress(nVolume);
                    setVolumeValueInSP(nValue);
                    setVolumeUI(nVolume == 0 ? true : false);
                }
            }
            break;

            case AppMessage.MSG_CLINK_RET_MAXVOLUME: { //获取音量范围的返回
                int nMaxValue = (Integer) event.mMsgData;
                if (nMaxValue > 0) {
                    // The saved percentage is applied to the new range and sent to the device: 50
                    // percent of 60 gives 30, which becomes both the device volume and the slider
                    // value. Maxima of 0 or below are ignored.
                    int nCurValue = (int) (getVolumeValueInSP() * nMaxValue / 100.0f);
                    setMaxVolume(nMaxValue);
                    setVolume(nCurValue);
                    mSbVoice.setMax(nMaxValue);
                    mSbVoice.setProgress(nCurValue);
                }
            }
            break;

            case AppMessage.MSG_CLINK_REQ_CTRL_VOL: { //请求设置音量
                // Marks a user request, so volume replies from polling are ignored until the
                // device call in setVolume returns. The slider value is saved as a percentage of
                // the device maximum, as for MSG_CLINK_RET_VOLUME.
                setUserReqVol(true);
                int nValue = (Integer) event.mMsgData;
                setVolume(nValue);
                mSbVoice.setProgress(nValue);
                setVolumeValueInSP((int) (nValue * 1.0f / getMaxVolume() * 100));
            }
            break;
            case AppMessage.MSG_CLINK_REQ_CTRL_VOL_BYPHONE: { //按百分比请求调整音量
                int nPercent = (Integer) event.mMsgData;
                int nCurrVol = -1;
                if (isPlaying() || isPause()) {
                    int nOldVol = mSbVoice.getProgress();
                    // The step is a percentage of the slider maximum, truncated toward zero, added
                    // to the current value and clamped to 0..max. For example, maximum 60, value
                    // 40 and -10 percent give 40 - 6 = 34. It then goes through
                    // MSG_CLINK_REQ_CTRL_VOL like a slider change.
                    double dbDVol = mSbVoice.getMax() * nPercent * 1.0 / 100;
                    nCurrVol = nOldVol + (int) dbDVol;
                    if (nCurrVol <= 0)
                        nCurrVol = 0;
                    else if (nCurrVol >= mSbVoice.getMax())
                        nCurrVol = mSbVoice.getMax();
                    postEvent(AppMessage.MSG_CLINK_REQ_CTRL_VOL, Integer.valueOf(nCurrVol));
                }
                LogUtil.d("ControlFragment->MSG_CLINK_REQ_CTRL_VOL_BYPHONE recv ,  nPercent =", nPercent, ",nValue=", nCurrVol);
            }
            break;
            case AppMessage.MSG_CLINK_REQ_CTRL_PROGRESS: {//请求播放影片时更改进度
                int nPos = (Integer) event.mMsgData;
                // Seconds become HH:MM:SS for the renderer, so 600 is sent as 00:10:00.
                seek(secToTime(nPos));
            }
            break;

            case AppMessage.MSG_CLINK_RET_SEEK: { //seek的返回结果
                final CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    if (!status.isError()) {
                        // The echoed target text converts back to seconds, and a successful seek
                        // to 0 saves nothing. Resetting the timer makes the next periodic check
                        // save at once.
                        final int nPos = getIntLength(status.mText);
                        if (nPos > 0) {
                            setLastSavedHisTime(0);
                            SavePlayHistory(nPos);
                        }
                    } else {
                        setLinkStatus(status.mText);
                    }
                }
            }
            break;
            case AppMessage.MSG_CLINK_REQ_CTRL_STOP: {//请求停止
                // The stop is marked as user requested before it is sent, so the polling loop does
                // not call onPlayFinish when it sees STOPPED. The control id in the event decides
                // in MSG_CLINK_RET_STOP whether the screen closes.
                setUserReqStop(true);
                stopCLink((Integer) event.mMsgData, getDevice());
                LogUtil.d("ControlFragment->recv MSG_CLINK_REQ_CTRL_STOP , call stopCLink method to start to next filmstage ");
            }
            break;
            case AppMessage.MSG_CLINK_DISCONNECTED: { //断开网络连接时的操作
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                // The generic text shows first and is replaced by the status text when there is
                // one. Status 3 and the retry text let the play or exit button reconnect, and the
                // last bar position is saved when it is above 0.
                setLinkStatus(R.string.clink_disconnected);

                if (status != null) {
                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        setPlayingStatus(3);
                        setRunning(false);
                        showPlay(false);
                        showClinkStop(4);
                    } else {
                        setRunning(false);
                        showPlay(true);
                        setPlayingStatus(3);
                    }
                }
                setFirstPlay(false);
                int nPos = mSbPlay.getProgress();
                if ( nPos > 0 ) {
                    SavePlayHistory(nPos);
                }
            }
            break;
            case AppMessage.MSG_CLINK_RET_BREAK: { //播放被中断时的操作
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                // Handled like a lost connection; the polling loop posts it when the device is
                // found playing another URI.
                setLinkStatus(R.string.device_status_stop);

                if (status != null) {
                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        setPlayingStatus(3);
                        setRunning(false);
                        showPlay(false);
                        showClinkStop(4);
                    } else {
                        setRunning(false);
                        showPlay(true);
                        setPlayingStatus(3);
                    }
                }
                setFirstPlay(false);
                int nPos = mSbPlay.getProgress();
                if ( nPos > 0 ) {
                    SavePlayHistory(nPos);
                }
            }
            break;
            case AppMessage.MSG_CLINK_RET_REPLAY: { //继续播放的结果： 成功/失败
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {

                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        showPlay(true);
                        setPlayingStatus(1);
                        setLinkStatus(R.string.device_status_play);
                        showClinkStop(1);
                        // The polling loop posts this too whenever it sees PLAYING after another
                        // state, so a resume made on the device updates this screen and saves
                        // history as well.
                        int nPos = mSbPlay.getProgress();
                        SavePlayHistory(nPos);
                    } else {
                        showPlay(false);
                    }
                }
            }

            break;
            case AppMessage.MSG_CLINK_RET_PAUSE: {//暂停
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    setLinkStatus(status.mText);
                    // The polling loop also posts this on PAUSED_PLAYBACK, so a pause made on the
                    // device shows here too.
                    if (!status.isError()) {
                        showPlay(false);
                        setFirstPlay(false);
                        setPlayingStatus(2);
                        setLinkStatus(R.string.device_status_pause);
                        showClinkStop(2);
                        int nPos = mSbPlay.getProgress();
                        if (nPos > 0) {
                            SavePlayHistory(nPos);
                        }
                        LogUtil.d("ControlFragment->recv MSG_CLINK_RET_PAUSE: pos = ", nPos);
                    } else {
                        showPlay(true);
                        setPlayingStatus(1);
                    }
                }
            }
            break;

            case AppMessage.MSG_CLINK_REQ_CTRL_PAUSE: {//请求暂停
                // Status is set to paused before the pause request goes out; the result
                // (MSG_CLINK_RET_PAUSE) confirms it, or sets it back to playing when the device
                // refuses.
                setPlayingStatus(2);
                pause();
            }
            break;

            case AppMessage.MSG_CLINK_REQ_CTRL_PLAY: {  //请求继续播放
                // Status stays at paused until the resume result (MSG_CLINK_RET_REPLAY) switches it
                // to playing.
                setPlayingStatus(2);
                play();
            }
            break;

            case AppMessage.MSG_CLINK_RET_NEXTSTAGE: {  //下一集
                final CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {

                    setLinkStatus(status.mText);
                    // A fresh controller is created and 600 ms pass before the new stage's URL is
                    // resolved. The resolved URL comes back as MSG_CLINK_REQ_PLAY_URL.
                    setController(new MediaController());
                    mySleep();
                    if (!status.isError()) {
                        ControlInputData stageData = (ControlInputData) status.mData;
                        // The event carries the control data that nextStage or prevStage already
                        // moved, and the new URL is resolved from it.
                        setControlData(stageData);
                        onReqCurrPlayPathInThread(getControlData().mPlayUrl);

                    }
                }
            }
            break;
            case AppMessage.MSG_CLINK_RET_READYNEXTSTAGE: {//连接状态： 成功/失败
                final CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    // Success shows the ready text. Failure stops the device without a result
                    // event and sets the stopped state with the retry text, as after a finished
                    // stop.
                    if (!status.isError()) {
                        setLinkStatus(status.mText);
                        showClinkStop(5);
                    } else {
                        setFirstPlay(false);
                        // A failed connection stops the device without a further stop result, so
                        // the MSG_CLINK_RET_STOP handler does not run for it.
                        stopCLinkNoNotify(R.id.txt_exit, getDevice());
                        setPlayingStatus(3);
                        setRunning(false);
                        showPlay(false);
                        showClinkStop(4);
                        setLinkStatus(status.mText);
                    }
                }
            }
            break;

            case AppMessage.MSG_CLINK_RET_STOP: {//停止的结果
                CLinkRetStatus status = (CLinkRetStatus) event.mMsgData;
                if (status != null) {
                    setLinkStatus(status.mText);
                    if (!status.isError()) {
                        setPlayingStatus(3);
                        setRunning(false);
                        showPlay(false);
                        setFirstPlay(false);
                        showClinkStop(4);           //停止连接过,连接按钮文字为“重连”
                    } else {
                        showClinkStop(4);
                        setRunning(false);
                        showPlay(true);
                        setPlayingStatus(3);
                    }
                }
                setFirstPlay(false);
                // The stop result carries the id of the control that asked for it. img_back closes
                // the screen, while txt_exit and img_play_next keep it open; the polling loop's
                // own STOPPED result uses txt_exit.
                Integer nCtrlId = (Integer) status.mData;
                if (nCtrlId == R.id.img_back)
                    onExit();
            }
            break;
        }
    }

    /**
     * Stores the volume as a percentage from 0 to 100 in private preferences. commit writes
     * synchronously on the calling thread, which for the handlers here is the main thread.
     */
    protected void setVolumeValueInSP(int nValue) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(WM_CLINK,
                getContext().MODE_PRIVATE); //指定操作的文件名称
        SharedPreferences.Editor editor = sharedPreferences.edit(); //编辑文件
        editor.putInt(WM_CLINK_VOLUME, nValue); //存入数据
        editor.commit();
    }

    protected int getVolumeValueInSP() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(WM_CLINK,
                getContext().MODE_PRIVATE); //指定操作的文件名称
        return sharedPreferences.getInt(WM_CLINK_VOLUME, 50);
    }

    /**
     * Posts on the default EventBus from whichever thread calls it; onEventMainThread receives it
     * on the main thread. The overloads below wrap a code and text, with optional data, in a
     * CLinkRetStatus. Code 0 marks success. Failures use 1 for no device, 2 for a refused URI and
     * 3 for refused play, 4 for no duration and 5 for a bad position, 6 for a failed stop, 7 for a
     * failed pause and 9 for a failed seek.
     */
    protected void postEvent(int nMsgType, Object data) {
        DeviceEvent event = new DeviceEvent(nMsgType, data);
        EventBus.getDefault().post(event);
    }

    protected void postEvent(int nMsgType, int nErrCode, @StringRes int nResId) {
        postEvent(nMsgType, new CLinkRetStatus(nErrCode, TextUtil.getString(nResId)));
    }

    protected void postEvent(int nMsgType, int nErrCode, String strText) {
        postEvent(nMsgType, new CLinkRetStatus(nErrCode, strText));
    }

    protected void postEvent(int nMsgType, int nErrCode, @StringRes int nResId, Object data) {
        postEvent(nMsgType, new CLinkRetStatus(nErrCode, TextUtil.getString(nResId), data));
    }

    /*在线程中停止投屏，并发送停止结果*/
    protected boolean stopCLinkInFun(final int nCtrlId, final Device devStop) {
        // Returns true as soon as the stop thread starts, not when the device has stopped. The
        // outcome arrives as MSG_CLINK_RET_STOP, with code 6 on failure and the caller's control
        // id as data.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the running flag ends polling at its next check, and this thread
                    // posts the stop result itself.
                    setRunning(false);
                    boolean blnRet = mController.stop(devStop);
                    LogUtil.d("ControlFragment->stopCLink:device name=", (getDevice() != null ? getDevice().getFriendlyName() : ""), "stopCLink:", blnRet ? "successed" : "failed");
                    final int nErr = blnRet ? 0 : 6;

                    final int nResId = blnRet ? R.string.device_stop_successed : R.string.device_stop_failed;
                    postEvent(AppMessage.MSG_CLINK_RET_STOP, nErr, nResId, Integer.valueOf(nCtrlId));
                }
            }).start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在新线程中停止投屏
     ****/
    protected void stopCLink(final int nCtrlId, final Device devStop) {
        // Adds one thread only to call stopCLinkInFun, which starts another; the main-thread
        // caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopCLinkInFun(nCtrlId, devStop);
            }
        }).start();

    }

    /**
     * 停止投屏，不发送结果通知
     ****/
    protected void stopCLinkNoNotify(final int nCtrlId, final Device devStop) {
        // Stops the device without posting MSG_CLINK_RET_STOP. The callers set the UI state
        // themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Used by the polling loop after repeated null position replies, and when a stage
                // connection fails.
                setRunning(false);
                boolean ret = mController.stop(devStop);
                LogUtil.d("ControlFragment->stopCLinkNoNotify: device name=", getDevice().getFriendlyName(), "stopCLink:", ret ? "successed" : "failed");
            }
        }).start();
    }


    /***
     * 启动线程，循环获取设备的播放进度、音量和传输状态
     ****/
    public synchronized void RunPlayPosition() {
        // Only one loop runs at a time: a call while the flag is set returns. The loop runs until
        // the flag is cleared or one of the breaks below is reached.
        if (isRunning()) {
            LogUtil.d("ControlFragment->RunPlayPosition: is running ,exit ");
            return;
        }
        LogUtil.d("ControlFragment->RunPlayPosition: start... ");
        setRunning(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                //线程将不停地获取设备的播放时间

                long nPreMillTime = 0;
                // nPosRead becomes 1 after the first position above one second, and nErrCount
                // counts null position replies. nRangeCount stops the range query after one
                // success. nCurPos keeps the last parsed position for the end-of-media check, and
                // strCurVolume the last volume text posted.
                int nCheckDue = RETRY_TIME;
                int nRangeCount = 0;
                int nErrCount = 0;
                int nPosRead = 0;
                int nCurPos = -1;
                MediaController.TransportInfo preTransportInfo = null;
                String strCurVolume = "";

                while (isRunning()) {
                    long nNowMillTime = System.currentTimeMillis(); //先查询URI 再查询position
                    // A round runs only while playing or paused, and only more than RETRY_TIME
                    // (500 ms) after the previous finished round; otherwise the loop checks again
                    // straight away.
                    if ((!isPlaying() && !isPause()) || (nNowMillTime - nPreMillTime) <= nCheckDue) {
                        continue;
                    }

                    // Compares the device's current URI with the one this fragment asked it to
                    // play. A different URI means another sender replaced the media, so a break
                    // (MSG_CLINK_RET_BREAK) is posted and polling ends. The creator lookup is only
                    // logged.
                    if (getCurrentUri() != null && getCurrentUri().length() > 0) {
                        MediaController.MediaInfo mediaInfo = new MediaController().new MediaInfo();
                        boolean bRet = mController.getMediaInfo(getDevice(), mediaInfo);
                        if (bRet) {
                            String strURI = mediaInfo.currentUri;
                            String strCreator = getCLinkCreator();
                            int nCreatorPos = mediaInfo.currentUriMetaData.indexOf(strCreator);
                            LogUtil.d("ControlFragment->getMediaInfo: URI =", strURI, ", creator=", strCreator, " , found pos =", nCreatorPos);
                            if (!getCurrentUri().equals(strURI)) {
                                //被其它App接管播放，应该停止播放
                                LogUtil.d("ControlFragment->getMediaInfo: URI has changed.");
                                postEvent(AppMessage.MSG_CLINK_RET_BREAK, 0, R.string.device_break);
                                break;
                            }
                        }
                    }

                    if (isPlaying()) {
                        String strPosInfo = mController.getPositionInfo(getDevice());
                        if (!TextUtils.isEmpty(strPosInfo) && !NOT_IMPLEMENTED.equals(strPosInfo)) {
                            // With a duration of 2730, a reply of 00:12:00 gives 720 and is
                            // posted, while 00:46:00 gives 2760 and is reported as error 5.
                            nCurPos = getIntLength(strPosInfo);

                            // Positions outside 0..duration are reported as error 5 instead of as
                            // a position. Once a position above 1 s is seen, nPosRead becomes 1,
                            // and from then on the volume checks and the disconnect check below
                            // apply.
                            if (nCurPos >= 0 && nCurPos <= mMediaDuration) {
                                if (nCurPos > 1) {
                                    nPosRead = 1;
                                }
                                postEvent(AppMessage.MSG_CLINK_RET_PLAY_POSTION, 0, R.string.device_getpos_successed, Integer.valueOf(nCurPos));
                                LogUtil.d("ControlFragment->getPositionInfo:pos =", nCurPos);
                            } else { //进度超出媒体时长
                                postEvent(AppMessage.MSG_CLINK_RET_PLAY_POSTION, 5, R.string.device_getpos_out);
                                LogUtil.d("ControlFragment->getPositionInfo:error=", strPosInfo);
                            }

                            nErrCount = 0;
                        } else { //当前时间为空
                            // Only null replies count. An empty or NOT_IMPLEMENTED reply neither
                            // counts nor resets the count, and a parsed reply resets it. The
                            // fourth null reply without a parsed one in between stops the device
                            // without a result and ends polling.
                            if (strPosInfo == null) {
                                ++nErrCount;
                            }
                            if (nErrCount > 3) { //多次获取为null
                                postEvent(AppMessage.MSG_CLINK_RET_PLAY_POSTION, 5, R.string.device_getpos_failed);
                                LogUtil.d("ControlFragment->getPositionInfo: error=", strPosInfo);
                                stopCLinkNoNotify(R.id.txt_exit, getDevice()); //告诉设备停止播放(无法获取到当前时间）
                                break;
                            }
                        }
                    } // is play

                    if (nPosRead != 0) { //已获取到有效的播放进度
                        if (nRangeCount == 0) {
                            String strRange = mController.getVolumeDbRange(getDevice());
                            if (strRange != null && strRange.length() > 0) {
                                // The range text is split on one space and the second field is the
                                // maximum, so "0 100" gives 100.
                                String[] split = strRange.split(" ");
                                if (split.length == 2) {
                                    String strMaxValue = split[1];
                                    int nMaxValue = Integer.parseInt(strMaxValue);
                                    postEvent(AppMessage.MSG_CLINK_RET_MAXVOLUME, Integer.valueOf(nMaxValue));
                                    ++nRangeCount;
                                    LogUtil.d("ControlFragment->getVolumeDbRange:maxvalue=", strMaxValue);
                                }
                            }
                        }

                        // Volume is posted only when the reply text differs from the last posted
                        // one; a non-numeric reply is skipped and asked again next round.
                        String strValue = mController.getVolume(getDevice());
                        if (strValue != null && strValue.length() > 0 && !strCurVolume.equals(strValue)) {
                            try {
                                int volume = Integer.parseInt(strValue);
                                postEvent(AppMessage.MSG_CLINK_RET_VOLUME, Integer.valueOf(volume));
                                LogUtil.d("ControlFragment->getVolume:volume=", strValue);
                                strCurVolume = strValue;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    MediaController mediaController = new MediaController();
                    MediaController.TransportInfo curTransportInfo = mediaController.new TransportInfo();
                    String ret = mController.getTransportState(getDevice(), curTransportInfo);
                    // A null reply or a missing state or status is ignored until a valid position
                    // has been seen. After that it is treated as a lost connection
                    // (MSG_CLINK_DISCONNECTED), and polling ends.
                    if (ret != null && curTransportInfo.state != null && (curTransportInfo.status != null)) {

                        // Events fire only when state or status changes from the last recorded
                        // reply, and on every STOPPED. A status other than OK still updates the
                        // record without an event.
                        if ((preTransportInfo == null) || !curTransportInfo.state.equals(preTransportInfo.state) || !curTransportInfo.status.equals(preTransportInfo.status) ||
                                curTransportInfo.state.equals("STOPPED")) {//状态有变化，或者是STOPPED状态
                            if (curTransportInfo.status.equals("OK")) {
                                if ( curTransportInfo.state.equals("PLAYING")) {
                                    postEvent(AppMessage.MSG_CLINK_RET_REPLAY, 0, R.string.device_play_successed);
                                } else if ( curTransportInfo.state.equals("PAUSED_PLAYBACK") ) {
                                    postEvent(AppMessage.MSG_CLINK_RET_PAUSE, 0, R.string.device_pause_successed, null);
                                } else if (  curTransportInfo.state.equals("STOPPED") ) {
                                    LogUtil.d("ControlFragment->getTransportState:transportInfo.state=", curTransportInfo.state);
                                    // The end-of-media check only chooses what is logged. In every
                                    // case the flag is cleared, a stop result tagged with txt_exit
                                    // is posted and polling ends; onPlayFinish runs unless the user
                                    // asked for the stop.
                                    final boolean bUserReqStop = isUserReqStop();
                                    if (bUserReqStop) {
                                        LogUtil.d("ControlFragment->getTransportState:user req stop , not to onPlayFinish. currentpos=", nCurPos, "mediaduratio=", mMediaDuration);

                                    } else if (nPosRead != 0 && isPlayEnd(nCurPos, mMediaDuration)) {
                                        LogUtil.d("ControlFragment->getTransportState:stopped , to onPlayFinish. currentpos=", nCurPos, "mediaduratio=", mMediaDuration);
                                    }
                                    setUserReqStop(false);
                                    LogUtil.d("ControlFragment->getTransportState:post event:MSG_CLINK_RET_STOP.");
                                    postEvent(AppMessage.MSG_CLINK_RET_STOP, 0, R.string.device_stop_successed, Integer.valueOf(R.id.txt_exit));
                                    if (!bUserReqStop) onPlayFinish();
                                    break;
                                }
                            }

                            preTransportInfo = curTransportInfo;
                        }

                        LogUtil.d("ControlFragment->getTransportState:ret= " + ret + " , state = " + curTransportInfo.state + ", status=" + curTransportInfo.status);
                    } else if (nPosRead != 0) {
                        //在一轮播放的中间网络断开了
                        postEvent(AppMessage.MSG_CLINK_DISCONNECTED, 0, R.string.clink_disconnected);
                        break;
                    }

                    // The round time is recorded only after a complete round, so skipped checks
                    // never move it.
                    nPreMillTime = nNowMillTime;
                }
                LogUtil.d("ControlFragment->RunPlayPosition: end... ");
            }
        }).start();
    }

    /***
     * 获取媒体时长
     **/
    protected synchronized void RunGetMediaInfo() {
        // Polls position info at most once per second, up to 30 counted attempts; rounds without a
        // controller or device are not counted. A duration is accepted when a position above 0
        // comes with it, or with any positive duration from the third attempt on. After 30
        // attempts code 4 is posted, and clearing the running flag ends the loop with no result.
        if (isRunning()) {
            return;
        }
        setRunning(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nCounter = 0;
                long nPreTime = 0;
                while (isRunning()) {
                    if (nCounter >= 30)
                        break;
                    if (mController == null || getDevice() == null) {
                        continue;
                    }
                    long nNowTime = System.currentTimeMillis();
                    if ((nNowTime - nPreTime) < 1000) {
                        continue;
                    }
                    nPreTime = nNowTime;
                    MediaController mediaController = new MediaController();
                    MediaController.AVPosition info = mediaController.new AVPosition();
                    if (mController.getPositionInfo(getDevice(), info)) {
                        int nMediaDuration = getIntLength(info.getTrackDuration());
                        int nLenPos = getIntLength(info.getCurrentPosition());
                        LogUtil.d("ControlFragment->RunGetMediaInfo: current = ", info.getCurrentPosition(), " , len=", info.getTrackDuration());
                        if ((nMediaDuration > 0 && nLenPos > 0) || (nMediaDuration > 0 && nCounter >= 2)) {
                            postEvent(AppMessage.MSG_CLINK_RET_MEDIADURATION, 0, R.string.device_getmedia_successed, info);
                            break;
                        }
                    }
                    ++nCounter;
                }

                if (nCounter >= 30) {
                    LogUtil.d("ControlFragment->RunGetMediaInfo: ret = false");
                    postEvent(AppMessage.MSG_CLINK_RET_MEDIADURATION, 4, R.string.device_getmedia_failed);
                }
            }
        }).start();
    }

    /*******
     * 播放完成
     ***/
    public void onPlayFinish() {
        LogUtil.d("ControlFragment->onPlayFinish, start to next filmstage ");
        // The full duration is saved as the play position, so the entry reads as finished.
        // Auto-advance comes from settings and defaults to on, with one key for video and another
        // for every other media type. nextStage has already moved the control data by the time
        // MSG_CLINK_RET_NEXTSTAGE is posted.
        boolean isAutoNext = isAutoNext(getControlData().mMediaType);
        SavePlayHistory(mMediaDuration);
        if(isAutoNext){
            boolean bCan = nextStage();
            if (bCan) {
                postEvent(AppMessage.MSG_CLINK_RET_NEXTSTAGE, 0, R.string.device_status_nextstage, getControlData());
            }
        }
    }

    /***
     * 是否自动播放下一集
     */
    private boolean isAutoNext(AppConstant.CastMeidaType mediaType) {
        SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.instance("OKCAST_SETTINGS");
        String key = "";
        if (mediaType == AppConstant.CastMeidaType.CMT_Video) {
            key = "KEY_AUTO_NEXTVIDEO";
        } else {
            key = "KEY_AUTO_NEXTAUDIO";
        }
        return preferencesUtil.getData(getContext(), key, true);
    }

    /***
     * 按时间间隔保存播放进度到历史记录
     ***/
    public void checkAndSavePlayHistory(int nSeconds) {
        long nNowTime = System.currentTimeMillis();
        // Example: after a save at 10000 ms, a report at 14000 ms is skipped and one at 15000 ms
        // saves. Reports of 0 seconds and reports during first play never save.
        if ((nSeconds > 0) && ((nNowTime - getLastSavedHisTime()) >= SAVEHIS_TIME_OUT) && !isFirstPlay()) {
            SavePlayHistory(nSeconds);
            setLastSavedHisTime(nNowTime);
            LogUtil.d("ControlFragment->PlaySeconds:save nSeconds = ", nSeconds);
        }
    }

    public void SavePlayHistory(final int nPlaySeconds) {
        synchronized (this) {
            final ControlInputData data = getControlData();
            CastHistory history = new CastHistory();
            // Entries are keyed by the MD5 of the play URL, so the same URL maps to the same film
            // id. Position and duration are stored in milliseconds, so 125 s is stored as 125000,
            // and the row is handed to saveNewHistoryInThread.
            history.setFilm_id(StringEncodeFunction.MD5String(data.mPlayUrl));
            history.setPlay_seconds((long) (nPlaySeconds * 1000));
            history.setLocal_path(data.mPlayUrl);
            history.setName(data.mFilmName);
            history.setFilm_seconds((long) (mMediaDuration * 1000));
            history.setPlay_time(System.currentTimeMillis());
            history.setMedia_type(data.mMediaType.ordinal());
            CastHistoryDBManager.getInstance(getContext()).saveNewHistoryInThread(history);
        }
    }

    /****
     * 获取已保存的播放进度，当前总是返回0
     ****/
    public long getPlaySeconds() {
        long nOffTime = 0;
        String strFilmId = getControlData().mFilmId;

        LogUtil.d("ControlFragment->PlaySeconds: get nMillSeconds =  ", nOffTime, " , nPlaySeconds=", nOffTime);
        return nOffTime;
    }

    /**
     * Sleeps the calling thread for 600 ms; an interrupt only prints the trace and returns early.
     */
    public void mySleep() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public synchronized void getNextFilmStage() {

    }

    /**
     * 启动本地Web服务，返回播放地址
     **/
    public String startLocalWebServer(String strFileFullPath) {
        // Returns the address ControlPointWrap gives for the file; getCurrentPlayPath caches it
        // for later calls.
        return ControlPointWrap.getInstance().startPlay(strFileFullPath);
    }


    /**
     * Returns null when there is no saved state or it holds no data.
     */
    public ControlInputData onRestoreData(Bundle savedInstanceState) {
        ControlInputData inputData = null;
        if (savedInstanceState != null) {
            inputData = (ControlInputData) savedInstanceState.getSerializable(INPUT_DATA);
        }
        return inputData;
    }

    public void onSavedData(Bundle outState, ControlInputData data) {
        // Nothing is written when data is null, so the rotation flag is then missing and
        // onCreateView sets the view up again.
        if (outState != null && data != null) {
            outState.putSerializable(INPUT_DATA, data);
            outState.putBoolean(ORIENTATION_CHANGED, true);
        }
    }

    /**
     * 设置窗口是否全屏：竖屏时取消全屏
     ***/

    private void requestScreenOrientation(boolean bPortrait) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (!bPortrait) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs); //恢复
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * true shows the narrow icon and false the enlarge icon; onClick passes the state being
     * entered.
     */
    public void setFullScreenUI(boolean bIsFullscreen) {
        if (bIsFullscreen) {
            mImgFullScreen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_narrow));
        } else {
            mImgFullScreen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_enlarge));
        }
    }

    /**
     * Muted shows the volume-off icon; the volume handler calls this with true when a polled
     * volume is 0.
     */
    public void setVolumeUI(boolean bMute) {
        if (bMute) {
            mImgVoice.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_volume_off_24dp));
        } else {
            mImgVoice.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_volume_up_24dp));
        }
    }

    public void onDeviceChanged() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing the running flag makes any polling loop exit at its next check. First
                // play is set again so controls stay blocked until the new session reports a
                // position. initMediaControl then posts MSG_CLINK_RET_INIT to continue the chain.
                if (isPlaying() || isPause()) {
                    setRunning(false);
                }
                setFirstPlay(true);
                setRunning(false);      //停止轮询线程

                initMediaControl();
                setPlayingStatus(0);

            }
        }).start();
    }

    protected void setDeviceName(String strText) {
        if (mTxtDeviceName != null) {
            mTxtDeviceName.setText(strText);
        }
    }

    protected void setMovieName(String strText) {
        if (mTxtMovieName != null) {
            mTxtMovieName.setText(strText);
        }
    }

    /**
     * Stopping the web server runs in the background while the activity finishes at once, without
     * waiting for it.
     */
    protected void onExit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ControlPointWrap.getInstance().stopPlay();
            }
        }).start();
        getActivity().finish();
    }

    /**
     * 获取播放列表
     */
    public ArrayList<String> getDataSources() {
        return mDataSources;
    }

    /**
     * 设置播放列表
     */
    public void setDataSources(ArrayList<String> datas) {
        this.mDataSources = datas;
    }

    /**
     * 设置媒体播放类型
     */
    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * 切换到下一集
     */
    public boolean nextStage() {
        // Moves the shared control data one playlist entry forward. With three entries, index 1
        // becomes 2 and takes that URL, with its file name as the title; at index 2 it shows the
        // last-stage toast and returns false. The object is changed in place, and with no control
        // data it returns false without a toast.
        boolean bCan = false;
        ControlInputData data = getControlData();
        if (data != null) {
            int nIndex = data.mIndex;
            ArrayList<String> dataSources = getDataSources();
            if (dataSources != null && nIndex >= 0 && (nIndex + 1) < dataSources.size()) {
                data.mIndex++;
                data.mPlayUrl = dataSources.get(data.mIndex);
                data.mFilmName = FileUtils.getFileName(data.mPlayUrl);
                setControlData(data);
                bCan = true;
            } else {
                ToastUtils.show(R.string.clink_last_stage);
            }
        }
        return bCan;
    }

    /**
     * 切换到上一集
     */
    public boolean prevStage() {
        // Same as nextStage, but one step back. Index 0, or an index beyond the list, returns
        // false with the first-stage toast.
        boolean bCan = false;
        ControlInputData data = getControlData();
        if (data != null) {
            int nIndex = data.mIndex;
            ArrayList<String> dataSources = getDataSources();
            if (dataSources != null && nIndex > 0 && nIndex < dataSources.size()) {
                data.mIndex--;
                data.mPlayUrl = dataSources.get(data.mIndex);
                data.mFilmName = FileUtils.getFileName(data.mPlayUrl);
                setControlData(data);
                bCan = true;
            } else {
                ToastUtils.show(R.string.clink_first_stage);
            }
        }
        return bCan;
    }

    /**
     * 获取媒体信息
     */
    private String getMediaInfo(String strFile) {
        // Reads title, album, artist, composer and year from the file and formats them with
        // clink_media_info in that order; a missing field becomes two spaces.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(strFile);
        String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);//标题
        String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);//艺术家
        String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);//年份
        String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);//专辑
        String composer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);//作曲
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return TextUtil.getString(R.string.clink_media_info, title != null ? title : "  ", album != null ? album : "  ", artist != null ? artist : "  ", composer != null ? composer : "  ", year != null ? year : "  ");
    }

    private String getMediaDu(String strFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(strFile);
        String diration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获取时长信息
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return diration;
    }


    protected boolean IsCanDlink(String strPath) {
        return false;
    }

    /***
     * 调用该函数前，请确保nCurPos,nMediaDuration的有效性
     ***/

    public boolean isPlayEnd(int nCurPos, int nMediaDuration) {
        // True for a position of 0 with a known duration, or for a position within the last 5
        // seconds up to the duration. With 2730 s, 2725 to 2730 count as ended and 2724 does not,
        // and -1, meaning no position yet, never does.
        return (nCurPos > -1) && (((nCurPos == 0) && (nMediaDuration > 0)) || ((nCurPos >= (nMediaDuration - 5)) && nCurPos <= nMediaDuration));
    }

}
