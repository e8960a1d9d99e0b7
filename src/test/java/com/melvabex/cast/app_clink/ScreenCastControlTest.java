/*
 * Runs ScreenCastControl against a StandInTv found by a real SSDP search on loopback. The TV's
 * transport state and current URI show whether casting plays, stops, reports a lost connection and
 * follows items changed from outside. Each ScreenCastCallback call is recorded as a short string
 * in mCalls, CastEvents from the default bus are collected in mEvents by onCastEvent, and uncaught
 * exceptions from any thread land in mCrashes. tearDown stops the last control before it
 * unregisters, resets the shared singletons and stops the TV, then drains the main looper before
 * restoring the old handler.
 */
package com.melvabex.cast.app_clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.app_clink.dlna.ScreenCastControl;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.so.app_clink.R;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.standin.StandInTv;

import org.cybergarage.upnp.std.av.controller.MediaController;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mirroring to the TV as DisplayRecordManager.castRTSP2TV drives it: ScreenCastControl sends the
 * phone's RTSP address to the stand-in TV and follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastControlTest {
    /**
     * Given both as the play URL and from onReqUrl, so whichever of the two the control uses, the
     * TV's current URI should equal it.
     */
    private static final String RTSP = "rtsp://127.0.0.1:8554/screen";
    /**
     * Copy-on-write lists, because callbacks, events and crashes arrive on other threads while the
     * test thread polls them.
     */
    private final List<String> mCalls = new CopyOnWriteArrayList<>();
    private final List<Throwable> mCrashes = new CopyOnWriteArrayList<>();
    private final List<CastEvent> mEvents = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler mOldHandler;
    private StandInTv mTv;
    private ScreenCastControl mControl;

    @Before
    public void setUp() throws Exception {
        mOldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // a fresh default event bus, as in a newly started app: earlier tests may leave subscribers
        // registered on the old one
        MainTestSupport.freshEventBus();
        // no search running and no TV picked, whatever earlier tests left
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        // Installed before the TV starts, so failures during startup are collected too.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> mCrashes.add(e));
        mTv = new StandInTv();
        mTv.start("Living Room TV");
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        if (mControl != null) {
            // Stops the last control first, so it does not keep polling or reporting while the TV
            // and the singletons are torn down.
            mControl.setRunning(false);
        }
        EventBus.getDefault().unregister(this);
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        mTv.stop();
        System.clearProperty("cast.ssdp.address");
        System.clearProperty("cast.local.address");
        ControlPointWrap.getInstance().stopPlay();
        // events still on their way to the main thread are delivered before the looper is reset
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // 25 rounds of 20 ms give about half a second for posts from other threads to arrive.
            Thread.sleep(20);
        }
        // Restored only after draining, so anything thrown during teardown still goes to mCrashes.
        Thread.setDefaultUncaughtExceptionHandler(mOldHandler);
    }

    /**
     * POSTING runs the handler on the poster's thread, so events are recorded without the main
     * looper having to run.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCastEvent(CastEvent event) {
        mEvents.add(event);
    }

    @Test
    public void mirrorsToTheTvAndFollowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // no TV picked: reported, and nothing breaks
        mControl = cast(app, RTSP);
        // With no selected device, the control is expected to report init code 1 and then
        // onPlayDone.
        MainTestSupport.await("no device reported", 5000, () -> mCalls.contains("init 1") && mCalls.contains("done"));
        // A further second lets any delayed failure show up before mCrashes is checked.
        Thread.sleep(1000);
        assertTrue(mCrashes.toString(), mCrashes.isEmpty());

        // a TV picked: the stream plays there
        pickTheTv();
        // Cleared so the order check below sees only this cast's callbacks.
        mCalls.clear();
        mControl = cast(app, RTSP);
        MainTestSupport.await("playing", 10000, () -> "PLAYING".equals(mTv.getTransportState()) && mCalls.contains("playing"));
        assertEquals(RTSP, mTv.getCurrentUri());
        // With a TV selected, init reports 0, and it must come before the start of play.
        assertTrue(mCalls.toString(), mCalls.indexOf("init 0") < mCalls.indexOf("start play"));

        // stop
        mControl.stop();
        MainTestSupport.await("stopped", 5000, () -> "STOPPED".equals(mTv.getTransportState()) && mCalls.contains("done"));

        // the TV stops answering: CastEvent MSG_CLINK_DISCONNECTED tells the app
        mControl = cast(app, RTSP);
        MainTestSupport.await("playing again", 10000, () -> "PLAYING".equals(mTv.getTransportState()));
        // The TV stops answering; the control is expected to notice, post MSG_CLINK_DISCONNECTED
        // with the clink_disconnected string id as its data, and not throw.
        mTv.setAnswering(false);
        MainTestSupport.await("disconnect event", 10000, () -> !mEvents.isEmpty());
        assertEquals(AppMessage.MSG_CLINK_DISCONNECTED, mEvents.get(0).mMsgType);
        assertEquals(R.string.clink_disconnected, mEvents.get(0).mMsgData);
        assertTrue(mCrashes.toString(), mCrashes.isEmpty());
    }

    /** ImageViewerActivity's way: one control, item after item, each followed on the TV. */
    @Test
    public void followsTheNextItemAfterTheTvStopped() throws Exception {
        // Lets the control serve a local file at a loopback address; the URI the TV receives then
        // ends with the file's name.
        System.setProperty("cast.local.address", "127.0.0.1");
        Device tv = pickTheTv();
        File picture = File.createTempFile("picture", ".png");
        mControl = cast(RuntimeEnvironment.getApplication(), picture.getPath());
        MainTestSupport.await("the picture", 10000, () -> mCalls.contains("playing")
                && mTv.getCurrentUri().endsWith("/" + picture.getName()));

        // the TV stops: reported, and the next item, a stream, is followed too
        new MediaController().stop(tv);
        MainTestSupport.await("the stop reported", 10000, () -> mCalls.contains("next"));
        // The same control goes on to a stream, which must also be followed: the pause sent below
        // from outside is reported through onPause.
        mControl.playImage(RTSP);
        MainTestSupport.await("the stream", 10000, () -> RTSP.equals(mTv.getCurrentUri())
                && "PLAYING".equals(mTv.getTransportState()));
        new MediaController().pause(tv);
        MainTestSupport.await("the pause reported", 10000, () -> mCalls.contains("pause"));
        assertTrue(mCrashes.toString(), mCrashes.isEmpty());
    }

    /** The stand-in TV found by a search and picked, as DevicesActivity leaves it. */
    private Device pickTheTv() throws Exception {
        // Starts the control point and searches, waits until DLNAContainer holds exactly one
        // device, then selects it.
        ControlPointWrap.getInstance().start();
        ControlPointWrap.getInstance().search();
        MainTestSupport.await("the TV", 10000, () -> DLNAContainer.getInstance().getCount() == 1);
        Device tv = DLNAContainer.getInstance().getDevice(0);
        DLNAContainer.getInstance().setSelectedDevice(tv);
        return tv;
    }

    /** As DisplayRecordManager.castRTSP2TV does. */
    private ScreenCastControl cast(Application app, String url) {
        // Each call makes a new control with its own callback; start begins the work, and results
        // arrive only through the callback into mCalls.
        ControlInputData inputData = new ControlInputData();
        inputData.mPlayUrl = url;
        inputData.mFilmName = "Screen";
        inputData.mResourceMode = 0;
        inputData.mUPnPClass = "object.item.videoItem.movie";
        ScreenCastControl control = new ScreenCastControl(app, inputData);
        control.start(new ScreenCastControl.ScreenCastCallback() {
            public void onInitMedia(int i) { mCalls.add("init " + i); }
            public void onStartPlay() { mCalls.add("start play"); }
            public void onPause() { mCalls.add("pause"); }
            public void onPlaying() { mCalls.add("playing"); }
            public void onNextStage(String path) { mCalls.add("next"); }
            public void onPlayDone() { mCalls.add("done"); }
            public void onError(String msg) { mCalls.add("error " + msg); }
            public String onReqUrl() { return RTSP; }
        });
        return control;
    }

}
