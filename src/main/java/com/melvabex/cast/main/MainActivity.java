/*
 * Main screen of a casting app: it hosts three tab pages (home, apps, mine) in a ViewPager and
 * handles the app and cast events that arrive on the event bus. Screen casting runs through it. A
 * permission check opens the device search, and the chosen device comes back as
 * MSG_START_SCREENCAPTURE. A lazily created DisplayRecordManager then requests projection and
 * later pushes an RTSP stream to the TV, and stopRtsp resets everything. File casting events look
 * up the picked item in an AppsFragment page, launch a player or viewer, and post the page's data
 * as a sticky event. At start it fetches the user config from the server or its cached copy, which
 * drives the share red dot and the first-run privacy tips.
 */
package com.melvabex.cast.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.apps.AppsFragment;
import com.melvabex.cast.apps.FileExplorerFragmentBase;
import com.melvabex.cast.displayservices.DisplayRecordManager;
import com.melvabex.cast.home.CountDownDialog;
import com.melvabex.cast.home.MainHomeFragment;
import com.melvabex.cast.mine.MineFragment;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.AppUtil;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.base.BaseFragment;
import com.melvabex.comm.event.AppEvent;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.comm.model.CommonRequest;
import com.melvabex.comm.share.AppShareUtil;
import com.melvabex.comm.share.SharePanelFragment;
import com.melvabex.comm.util.DimensUtil;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.util.UtilBase;
import com.melvabex.cybergaragelib.upnp.Device;
import com.solletec.so.api.ApiUtil;
import com.solletec.so.common.model.MineResponse;
import com.solletec.so.common.model.MineResponseShareinfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity
{
    /**
     * Tab positions; they index mTitles, mIcons, mSelectedIcons and mFragmentList, so they must
     * follow the order in which initDatas adds items.
     */
    private static final int TAB_MAIN_INDEX = 0;
    private static final int TAB_APPS_INDEX = 1;
    private static final int TAB_MINE_INDEX = 2;

    private TabLayout mMainTab;
    private ViewPager mMainViewPager;
    private HomeViewPagerAdapter mAdapter;
    /**
     * Parallel lists filled in initDatas; entry i of each list belongs to tab i.
     */
    private List<BaseFragment> mFragmentList;
    private List<Drawable> mIcons;
    private List<Drawable> mSelectedIcons;
    private List<String> mTitles;

    private MainHomeFragment mMainHomeFragment;
    private AppsFragment mAppsFragment;
    private MineFragment mMineFragment;

    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;

    /**
     * Set in initConfig from the server or cached response; while it is null, no red dot message
     * is sent and no share toast is shown.
     */
    private MineResponseShareinfo mShareInfo = null;
    /**
     * Also read by onResume through initShowState to choose between the ready and recording
     * states.
     */
    private DisplayRecordManager mDisplayRecordMgr;
    /**
     * Name of the TV currently receiving the screen; set on capture start, cleared to "" by
     * stopRtsp and carried across recreation through the saved instance state.
     */
    private String mCurDeviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        Intent srcIntent = getIntent();
        LogUtil.d("intent.getFlags()=" + srcIntent.getFlags());
        // When the launching intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set, this instance finishes
        // and returns before any view, data or network setup.
        boolean bDestroy = ((srcIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
        if (bDestroy)
        {
            finish();
            return;
        }

        // The finish() inside avoidLauncherAgain only returns from that helper, so the setup steps
        // below still run for that instance.
        avoidLauncherAgain();
        initViews();
        initDatas();
        // Must follow initViews and initDatas, because it needs the TabLayout, the ViewPager and
        // the filled lists.
        setupTabFragment();

        // Asynchronous; its callback runs later and posts the red dot, privacy tips and
        // main-loaded events.
        requestMineInfo();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here, paired with unregistering in onDestroy, means the subscriber methods
        // below receive events only once the activity has resumed.
        HermesEventBusUtils.register(this);
        // Re-applies the home state because showMainHomeState ignores updates while the home
        // fragment is not visible, for example while the task sat in the background during a
        // capture.
        initShowState();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        HermesEventBusUtils.unregister(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int nRequestCode , int nResultCode , Intent data)
    {
        super.onActivityResult(nRequestCode , nResultCode , data);
        // Results of the share apps (AppShareUtil request codes 1001-1005) record the share.
        if (nRequestCode >= 1001 && nRequestCode <= 1005)
        {
            onShareResult(Activity.RESULT_OK == nResultCode);
            return;
        }
        // Other results only count on RESULT_OK; cancelled or failed results reach neither handler
        // below.
        if (Activity.RESULT_OK != nResultCode) return;
        // Each handler receives the result only if it has been created.
        if (null != mDisplayRecordMgr) mDisplayRecordMgr.onActivityResult(nRequestCode , nResultCode , data);
        if (null != mCallbackManager) mCallbackManager.onActivityResult(nRequestCode , nResultCode , data);
    }

    private void initShowState()
    {
        // No manager, or one that is not recording, gives the ready state; the device name is
        // pushed only while recording, using the value kept in mCurDeviceName.
        if (null == mDisplayRecordMgr || !mDisplayRecordMgr.isRecording())
        {
            showMainHomeState(MainHomeFragment.ScreenShowState.SCREEN_READY);
        }
        else
        {
            showMainHomeState(MainHomeFragment.ScreenShowState.SCREEN_RECORDING);
            if (null != mMainHomeFragment) mMainHomeFragment.setDeviceName(mCurDeviceName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event)
    {
        switch (event.mMsgType)
        {
            case AppMessage.MSG_APP_SHOWPOINT:
            {
                // The payload is a Boolean that shows or hides the mine tab's red dot; a null
                // payload leaves the dot unchanged.
                if (null == event.mMsgData) break;
                final boolean bShow = Boolean.class.cast(event.mMsgData);
                showRedPoint(TAB_MINE_INDEX , bShow ? View.VISIBLE : View.GONE);
                break;
            }
            case AppMessage.MSG_APP_SHOWCOPYRIGHT:
            {
                // The privacy tips show only while KEY_FIRSTRUN in the OKCAST_SETTINGS store is
                // true; a missing key defaults to true, so a fresh install shows them.
                SharedPreferencesUtil sp = SharedPreferencesUtil.instance("OKCAST_SETTINGS");
                // privacy
                boolean bFirstTimeRun = Boolean.class.cast(sp.getData(this , "KEY_FIRSTRUN" , true));
                if (!bFirstTimeRun) break;
                PrivacyTipsFragment df = new PrivacyTipsFragment();
                df.showAllowingStateLoss(getSupportFragmentManager() , "PrivacyTipsFragment");
                break;
            }
            case AppMessage.MSG_APP_REBOOT:
            {
                // Capture is stopped and the device name cleared before the app's own launch
                // intent starts again with FLAG_ACTIVITY_CLEAR_TOP and a REBOOT extra; this
                // instance then finishes.
                stopRtsp();
                Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT" , "reboot");
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastEvent(CastEvent event)
    {
        switch (event.mMsgType)
        {
            case AppMessage.MSG_CLINK_DISCONNECTED:
            {
                stopRtsp();
                // When the payload is an Integer, it is a string resource id shown as the home
                // tip; any other payload only stops the capture.
                if ((event.mMsgData instanceof Integer) && (null != mMainHomeFragment))
                {
                    mMainHomeFragment.setTips(TextUtil.getString(Integer.class.cast(event.mMsgData)));
                }
                break;
            }
            case AppMessage.MSG_STOP_SCREENCAPTURE:
            // Stop and error share the same reset: home back to ready, recording stopped, device
            // name cleared.
            case AppMessage.MSG_RTSP_ONERROR:
            {
                stopRtsp();
                break;
            }
            case AppMessage.MSG_START_SCREENCAPTURE:
            {
                final CastData data = CastData.class.cast(event.mMsgData);
                if (null == data) break;
                // Created lazily on the first MSG_START_SCREENCAPTURE event and reused afterwards;
                // stopRtsp stops recording but keeps the instance.
                if (null == mDisplayRecordMgr) mDisplayRecordMgr = new DisplayRecordManager(MainActivity.this);
                // Every start asks for projection again, even when a manager already exists.
                mDisplayRecordMgr.requestMediaProject();
                // Only a Device payload updates the name; otherwise the previous name is shown,
                // which is "" after stopRtsp.
                if (data.mDevice instanceof Device)
                {
                    final Device dv = Device.class.cast(data.mDevice);
                    if (null != dv) mCurDeviceName = dv.getFriendlyName();
                }
                if (null != mMainHomeFragment) mMainHomeFragment.setDeviceName(mCurDeviceName);
                break;
            }
            case AppMessage.MSG_RESPONSE_RTSP_ADDR:
            {
                // The payload is the RTSP address string; it is passed on unchanged, null
                // included.
                final String strPlayAddr = (String)event.mMsgData;
                if (null != mMainHomeFragment) mMainHomeFragment.setPlayAddr(strPlayAddr);
                break;
            }
            case AppMessage.MSG_START_SCREEN2CLINK:
            {
                // The string payload is the stream address the TV should play.
                final String strAddr = (String)event.mMsgData;
                if (null != mMainHomeFragment) mMainHomeFragment.setTips(TextUtil.getString(R.string.cast_phone_tip));
                // Without a manager, or with a null or empty address, nothing is cast, but the tip
                // and the countdown dialog still appear; the countdown callback then returns early
                // as well.
                if (null != mDisplayRecordMgr && null != strAddr && !strAddr.isEmpty())
                {
                    mDisplayRecordMgr.castRTSP2TV(strAddr , TextUtil.getString(R.string.castscreen_film_name));
                }
                CountDownDialog dialog = new CountDownDialog();
                dialog.setCallback(new CountDownDialog.CountDownCallback()
                {
                    @Override
                    public void onCountDownDone(boolean bMuteMicroPhone)
                    {
                        if (null == mDisplayRecordMgr || null == strAddr || strAddr.isEmpty()) return;
                        // The whole task goes to the background before the microphone choice from
                        // the dialog is applied; the home page then mirrors that choice.
                        moveTaskToBack(true);
                        if (bMuteMicroPhone)
                        {
                            mDisplayRecordMgr.muteMicroPhone();
                        }
                        else
                        {
                            mDisplayRecordMgr.unMuteMicroPhone();
                        }
                        if (null != mMainHomeFragment) mMainHomeFragment.setMicroPhone(bMuteMicroPhone);
                    }
                });
                dialog.showAllowingStateLoss(getSupportFragmentManager() , "CountDownDialog");
                break;
            }
            case AppMessage.MSG_SCREEN_RECORDING:
            {
                showMainHomeState(MainHomeFragment.ScreenShowState.SCREEN_RECORDING);
                break;
            }
            case AppMessage.MSG_SCREEN_RECORD_TIMER:
            {
                final String strTime = (String)event.mMsgData;
                if (null == strTime || null == mMainHomeFragment) break;
                mMainHomeFragment.setRecordTime(strTime);
                break;
            }
            case AppMessage.MSG_MUTE_SPEAKER:
            {
                // The payload is a Boolean: true closes the speaker and false opens it; without a
                // manager the event is ignored.
                final boolean bMute = Boolean.class.cast(event.mMsgData);
                if (null == mDisplayRecordMgr) break;
                if (bMute)
                {
                    mDisplayRecordMgr.closeSpeaker();
                }
                else
                {
                    mDisplayRecordMgr.openSpeaker();
                }
                break;
            }
            case AppMessage.MSG_MUTE_MICROPHONE:
            {
                // Same Boolean rule as MSG_MUTE_SPEAKER; only unmuting shows a toast.
                final boolean bMute = Boolean.class.cast(event.mMsgData);
                if (null == mDisplayRecordMgr) break;
                if (bMute)
                {
                    mDisplayRecordMgr.muteMicroPhone();
                }
                else
                {
                    mDisplayRecordMgr.unMuteMicroPhone();
                    ToastUtils.showLong(R.string.countdown_open_microphone);
                }
                break;
            }
            case AppMessage.MSG_SHARE_APP:
            {
                showSharePannel();
                break;
            }
            case AppMessage.MSG_START_SEARCHDEVICE:
            {
                // The device search needs both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS; if either
                // is missing, the request flow runs and onRequestPermissionsResult starts the
                // search after a grant.
                boolean bHas = hasPermissions();
                if (bHas)
                {
                    startSearchDevices();
                }
                else
                {
                    requestPermissions();
                }
                break;
            }
			case AppMessage.MSG_CLINK_VIDEO:
			{
                // The payload's mData names the file. An Integer is used as the list index, and a
                // String is looked up with findIndex. Any other type leaves nIndex at -1, which
                // shows the not-exist toast.
                CastData cd = CastData.class.cast(event.mMsgData);
                if (null == cd)
                {
                    break;
                }
                int nIndex = -1;
                // The AppsFragment pages TAB_APPS_VIDEOS, TAB_APPS_IMAGES and TAB_APPS_MUSIC are
                // read for video, image and audio respectively, matching the media type set below.
                FileExplorerFragmentBase fragment =
                        mAppsFragment.getFileFragmentBase(AppsFragment.TAB_APPS_VIDEOS);
                if (cd.mData instanceof Integer)
                {
                    nIndex = Integer.class.cast(cd.mData).intValue();
                }
                else if (cd.mData instanceof String)
                {
                    nIndex = fragment.getDatas().findIndex(String.class.cast(cd.mData));
                }
                if (nIndex < 0 || null == fragment)
                {
                    ToastUtils.show(R.string.clink_file_notexist);
                    break;
                }

                // The chosen item's path serves both as the play URL and, through
                // FileUtils.getFileName, as the title; mIndex gives the item's position within the
                // list posted below.
                String strPath = fragment.getDatas().getItem(nIndex).filePath;
                ControlInputData data = new ControlInputData();
                data.mIndex = nIndex;
                data.mPlayUrl = strPath;
                data.mFilmName = FileUtils.getFileName(strPath);
                data.mResourceMode = 0;
                // The media type and UPnP class mark the item as video; MSG_CLINK_MUSIC builds the
                // same object with audio values.
                data.mMediaType = AppConstant.CastMeidaType.CMT_Video;
                data.mUPnPClass = "object.item.videoItem.movie";
                GoActivityUtil.goCLinkActivity(this , data);
                // Posted sticky after the launch, so the player still receives the full video file
                // list when it subscribes after it starts.
                CastEvent et = new CastEvent(AppMessage.MSG_CLINK_VIDEO_DATAS ,
					fragment.getDatas().toFileList());
                EventBus.getDefault().postSticky(et);
                break;
			}
            case AppMessage.MSG_CLINK_IMAGE:
            {
                CastData cd = CastData.class.cast(event.mMsgData);
                if (null == cd)
                {
                    break;
                }

                // Unlike MSG_CLINK_VIDEO and MSG_CLINK_MUSIC, this payload must be an Integer; any
                // other type throws ClassCastException.
                int nIndex = Integer.class.cast(cd.mData).intValue();
                // A negative index ends here silently, without the toast that the video and music
                // cases show.
                if (nIndex < 0)
                {
                    break;
                }
                // The image viewer gets only the index; the data itself follows as the sticky
                // MSG_CLINK_IMAGE_DATAS event, which carries the fragment's data object rather than
                // a file list.
                GoActivityUtil.goImageViewerActivity(this , nIndex , "object.item.imageItem.photo");
                FileExplorerFragmentBase fragment =
                        mAppsFragment.getFileFragmentBase(AppsFragment.TAB_APPS_IMAGES);
                CastEvent et = new CastEvent(AppMessage.MSG_CLINK_IMAGE_DATAS ,
                        fragment.getDatas());
                EventBus.getDefault().postSticky(et);
                break;
            }
            case AppMessage.MSG_CLINK_MUSIC:
            {
                CastData cd = CastData.class.cast(event.mMsgData);
                if (null == cd)
                {
                    break;
                }
                Device dv = Device.class.cast(cd.mDevice);
                int nIndex = -1;
                // Same lookup rules as MSG_CLINK_VIDEO, applied to the music page.
                FileExplorerFragmentBase fragment =
                        mAppsFragment.getFileFragmentBase(AppsFragment.TAB_APPS_MUSIC);
                if (cd.mData instanceof Integer)
                {
                    nIndex = Integer.class.cast(cd.mData).intValue();
                }
                else if (cd.mData instanceof String)
                {
                    nIndex = fragment.getDatas().findIndex(String.class.cast(cd.mData));
                }
                if (nIndex < 0 || null == fragment)
                {
                    ToastUtils.show(R.string.clink_file_notexist);
                    break;
                }

                String strPath = fragment.getDatas().getItem(nIndex).filePath;
                ControlInputData data = new ControlInputData();
                data.mIndex = nIndex;
                data.mPlayUrl = strPath;
                data.mFilmName = FileUtils.getFileName(strPath);
                data.mResourceMode = 0;
                data.mMediaType = AppConstant.CastMeidaType.CMT_Audio;
                data.mUPnPClass = "object.item.audioItem.musicTrack";
                GoActivityUtil.goCLinkActivity(this , data);
                // As with videos, the music file list is posted sticky so the launched player can
                // pick it up after it starts.
                CastEvent et = new CastEvent(AppMessage.MSG_CLINK_MUSIC_DATAS ,
                        fragment.getDatas().toFileList());
                EventBus.getDefault().postSticky(et);
                break;
            }
        }
    }

    private void initViews()
    {
        // These two views are later used by setupTabFragment, selectTabLayout and showRedPoint.
        mMainTab = (TabLayout)findViewById(R.id.tab_main);
        mMainViewPager = (ViewPager)findViewById(R.id.vp_main);
    }

    private void initDatas()
    {
        // Titles, unselected icons, selected icons and fragments are all added in the same home,
        // apps, mine order.
        mTitles = new ArrayList<>();
        mTitles.add(TextUtil.getString(R.string.nav_home));
        mTitles.add(TextUtil.getString(R.string.nav_apps));
        mTitles.add(TextUtil.getString(R.string.nav_mine));

        mIcons = new ArrayList<>();
        mIcons.add(getResources().getDrawable(R.drawable.ic_casttotv_black));
        mIcons.add(getResources().getDrawable(R.drawable.ic_apps_black));
        mIcons.add(getResources().getDrawable(R.drawable.ic_mine_black));

        mSelectedIcons = new ArrayList<>();
        mSelectedIcons.add(getResources().getDrawable(R.drawable.ic_casttotv_blue));
        mSelectedIcons.add(getResources().getDrawable(R.drawable.ic_apps_blue));
        mSelectedIcons.add(getResources().getDrawable(R.drawable.ic_mine_blue));

        mFragmentList = new ArrayList<>();
        // The home and apps fragments are kept in fields because events drive them; the mine
        // fragment is only added to the list.
        mMainHomeFragment = new MainHomeFragment();
        mAppsFragment = new AppsFragment();
        mFragmentList.add(mMainHomeFragment);
        mFragmentList.add(mAppsFragment);
        mFragmentList.add(new MineFragment());
    }

    /**
     * avoid launch main activity again, when main activity already launched.
     */
    private void avoidLauncherAgain()
    {
        // Acts only when this activity is not the task root and was started by a launcher MAIN
        // intent, such as the app icon tapped while the task already holds other activities.
        if (!isTaskRoot())
        {
            Intent mainIntent = getIntent();
            if (mainIntent != null)
            {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action))
                {
                    finish();
                    return;
                }
            }
        }
    }

    private void setupTabFragment()
    {
        for (int i = 0; i < mTitles.size(); i++)
        {
            TabLayout.Tab tab = mMainTab.newTab();
            mMainTab.addTab(tab , false);
        }
        mAdapter = new HomeViewPagerAdapter(getSupportFragmentManager() , mFragmentList , mTitles);
        mMainViewPager.setAdapter(mAdapter);
        // setupWithViewPager fills the tabs from the adapter's pages and titles and keeps tab and
        // page selection in step.
        mMainTab.setupWithViewPager(mMainViewPager);
        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mMainTab));

        // A selected tab gets blue text, the blue icon and the larger size; an unselected tab gets
        // black text, the black icon and the normal size; icons are picked by tab position.
        mMainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                setTabView(tab , getResources().getColor(R.color.colorBlue) , mSelectedIcons.get(tab.getPosition()) , R.dimen.nav_selected_text_size);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                setTabView(tab , getResources().getColor(R.color.colorBlack) , mIcons.get(tab.getPosition()) , R.dimen.nav_text_size);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Custom views are attached after the tabs are bound to the pager, so tab i gets title i
        // and icon i.
        for (int i = 0; i < mMainTab.getTabCount(); i++)
        {
            mMainTab.getTabAt(i).setCustomView(getTabView(i));
        }
        // Starts on the home tab.
        selectTabLayout(TAB_MAIN_INDEX);
    }

    private View getTabView(int position)
    {
        // Inflated without a parent; the tab attaches it through setCustomView. Icons start
        // unselected, and setTabView applies the selection styling.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_custom , null);
        TextView tv = (TextView)view.findViewById(R.id.tv_title);
        tv.setText(mTitles.get(position));
        AppCompatImageView img = (AppCompatImageView)view.findViewById(R.id.tv_image);
        if (img != null)
        {
            img.setImageDrawable(mIcons.get(position));
        }
        return view;
    }

    private void setTabView(TabLayout.Tab tab , int nTextColor , Drawable image , int nTextDimens)
    {
        // Tabs that have no custom view yet are left untouched.
        if (tab == null || tab.getCustomView() == null) return;
        View v = tab.getCustomView();
        TextView tv = (TextView)v.findViewById(R.id.tv_title);
        if (tv != null)
        {
            tv.setTextColor(nTextColor);
            // The size is set in raw pixels from DimensUtil.getDimens, so no further sp scaling is
            // applied.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensUtil.getDimens(nTextDimens));
        }

        final AppCompatImageView img = (AppCompatImageView)v.findViewById(R.id.tv_image);
        if (img != null)
        {
            img.setImageDrawable(image);
        }
    }

    private void selectTabLayout(int nIndex)
    {
        // Calling setCurrentItem on the page already shown (0 on a fresh pager) brings no page
        // change, so onTabSelected may not fire; the tab is therefore styled directly below.
        mMainViewPager.setCurrentItem(nIndex);
        TabLayout.Tab tab = mMainTab.getTabAt(nIndex);
        if (tab == null) return;
        tab.getCustomView().setSelected(true);
        setTabView(tab , getResources().getColor(R.color.colorBlue),mSelectedIcons.get(tab.getPosition()) , R.dimen.nav_selected_text_size);
    }

    private void showMainHomeState(MainHomeFragment.ScreenShowState nState)
    {
        // Ignored while the home fragment is not visible; onResume calls initShowState to catch
        // up.
        if (null != mMainHomeFragment && mMainHomeFragment.isVisible()) mMainHomeFragment.showState(nState);
    }

    private void requestMineInfo()
    {
        // The request is built from this activity's common parameters; ApiUtil.getMine runs it and
        // reports to the callback.
        CommonRequest cr = AppUtil.Companion.buildCommonRequest(MainActivity.this);
        Callback<MineResponse> callback = new Callback<MineResponse>()
        {
            @Override
            public void onResponse(Call<MineResponse> call , Response<MineResponse> response)
            {
                final MineResponse data = response.body();
                // Success needs a body with code 0; that response is cached under MINE_FILE /
                // MINE_SAVE for later fallbacks and for the share panel text.
                if (null != data && 0 == data.getCode())
                {
                    boolean bSaved = ResponseDataUtil.save2Local(getBaseContext() , "MINE_FILE" , "MINE_SAVE" , data);
                    initConfig(data);
                    sendMsg2ShowPoint();
                    // MSG_APP_SHOWCOPYRIGHT is sent only from this branch, so the first-run privacy
                    // tips wait for a successful server response and never come from the cache.
                    sendMessage(AppMessage.MSG_APP_SHOWCOPYRIGHT , null);
                    // MSG_APP_MAINLOADED is posted sticky on every path, so listeners learn the
                    // main screen has loaded whether the data came from the server, the cache or
                    // nowhere.
                    HermesEventBusUtils.postSticky(new AppEvent(AppMessage.MSG_APP_MAINLOADED , null));
                    LogUtil.i("requestMineInfo::MainHomeActivity->requestDataFromServer , onResponse  bSaved = " + bSaved);
                }
                else
                {
                    // A non-success response falls back to the cached copy, as onFailure does; a
                    // null cache result is ignored by initConfig.
                    final MineResponse dlocal = ResponseDataUtil.readListFromLocal(getBaseContext() , "MINE_FILE" , "MINE_SAVE" , MineResponse.class);
                    initConfig(dlocal);
                    sendMsg2ShowPoint();
                    HermesEventBusUtils.postSticky(new AppEvent(AppMessage.MSG_APP_MAINLOADED , null));
                    LogUtil.i("requestMineInfo::MainHomeActivity->requestDataFromServer , onResponse , body is null , " + response.toString());
                }
            }

            @Override
            public void onFailure(Call<MineResponse> call , Throwable t)
            {
                final MineResponse data = ResponseDataUtil.readListFromLocal(getBaseContext() , "MINE_FILE" , "MINE_SAVE" , MineResponse.class);
                initConfig(data);
                sendMsg2ShowPoint();
                HermesEventBusUtils.postSticky(new AppEvent(AppMessage.MSG_APP_MAINLOADED , null));
                LogUtil.i("requestMineInfo::getMine ,onFailure  message = " + t.getMessage());
            }
        };
        ApiUtil.INSTANCE.getMine(cr , callback);
    }

    private void initConfig(MineResponse data)
    {
        // A response without share info keeps the earlier mShareInfo.
        if (null != data && null != data.getShareinfo())
        {
            mShareInfo = data.getShareinfo();
            sendMsg2ShowPoint();
        }
    }

    private void sendMsg2ShowPoint()
    {
        // Without share info no message is sent, so the red dot keeps its current visibility.
        if (null != mShareInfo)
        {
            // The interval from the share info feeds the flag, and MSG_APP_SHOWPOINT carries it to
            // onAppEvent, which shows or hides the red dot on the mine tab.
            boolean bRedPoint = AppUtil.Companion.isSuccessedShareExpire(getBaseContext() , mShareInfo.getPlay_rec_successed_interval());
            AppUtil.Companion.postStickyMessage(AppMessage.MSG_APP_SHOWPOINT , Boolean.valueOf(bRedPoint));
        }
    }

    private void sendMessage(int nMsgType , Object msgData)
    {
        AppEvent et = new AppEvent(nMsgType , msgData);
        // A plain post, not sticky: only subscribers registered at that moment receive it.
        HermesEventBusUtils.post(et);
    }

    private void showSharePannel()
    {
        final Activity activity = this;
        SharePanelFragment sharePanel = new SharePanelFragment();

        sharePanel.setOnShareListener(new SharePanelFragment.OnBtnClickListener()
        {
            @Override
            public void onClick(View view , String strName)
            {
                // The text is read from the cached config at click time; without a cache or share
                // info, the shared text is "".
                String strShareMsg = "";
                MineResponse mr = ResponseDataUtil.readListFromLocal(UtilBase.getAppContext() , "MINE_FILE" , "MINE_SAVE" , MineResponse.class);
                if (null != mr && null != mr.getShareinfo()) strShareMsg = mr.getShareinfo().getShare_app_desc();
                // Buttons are told apart by their name string; a name that matches none of these
                // shares nothing.
                if (strName.equals("share_weixin"))
                {
                    AppShareUtil.shareWeiXinFriend(activity , strShareMsg);
                }
                else if (strName.equals("share_qq"))
                {
                    AppShareUtil.shareQQFriend(activity , strShareMsg);
                }
                else if (strName.equals("SHARE_WEIXIN_MOMENTS"))
                {
                    AppShareUtil.shareWeiXinMoments(activity , "" , strShareMsg);
                }
                else if (strName.equals("share_weibo"))
                {
                    AppShareUtil.shareToSinaFriends(activity , null , strShareMsg);
                }
            }
        });
        sharePanel.show(getFragmentManager() , "sharePanel");
    }

    private void showRedPoint(final int nPosition , final int nVisible)
    {
        // Out-of-range positions, tabs without custom views and views without the red point image
        // are all skipped.
        if (nPosition < 0 || nPosition >= mMainTab.getTabCount()) return;
        TabLayout.Tab tab = mMainTab.getTabAt(nPosition);
        if (null == tab) return;
        final View v = tab.getCustomView();
        if (null == v) return;
        ImageView iv = (ImageView)v.findViewById(R.id.img_red_point);
        if (null != iv) iv.setVisibility(nVisible);
    }

    private void onShareResult(final boolean bSuccessed)
    {
        // The same timestamp is recorded for either outcome.
        long nTime = System.currentTimeMillis();
        if (bSuccessed)
        {
            // Success stores the time, resets the reject counter and re-evaluates the red dot with
            // the new time. Failure stores the time and increments the counter without touching
            // the dot.
            AppUtil.Companion.saveShareSuccessed(getBaseContext() , nTime);
            AppUtil.Companion.clearRejectShareTimes(getBaseContext());
            sendMsg2ShowPoint();
            if (null != mShareInfo) ToastUtils.showLong(mShareInfo.getShare_successed_tips());
            LogUtil.d("MainHomeActivity->onActivityResult , successed");
        }
        else
        {
            AppUtil.Companion.saveShareFailed(getBaseContext() , nTime);
            AppUtil.Companion.increaseRejectShareTimes(getBaseContext());
            if (null != mShareInfo) ToastUtils.showLong(mShareInfo.getShare_failed_tips());
            LogUtil.d("MainHomeActivity->onActivityResult , successed");
        }
    }

    private boolean hasPermissions()
    {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        // Android's PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR of both checks
        // stays 0 only when both permissions are granted; for example, 0 | -1 gives -1 and the
        // method returns false.
        int anyDenied = PackageManager.PERMISSION_GRANTED;
        anyDenied |= pm.checkPermission(Manifest.permission.RECORD_AUDIO, packageName);
        anyDenied |= pm.checkPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS, packageName);
        return anyDenied == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions()
    {
        final String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
        // A rationale is needed if either permission asks for one.
        boolean justRationale = false;
        for (String p : permissions)
        {
            justRationale |= shouldShowRequestPermissionRationale(p);
        }
        if (!justRationale)
        {
            // Request code 2 matches the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 2);
            return;
        }
        // With a rationale, the microphone explanation shows first. OK requests the same
        // permissions with code 2, while Cancel ends the flow with no search started.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.using_your_mic_to_record_audio))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        requestPermissions(permissions, 2);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        // Other request codes are ignored.
        switch (requestCode)
        {
            case 2:
            {
                // Same OR fold as hasPermissions: any -1 in grantResults makes the total non-zero
                // and counts as denied. An interrupted request has no results and counts as denied.
                int anyDenied = grantResults.length > 0 ? 0 : PackageManager.PERMISSION_DENIED;
                for (int r : grantResults)
                {
                    anyDenied |= r;
                }
                if (anyDenied == PackageManager.PERMISSION_GRANTED)
                {
                    // After a grant, the search starts just as when hasPermissions passed.
                    startSearchDevices();
                }
                else
                {
                    ToastUtils.show(TextUtil.getString(R.string.no_permission));
                }
                break;
            }
        }
    }

    private void startSearchDevices()
    {
        // The device search posts MSG_START_SCREENCAPTURE with the TV the user picks, which starts
        // the screen capture in onCastEvent.
        GoActivityUtil.goSearchDevices(this , AppMessage.MSG_START_SCREENCAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (null == outState) return;
        // The device name survives recreation, so initShowState can show it again while recording
        // continues.
        if (null != mCurDeviceName) outState.putString("RTSP_CURRENT_DEVICENAME" , mCurDeviceName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (null == savedInstanceState) return;
        // When the key is absent, getString returns null, leaving mCurDeviceName null rather than
        // "".
        mCurDeviceName = savedInstanceState.getString("RTSP_CURRENT_DEVICENAME");
    }

    private void stopRtsp()
    {
        // Called on disconnect, stop, RTSP error and reboot; it returns the home page to ready
        // before stopping the recording and clearing the name.
        showMainHomeState(MainHomeFragment.ScreenShowState.SCREEN_READY);
        if (null != mDisplayRecordMgr) mDisplayRecordMgr.stopRecord();
        mCurDeviceName = "";
    }
}
