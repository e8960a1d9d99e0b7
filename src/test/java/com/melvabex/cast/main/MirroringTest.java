package com.melvabex.cast.main;

import static com.melvabex.cast.main.MainTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.home.CountDownDialog;
import com.melvabex.cast.home.MainHomeFragment;
import com.melvabex.cast.rtspserver.RtspServerDisplay;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.standin.StandInTv;
import com.pedro.rtsp.utils.ConnectCheckerRtsp;

import ccom.melvabex.cast.displayservices.DisplayService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Mirroring the screen to the stand-in TV from the home tab, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MirroringTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInTv mTv;
    private ActivityController<MainActivity> mMain;
    private ServiceController<DisplayService> mService;
    private int mStartId;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.freshEventBus();
        MainTestSupport.useMineServer(MainTestSupport.deadServerUrl());
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(mApp, "KEY_FIRSTRUN", false);
        // the audio permission the search card asked for (the stream records the microphone)
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        mTv = new StandInTv();
        mTv.start("Test TV");
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        ControlPointWrap.resetInstance();
    }

    @After
    public void tearDown() {
        if (mService != null) mService.destroy();
        if (mMain != null && !mMain.get().isDestroyed()) mMain.pause().stop().destroy();
        ControlPointWrap.resetInstance();
        mTv.stop();
        System.clearProperty("cast.ssdp.address");
        MainTestSupport.useMineServer("https://api.mineapi.example/");
    }

    private MainActivity startMain() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        return mMain.get();
    }

    private static View homeView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeFragment) return f.getView();
        }
        throw new AssertionError("no home tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertReady(View home, boolean ready) {
        assertEquals(ready ? View.VISIBLE : View.GONE, home.findViewById(R.id.layout_cast_ready).getVisibility());
        assertEquals(ready ? View.GONE : View.VISIBLE, home.findViewById(R.id.layout_casting).getVisibility());
    }

    /** What the stand-in stream holds (the library's screen server has no public state to ask). */
    private static boolean stream(String what) throws Exception {
        Field server = DisplayService.class.getDeclaredField("rtspServerDisplay");
        server.setAccessible(true);
        Field field = RtspServerDisplay.class.getDeclaredField(what);
        field.setAccessible(true);
        return field.getBoolean(server.get(null));
    }

    /** Hands the commands the app sent to DisplayService to it, as the system would. */
    private void deliverServiceCommands() {
        Intent command;
        while ((command = shadowOf(mApp).getNextStartedService()) != null) {
            if (mService == null) mService = Robolectric.buildService(DisplayService.class, command).create();
            mService.withIntent(command).startCommand(0, ++mStartId);
        }
    }

    private void stopServiceAsAsked() {
        Intent stopped = shadowOf(mApp).getNextStoppedService();
        assertEquals(DisplayService.class.getName(), stopped.getComponent().getClassName());
        mService.destroy();
        assertTrue(shadowOf(mService.get()).isForegroundStopped());
        mService = null;
    }

    /** The stand-in TV as the device search finds it. */
    private Device findTv() throws Exception {
        ControlPointWrap.getInstance().start();
        ControlPointWrap.getInstance().search();
        return await("the stand-in TV", 10000, () ->
                DLNAContainer.getInstance().getCount() > 0 ? DLNAContainer.getInstance().getDevice(0) : null);
    }

    /**
     * The user picks the TV in the device search (which selects it and posts
     * MSG_START_SCREENCAPTURE) and consents.
     */
    private String castTo(MainActivity main, Device tv) throws Exception {
        DLNAContainer.getInstance().setSelectedDevice(tv);
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_START_SCREENCAPTURE, new CastData(tv, null)));
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        MediaProjectionManager projection = (MediaProjectionManager) main.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projection.createScreenCaptureIntent().getComponent(), consent.intent.getComponent());

        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        MainTestSupport.runFor(50);
        deliverServiceCommands();
        assertTrue(stream("streaming"));
        String address = text(homeView(main), R.id.txt_server_addr);
        assertTrue(address, address.matches("rtsp://[0-9.]+:\\d+/"));
        await("the stream address playing on the TV", 10000, () ->
                address.equals(mTv.getCurrentUri()) && "PLAYING".equals(mTv.getTransportState()));
        return address;
    }

    @Test
    public void mirroringFromAPickedTvToTheTvAndBackToReady() throws Exception {
        WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        MainActivity main = startMain();
        View home = homeView(main);
        assertEquals("HomeNet", text(home, R.id.txt_current_network));
        assertReady(home, true);

        // the search card asks for the audio permissions, then opens the device search
        MainTestSupport.setGranted(Manifest.permission.RECORD_AUDIO, false);
        home.findViewById(R.id.layout_search_device).performClick();
        MainTestSupport.runFor(50);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        MainTestSupport.setGranted(Manifest.permission.RECORD_AUDIO, true);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(AppMessage.MSG_START_SCREENCAPTURE, search.getIntExtra("BUNDLE_DEVICE_INPUTMSGTYPE", 0));

        String address = castTo(main, findTv());
        assertEquals("Test TV", text(home, R.id.txt_device_name));
        Notification notification = shadowOf(mService.get()).getLastForegroundNotification();
        assertEquals(main.getString(R.string.notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.cast_phone_tip), text(home, R.id.txt_tips));
        List<String> actions = mTv.getActions();
        assertTrue(actions.toString(), actions.indexOf("SetAVTransportURI") >= 0
                && actions.indexOf("SetAVTransportURI") < actions.indexOf("Play"));
        assertReady(home, false);

        // the countdown runs out and closes; the saved microphone choice (muted) reaches the stream
        CountDownDialog countdown = (CountDownDialog) main.getSupportFragmentManager().findFragmentByTag("CountDownDialog");
        assertNotNull(countdown);
        await("the countdown to close", 8000, () -> !countdown.isAdded());
        deliverServiceCommands();
        assertFalse(stream("audioEnabled"));
        assertTrue(((CheckBox) home.findViewById(R.id.chk_microphone)).isChecked());

        // the timer runs
        String prefix = main.getString(R.string.casting_phone, "");
        String first = await("the timer", 3000, () -> {
            String t = text(home, R.id.txt_record_time);
            return t.matches(prefix + "\\d\\d:\\d\\d") ? t : null;
        });
        await("the timer to move on", 3000, () -> !first.equals(text(home, R.id.txt_record_time)));

        // the speaker and microphone toggles
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        CheckBox speaker = home.findViewById(R.id.chk_speaker);
        speaker.performClick();
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());

        CheckBox microphone = home.findViewById(R.id.chk_microphone);
        microphone.performClick();
        deliverServiceCommands();
        assertTrue(stream("audioEnabled"));
        assertEquals(main.getString(R.string.countdown_open_microphone), ShadowToast.getTextOfLatestToast());
        microphone.performClick();
        deliverServiceCommands();
        assertFalse(stream("audioEnabled"));

        // stop: the stream, the timer and the TV stop, and the ready card comes back
        home.findViewById(R.id.txt_stop_cast).performClick();
        MainTestSupport.runFor(50);
        assertReady(home, true);
        stopServiceAsAsked();
        assertFalse(stream("streaming"));
        String last = text(home, R.id.txt_record_time);
        MainTestSupport.runFor(1500);
        assertEquals(last, text(home, R.id.txt_record_time));
        await("the TV to stop", 5000, () -> "STOPPED".equals(mTv.getTransportState()));
        assertEquals(address, mTv.getCurrentUri());
    }

    @Test
    public void aRestartedRecordTimerTicksOnlyOnItsNewThread() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        RecordTimerThread timer = new RecordTimerThread(ticks::incrementAndGet);
        timer.start(100);
        Thread.sleep(50);
        timer.stop();
        timer.start(100);
        Thread.sleep(1050);
        timer.stop();
        assertTrue(ticks.toString(), ticks.get() <= 12);
    }

    @Test
    public void aLostTvOrAStreamErrorEndsTheStream() throws Exception {
        ((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        MainActivity main = startMain();
        View home = homeView(main);
        assertEquals(main.getString(R.string.no_wifi), text(home, R.id.txt_current_network));
        Device tv = findTv();

        // the TV stops answering: the cast's watch posts MSG_CLINK_DISCONNECTED
        castTo(main, tv);
        assertReady(home, false);
        // (the microphone box ticked during the countdown ends it, and the choice is sent once,
        // then once more as the home card's box follows it)
        CountDownDialog countdown = (CountDownDialog) main.getSupportFragmentManager().findFragmentByTag("CountDownDialog");
        CheckBox box = countdown.getView().findViewById(R.id.chk_microphone);
        box.performClick();
        box.performClick();
        MainTestSupport.runFor(1500);
        int mutes = 0;
        Intent command;
        while ((command = shadowOf(mApp).getNextStartedService()) != null) {
            if ("RTSP_SERVER_COMMAND_MUTE".equals(command.getStringExtra("RTSP_SERVER_COMMAND"))) mutes++;
        }
        assertEquals(2, mutes);
        mTv.setAnswering(false);
        await("the ready card", 10000, () -> home.findViewById(R.id.layout_cast_ready).getVisibility() == View.VISIBLE);
        assertReady(home, true);
        assertEquals(main.getString(R.string.clink_disconnected), text(home, R.id.txt_tips));
        stopServiceAsAsked();
        assertFalse(stream("streaming"));

        // the stream fails (the RTSP server's auth error): MSG_RTSP_ONERROR
        mTv.setAnswering(true);
        castTo(main, tv);
        assertReady(home, false);
        Field callback = DisplayService.class.getDeclaredField("rtspServerCallback");
        callback.setAccessible(true);
        ((ConnectCheckerRtsp) callback.get(null)).onAuthErrorRtsp();
        MainTestSupport.runFor(50);
        assertReady(home, true);
        stopServiceAsAsked();
        assertFalse(stream("streaming"));
    }
}
