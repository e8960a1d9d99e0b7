/*
 * Robolectric tests of MainActivity, each run on a fresh EventBus and a mine-info URL that no
 * server answers, unless the test starts its own server. Screens come from startMain, and tearDown
 * ends any the test left alive, stops the server kept in mServer and puts the URL back. The screen
 * is driven the way the app drives it: by tab and pager selection, by posted CastEvent and
 * AppEvent messages, and by permission results handed straight to onRequestPermissionsResult. Each
 * route is checked through the intent it starts, or the toast, sticky event or fragment it leaves
 * behind.
 */
package com.melvabex.cast.main;

import static com.melvabex.cast.main.MainTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.apps.AppsFragment;
import com.melvabex.cast.apps.FileInfo;
import com.melvabex.cast.clink.CLinkControlActivity;
import com.melvabex.cast.clink.ImageViewerActivity;
import com.melvabex.cast.splash.SplashActivity;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.event.AppEvent;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.standin.MineInfoServer;
import com.solletec.so.common.model.MineResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The main screen: its tabs, the mine info and red dot, and the routes to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Holds every screen a test starts, including the second launcher screen in the routes test,
     * so tearDown can end the ones still alive.
     */
    private final List<ActivityController<MainActivity>> mMains = new ArrayList<>();
    /**
     * Only the cache test sets this, to the server it runs; tearDown stops it.
     */
    private MineInfoServer mServer;

    @Before
    public void setUp() throws Exception {
        // Without its own server a test gets no mine info, so in the tabs test the red dot stays
        // hidden.
        MainTestSupport.freshEventBus();
        MainTestSupport.useMineServer(MainTestSupport.deadServerUrl());
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : mMains) {
            // Skips the cache test's first screen, which that test already destroyed.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        if (mServer != null) mServer.stop();
        // Puts the mine server URL back to the fixed base address once the test is over.
        MainTestSupport.useMineServer("https://api.mineapi.example/");
    }

    private MainActivity startMain() {
        // setup takes the activity through create, start and resume, so the tabs and pager exist
        // when it returns.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mMains.add(c);
        return c.get();
    }

    private static View tabView(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // Each tab's look is checked on its custom view, not on the TabLayout's own text.
        return tabs.getTabAt(index).getCustomView();
    }

    private static void assertTab(MainActivity main, int index, int title, int color, int size, int icon) {
        Resources res = main.getResources();
        View v = tabView(main, index);
        TextView tv = v.findViewById(R.id.tv_title);
        assertEquals(res.getString(title), tv.getText().toString());
        assertEquals(res.getColor(color), tv.getCurrentTextColor());
        assertEquals(res.getDimension(size), tv.getTextSize(), 0.01f);
        ImageView img = v.findViewById(R.id.tv_image);
        // Compares constant states because getDrawable returns a new Drawable on each call; equal
        // states mean the same resource.
        assertEquals(res.getDrawable(icon).getConstantState(), img.getDrawable().getConstantState());
    }

    private static int redDot(MainActivity main) {
        // The red dot sits on the third tab, the mine tab.
        return tabView(main, 2).findViewById(R.id.img_red_point).getVisibility();
    }

    @Test
    public void tabsShowTheirViewsAndFollowTheSelection() throws Exception {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Three tabs, one for each page of the pager's adapter.
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertTab(main, 0, R.string.nav_home, R.color.colorBlue, R.dimen.nav_selected_text_size, R.drawable.ic_casttotv_blue);
        assertTab(main, 1, R.string.nav_apps, R.color.colorBlack, R.dimen.nav_text_size, R.drawable.ic_apps_black);
        assertTab(main, 2, R.string.nav_mine, R.color.colorBlack, R.dimen.nav_text_size, R.drawable.ic_mine_black);
        assertEquals(View.GONE, redDot(main));

        // Selecting a tab moves the pager; runFor gives the change time before the checks.
        tabs.getTabAt(2).select();
        MainTestSupport.runFor(100);
        assertEquals(2, pager.getCurrentItem());
        assertTab(main, 0, R.string.nav_home, R.color.colorBlack, R.dimen.nav_text_size, R.drawable.ic_casttotv_black);
        assertTab(main, 2, R.string.nav_mine, R.color.colorBlue, R.dimen.nav_selected_text_size, R.drawable.ic_mine_blue);

        // The other way round: moving the pager selects the tab and restyles both tabs.
        pager.setCurrentItem(1);
        MainTestSupport.runFor(100);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTab(main, 1, R.string.nav_apps, R.color.colorBlue, R.dimen.nav_selected_text_size, R.drawable.ic_apps_blue);
        assertTab(main, 2, R.string.nav_mine, R.color.colorBlack, R.dimen.nav_text_size, R.drawable.ic_mine_black);
    }

    @Test
    public void mineInfoIsCachedAndTheRedDotFollowsTheShareInfo() throws Exception {
        // The server is started before the screen and released only after the screen is up; the
        // request count of 1 then shows the screen asked once.
        MainTestSupport.HeldMineServer server = MainTestSupport.startHeldMineServer(new File(MineInfoServer.DEFAULT_DATA));
        mServer = server;
        MainActivity main = startMain();
        server.release();
        await("the red dot", 5000, () -> redDot(main) == View.VISIBLE);
        assertEquals(1, server.getRequestCount());
        // The reply is cached in file MINE_FILE under key MINE_SAVE; its privacy link is this
        // server's base URL plus privacy.html, so the cache holds this server's reply.
        MineResponse cached = ResponseDataUtil.readListFromLocal(mApp, "MINE_FILE", "MINE_SAVE", MineResponse.class);
        assertEquals(server.getBaseUrl() + "privacy.html", cached.getOthers().getPrivacypolicy());
        // first run still on: the server's reply (MSG_APP_SHOWCOPYRIGHT) brings the privacy prompt,
        // without links
        PrivacyTipsFragment privacy = await("the privacy prompt", 2000, () -> (PrivacyTipsFragment)
                main.getSupportFragmentManager().findFragmentByTag("PrivacyTipsFragment"));
        // The prompt that the server's reply brings carries no arguments.
        assertNull(privacy.getArguments());
        // Ends the first screen and its server before the second run reads the cache.
        mMains.get(0).pause().stop().destroy();
        server.stop();

        // a reply without the info (an unknown product): the cached copy gives the red dot, and no
        // privacy prompt comes
        File noProducts = File.createTempFile("mine-info", ".json");
        noProducts.deleteOnExit();
        // The second reply has an empty products map, so any mine info can only come from the
        // cache written above.
        Files.write(noProducts.toPath(), "{\"products\":{}}".getBytes(StandardCharsets.UTF_8));
        server = MainTestSupport.startHeldMineServer(noProducts);
        mServer = server;
        MainActivity again = startMain();
        server.release();
        await("the red dot from the cache", 5000, () -> redDot(again) == View.VISIBLE);
        // Still one request, but with no info in the reply no privacy prompt is added.
        assertEquals(1, server.getRequestCount());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PrivacyTipsFragment"));

        // A sticky MSG_APP_SHOWPOINT event switches the dot directly: false hides it, and true
        // shows it again after runFor.
        EventBus.getDefault().postSticky(new AppEvent(AppMessage.MSG_APP_SHOWPOINT, Boolean.FALSE));
        MainTestSupport.runFor(50);
        assertEquals(View.GONE, redDot(again));
        EventBus.getDefault().postSticky(new AppEvent(AppMessage.MSG_APP_SHOWPOINT, Boolean.TRUE));
        MainTestSupport.runFor(50);
        assertEquals(View.VISIBLE, redDot(again));
    }

    @Test
    public void routesReachTheOtherScreens() throws Exception {
        // The first-run flag is saved as off before the screen starts; the cache test shows that
        // with it on, the server's reply brings the privacy prompt.
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(mApp, "KEY_FIRSTRUN", false);
        MainActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);

        // MSG_START_SEARCHDEVICE: the audio permissions first, then the device search for
        // MSG_START_SCREENCAPTURE
        MainTestSupport.setGranted(Manifest.permission.RECORD_AUDIO, false);
        // With RECORD_AUDIO denied, the search first asks for both audio permissions under request
        // code 2 and starts nothing else.
        EventBus.getDefault().post(new CastEvent(AppMessage.MSG_START_SEARCHDEVICE, null));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        // Robolectric records the permission request as a started activity; taking it here leaves
        // the later checks seeing only what the results start.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS},
                asked.requestedPermissions);
        // One denied result out of two is enough for the no_permission toast and no device search.
        main.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        main.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both granted, the device search opens, and BUNDLE_DEVICE_INPUTMSGTYPE tells it to
        // go on to screen capture.
        Intent search = shadow.getNextStartedActivity();
        assertEquals(DevicesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(AppMessage.MSG_START_SCREENCAPTURE, search.getIntExtra("BUNDLE_DEVICE_INPUTMSGTYPE", 0));

        // MSG_CLINK_VIDEO / MSG_CLINK_MUSIC: a file of the media tab goes to the player with its list
        AppsFragment apps = null;
        // The media tab is found among the fragments the pager added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppsFragment) apps = (AppsFragment) f;
        }
        assertNotNull(apps);
        // Gives the tab time to load before its first file fragment's list is filled by hand.
        MainTestSupport.runFor(300);
        FileInfo video = new FileInfo();
        video.filePath = "/sdcard/Movies/holiday.mp4";
        // The video is put into the list directly; /sdcard/Movies/holiday.mp4 does not exist on
        // disk in the test.
        apps.getFileFragmentBase(0).getDatas().add(video);
        EventBus.getDefault().post(new CastEvent(AppMessage.MSG_CLINK_VIDEO, new CastData(null, video.filePath)));
        Intent player = shadow.getNextStartedActivity();
        assertEquals(CLinkControlActivity.class.getName(), player.getComponent().getClassName());
        ControlInputData input = (ControlInputData) player.getSerializableExtra(AppConstant.INTENT_PARAM_CONTROL_INPUT_DATA);
        assertEquals(video.filePath, input.mPlayUrl);
        // The film name is the path's last segment, holiday.mp4.
        assertEquals("holiday.mp4", input.mFilmName);
        assertEquals(AppConstant.CastMeidaType.CMT_Video, input.mMediaType);
        // The route also leaves the list behind as a sticky MSG_CLINK_VIDEO_DATAS event.
        CastEvent list = EventBus.getDefault().getStickyEvent(CastEvent.class);
        assertEquals(AppMessage.MSG_CLINK_VIDEO_DATAS, list.mMsgType);

        // This music path is in no list, so it gets the clink_file_notexist toast and no player.
        EventBus.getDefault().post(new CastEvent(AppMessage.MSG_CLINK_MUSIC, new CastData(null, "/sdcard/Music/none.mp3")));
        assertEquals(main.getString(R.string.clink_file_notexist), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // MSG_CLINK_IMAGE: an image index goes to the image viewer
        EventBus.getDefault().post(new CastEvent(AppMessage.MSG_CLINK_IMAGE, new CastData(null, 3)));
        // The image index, 3, reaches the viewer unchanged as INTENT_PARAM_IMAGE_VIEWER_INDEX, and
        // the sticky event then holds MSG_CLINK_IMAGE_DATAS.
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getIntExtra(AppConstant.INTENT_PARAM_IMAGE_VIEWER_INDEX, -1));
        assertEquals(AppMessage.MSG_CLINK_IMAGE_DATAS, EventBus.getDefault().getStickyEvent(CastEvent.class).mMsgType);

        // MSG_SHARE_APP: the share panel
        EventBus.getDefault().post(new CastEvent(AppMessage.MSG_SHARE_APP, null));
        // The share panel sits on the platform FragmentManager, not the support one;
        // executePendingTransactions commits it so the lookup by tag finds it.
        main.getFragmentManager().executePendingTransactions();
        assertNotNull(main.getFragmentManager().findFragmentByTag("sharePanel"));

        // MSG_APP_REBOOT: the app starts again from its launcher
        EventBus.getDefault().post(new AppEvent(AppMessage.MSG_APP_REBOOT, null));
        // The reboot starts SplashActivity with CLEAR_TOP and REBOOT set to reboot, and the main
        // screen finishes.
        Intent reboot = shadow.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), reboot.getComponent().getClassName());
        assertEquals("reboot", reboot.getStringExtra("REBOOT"));
        assertTrue((reboot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());

        // a second launcher intent does not open a second main screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Built but not yet created, so the shadow can report that it is not the task root before
        // onCreate runs; the screen then finishes itself during create.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, launcher);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        mMains.add(second);
        assertTrue(second.get().isFinishing());
    }
}
