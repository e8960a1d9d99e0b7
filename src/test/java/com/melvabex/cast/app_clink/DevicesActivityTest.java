/*
 * Drives DevicesActivity under Robolectric. Each test launches it through
 * GoActivityUtil.goSearchDevices, takes the Intent that call started from the application shadow,
 * builds the activity from that Intent, and waits on real SSDP traffic over loopback. setUp gives
 * every test a fresh event bus, a reset ControlPointWrap, no selected device, a running StandInTv,
 * a UDP socket that never answers and a fake Wi-Fi connection. The search target is switched
 * between cases, and even in the middle of a test, through the cast.ssdp.address system property.
 * tearDown clears that property and drains the main looper before it removes sticky events.
 */
package com.melvabex.cast.app_clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.SharedDataUtil;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.so.app_clink.R;
import com.melvabex.standin.StandInTv;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device search as the user runs it: DevicesActivity opened through GoActivityUtil, searching the
 * stand-in TV on loopback over SSDP.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {
    /**
     * Answers searches on loopback as "Living Room TV"; its UDN is compared with the selected
     * device, the posted CastData and the stored preference.
     */
    private StandInTv mTv;
    /**
     * Bound to port 0, so the system picks a free loopback port; nothing ever reads it, so a
     * search aimed there gets no reply and has to time out.
     */
    private DatagramSocket mSilent;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // a fresh default event bus, as in a newly started app: earlier tests may leave subscribers
        // registered on the old one
        MainTestSupport.freshEventBus();
        // no search running and no TV picked, whatever earlier tests left
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        mTv = new StandInTv();
        // This name is what the list row must show in txt_device.
        mTv.start("Living Room TV");
        // a search address where nobody answers
        mSilent = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        // A connected Wi-Fi named HomeNet gives the activity's current-network label a known value
        // to assert.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() throws Exception {
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        mTv.stop();
        mSilent.close();
        // Cleared so the loopback address chosen by this test does not carry over into later
        // tests.
        System.clearProperty("cast.ssdp.address");
        // events still on their way to the main thread are delivered before the looper is reset
        MainTestSupport.runFor(500);
        // Done last, so the CastEvent posted by a pick cannot reach subscribers in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void searchListsTheTvAndPickingItSelectsRemembersAndPosts() throws Exception {
        // The search is aimed at the TV's own SSDP address, so it is the only device that can
        // answer.
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        // as the video list does: search for a TV to cast item 3 to
        GoActivityUtil.goSearchDevices(mApp, AppMessage.MSG_CLINK_VIDEO, Integer.valueOf(3));
        ActivityController<DevicesActivity> controller = open();
        DevicesActivity activity = controller.get();
        // Comes from the SSID set on the WifiManager shadow in setUp.
        assertEquals("HomeNet", text(activity, R.id.txt_current_network));

        final ListView list = activity.findViewById(R.id.lst_devices);
        // The search answers on other threads, so the list is polled for up to 10 s until it holds
        // exactly one device and the devices layout is showing.
        MainTestSupport.await("the TV in the list", 10000, () -> list.getAdapter().getCount() == 1
                && activity.findViewById(R.id.layout_devices).getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.txt_device)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.txt_addr)).getText().toString());
        assertEquals("Stand-in", ((TextView) row.findViewById(R.id.txt_modelname)).getText().toString());
        // No TV has been picked yet, so the default marker is hidden; row2 below shows it after
        // the pick.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txt_default).getVisibility());

        // The row click picks the TV; idle() runs what the click queued on the main looper before
        // the finishing check.
        list.performItemClick(row, 0, 0);
        idle();
        assertTrue(activity.isFinishing());
        // The controller is torn down before the sticky event is read; the event carries the
        // message type and data given to goSearchDevices, plus the picked Device.
        controller.pause().stop().destroy();
        CastEvent event = EventBus.getDefault().getStickyEvent(CastEvent.class);
        assertEquals(AppMessage.MSG_CLINK_VIDEO, event.mMsgType);
        CastData data = (CastData) event.mMsgData;
        assertEquals(mTv.getUDN(), ((Device) data.mDevice).getUDN());
        assertEquals(Integer.valueOf(3), data.mData);
        assertEquals(mTv.getUDN(), DLNAContainer.getInstance().getSelectedDevice().getUDN());
        // The pick is held both in DLNAContainer and in local shared data under MINE_FILE /
        // SELECTED_DEVICE.
        assertEquals(mTv.getUDN(), SharedDataUtil.readStringFromLocal(mApp, "MINE_FILE", "SELECTED_DEVICE"));

        // from the cast history, with a path: the TV now shows as the default one
        GoActivityUtil.goSearchDevices(mApp, AppMessage.MSG_CLINK_MUSIC, "/music/a.mp3");
        // cast.ssdp.address is still the TV's address, so the second activity finds the same TV.
        ActivityController<DevicesActivity> controller2 = open();
        DevicesActivity again = controller2.get();
        final ListView list2 = again.findViewById(R.id.lst_devices);
        MainTestSupport.await("the TV in the list again", 10000, () -> list2.getAdapter().getCount() == 1);
        View row2 = list2.getAdapter().getView(0, null, list2);
        assertEquals(View.VISIBLE, row2.findViewById(R.id.txt_default).getVisibility());
        list2.performItemClick(row2, 0, 0);
        idle();
        assertTrue(again.isFinishing());
        controller2.pause().stop().destroy();
        // The second pick replaces the sticky CastEvent; a String path comes through as mData just
        // as the Integer index did.
        event = EventBus.getDefault().getStickyEvent(CastEvent.class);
        assertEquals(AppMessage.MSG_CLINK_MUSIC, event.mMsgType);
        assertEquals("/music/a.mp3", ((CastData) event.mMsgData).mData);
    }

    @Test
    public void noTvShowsTheEmptyPanelWhenTheSearchTimesOutAndSearchingAgainFindsIt() throws Exception {
        // Aimed at mSilent's port: a live address that never replies, so the only way this search
        // can end is by timing out.
        System.setProperty("cast.ssdp.address", "127.0.0.1:" + mSilent.getLocalPort());
        GoActivityUtil.goSearchDevices(mApp, AppMessage.MSG_START_SCREENCAPTURE);
        // Built here rather than through open(), and start is taken right after setup so the first
        // search can be timed.
        ActivityController<DevicesActivity> controller = Robolectric.buildActivity(DevicesActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup();
        long start = System.currentTimeMillis();
        DevicesActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searching).getVisibility());

        // the user leaves and comes back during the search: it starts over (8 s from now)
        MainTestSupport.runFor(4000);
        // A full leave-and-return cycle; restart marks when the new 8 s search begins.
        controller.pause().stop().restart().start().resume();
        long restart = System.currentTimeMillis();
        // Runs until 9 s after the first start. For example, with start at 0 and the restart near
        // 4 s, the check at 9 s falls 1 s after the first search would have ended, while the
        // restarted search lasts until about 12 s.
        MainTestSupport.runFor(start + 9000 - System.currentTimeMillis());
        assertEquals("still searching once the first search's time is up",
                View.VISIBLE, activity.findViewById(R.id.layout_searching).getVisibility());
        MainTestSupport.await("the no-device panel", 8000,
                () -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Shows that the empty panel came only after the restarted search's full 8 s.
        assertTrue(System.currentTimeMillis() - restart >= 8000);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_searching).getVisibility());

        // a TV is switched on: "search again" finds it
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        // Search starts again straight away: the searching layout is visible right after the
        // click.
        activity.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_searching).getVisibility());
        final ListView list = activity.findViewById(R.id.lst_devices);
        MainTestSupport.await("the TV in the list", 10000, () -> list.getAdapter().getCount() == 1
                && activity.findViewById(R.id.layout_devices).getVisibility() == View.VISIBLE);
        // A found device hides the empty panel again.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());

        // a search that can't start (no usable search address): the no-device panel, no crash
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // A failed start can throw on a background thread, where this thread would not see it, so
        // the default handler collects those throws for the check below.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // A port that is not a number makes the address unusable.
        System.setProperty("cast.ssdp.address", "127.0.0.1:none");
        // Refresh is clicked while the device list is showing; even a start that fails must end on
        // the empty panel.
        activity.findViewById(R.id.btn_refresh).performClick();
        MainTestSupport.await("the no-device panel after a failed start", 5000,
                () -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Late failures on other threads get 200 ms to reach the collecting handler before the old
        // handler is restored.
        MainTestSupport.runFor(200);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue(crashes.toString(), crashes.isEmpty());
        controller.pause().stop().destroy();
    }

    /**
     * Takes the next Intent the app started, checks that it targets DevicesActivity, and builds
     * the activity from it, so the extras goSearchDevices set reach the activity's setup.
     */
    private ActivityController<DevicesActivity> open() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DevicesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DevicesActivity.class, intent).setup();
    }

    private static String text(DevicesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task due on the main looper, so the effects of a click can be asserted at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


}
