package com.melvabex.cast.app_clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.app_clink.fragment.ControlFragment;
import com.melvabex.cast.clink.CLinkControlActivity;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.SharedDataUtil;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.dbmgr.CastHistoryDBManager;
import com.melvabex.comm.dbmgr.DBManagerBase;
import com.melvabex.comm.event.CastEvent;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Casting a local video as the user runs it: CLinkControlActivity with ControlFragment, started
 * as MainActivity starts it after a TV was picked, against stand-in TVs on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {
    private Application mApp;
    private StandInTv mTv;
    private StandInTv mTv2;
    private String mPathA;
    private String mPathB;
    private ActivityController<CLinkControlActivity> mController;
    private CLinkControlActivity mActivity;
    /**
     * Kept in a field so tearDown can stop the fragment's polling even when the test fails
     * partway.
     */
    private ControlFragment mFragment;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        DBManagerBase.resetSession(mApp);
        // a fresh default event bus, as in a newly started app: earlier tests may leave subscribers
        // registered on the old one
        MainTestSupport.freshEventBus();
        // no search running and no TV picked, whatever earlier tests left
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        System.setProperty("cast.local.address", "127.0.0.1");
        mTv = new StandInTv();
        mTv.start("Living Room TV");
        mTv2 = new StandInTv();
        mTv2.start("Bedroom TV");
        File dir = Files.createTempDirectory("videos").toFile();
        // Distinct contents let fetch tell which file the app's web server served.
        mPathA = write(new File(dir, "a.mp4"), "AAAA");
        mPathB = write(new File(dir, "b.mp4"), "BBBB");
        // Only A gets a title, which later appears in the play-URL text.
        ShadowMediaMetadataRetriever.addMetadata(mPathA, MediaMetadataRetriever.METADATA_KEY_TITLE, "Movie A");
    }

    @After
    public void tearDown() throws Exception {
        if (mFragment != null) {
            // Stops the fragment asking the TV before the control point it uses is stopped and
            // reset.
            mFragment.setRunning(false);
        }
        ControlPointWrap.getInstance().stopPlay();
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        mTv.stop();
        mTv2.stop();
        // Set inside the test; cleared here so that a failed run does not leave the next test
        // searching the wrong address.
        System.clearProperty("cast.ssdp.address");
        System.clearProperty("cast.local.address");
        // events still on their way to the main thread are delivered before the looper is reset
        MainTestSupport.runFor(1000);
        // Drops the sticky file list so that a control screen in another test does not receive it.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void castsALocalVideoAndControlsIt() throws Exception {
        // the TV was found and picked (DevicesActivity)
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        // The control point must be started before it can search. The wait allows 10 s for exactly
        // one TV to answer.
        ControlPointWrap.getInstance().start();
        ControlPointWrap.getInstance().search();
        MainTestSupport.await("the TV", 10000, () -> DLNAContainer.getInstance().getCount() == 1);
        DLNAContainer.getInstance().setSelectedDevice(DLNAContainer.getInstance().getDevice(0));
        // Stored as the default TV, which the picker later marks.
        SharedDataUtil.save2Local(mApp, "MINE_FILE", "SELECTED_DEVICE", mTv.getUDN());

        // as MainActivity does for MSG_CLINK_VIDEO: the control screen, then the sticky file list
        ControlInputData data = new ControlInputData();
        // Position of A in the file list posted below.
        data.mIndex = 0;
        data.mPlayUrl = mPathA;
        data.mFilmName = FileUtils.getFileName(mPathA);
        data.mResourceMode = 0;
        data.mMediaType = AppConstant.CastMeidaType.CMT_Video;
        data.mUPnPClass = "object.item.videoItem.movie";
        GoActivityUtil.goCLinkActivity(mApp, data);
        // Robolectric only records the start request, so the intent is taken from the shadow and
        // reused later to reopen the screen.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Posted as sticky before the activity is built, so the fragment receives the list
        // whenever it subscribes.
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_CLINK_VIDEO_DATAS, new ArrayList<>(Arrays.asList(mPathA, mPathB))));
        mController = Robolectric.buildActivity(CLinkControlActivity.class, intent).setup();
        mActivity = mController.get();
        mFragment = (ControlFragment) mActivity.getSupportFragmentManager().getFragments().get(0);

        // served by the app's web server, SetAVTransportURI then Play, the TV's report shown
        waitForPlaying(mTv, "a.mp4");
        String url = mTv.getCurrentUri();
        // The TV must have been given an http URL on the local address ending in the file name,
        // and fetching it must return A's bytes.
        assertTrue(url, url.startsWith("http://" + ControlPointWrap.getLocalIPAddr() + ":") && url.endsWith("/a.mp4"));
        assertEquals("AAAA", fetch(url));
        // The first SetAVTransportURI must come before the last Play.
        assertTrue(mTv.getActions().toString(),
                mTv.getActions().indexOf("SetAVTransportURI") < mTv.getActions().lastIndexOf("Play"));
        assertEquals("Living Room TV", text(R.id.txt_device_name));
        assertEquals("a.mp4", text(R.id.txt_movie_name));
        // The total comes from the TV's reported duration of 600 s, which is also why A's full
        // history is later 600000.
        assertEquals("00:10:00", text(R.id.txt_total_time));
        assertEquals(string(R.string.device_status_play), text(R.id.txt_link_status));
        assertTrue(text(R.id.txt_play_url), text(R.id.txt_play_url).contains("Movie A"));
        MainTestSupport.await("the position", 5000, () -> !text(R.id.txt_cur_time).equals("00:00:00"));

        // pause and play
        click(R.id.img_play_control);
        MainTestSupport.await("paused", 5000, () -> "PAUSED_PLAYBACK".equals(mTv.getTransportState())
                && text(R.id.txt_link_status).equals(string(R.string.device_status_pause)));
        // Pausing writes a history row. Its play_seconds value is in milliseconds despite the
        // name.
        MainTestSupport.await("history saved on pause", 5000, () -> playSeconds(mPathA) > 0);
        click(R.id.img_play_control);
        MainTestSupport.await("playing again", 5000, () -> "PLAYING".equals(mTv.getTransportState())
                && text(R.id.txt_link_status).equals(string(R.string.device_status_play)));

        // seek with the bar: the TV goes there, the history follows
        drag(R.id.sb_play_progress, 300);
        // A range rather than an exact value, because the TV keeps advancing after the seek.
        MainTestSupport.await("the TV at 5:00", 5000, () -> mTv.getPositionSeconds() >= 300 && mTv.getPositionSeconds() < 310);
        MainTestSupport.await("the bar at 5:00", 5000, () -> text(R.id.txt_cur_time).startsWith("00:05:0"));
        // 5:00 is stored as 300000 ms.
        MainTestSupport.await("history at 5:00", 5000, () -> playSeconds(mPathA) >= 300000);

        // volume: the vertical bar, then the phone's volume key (+10 %)
        MainTestSupport.await("the volume synced", 5000, () -> seekBar(R.id.sb_voice).getProgress() == 50);
        drag(R.id.sb_voice, 30);
        // Dragging sets the TV, the bar and the saved WM_CLINK_VOLUME to the same value.
        MainTestSupport.await("volume 30", 5000, () -> mTv.getVolume() == 30 && seekBar(R.id.sb_voice).getProgress() == 30
                && mApp.getSharedPreferences("WM_CLINK", Context.MODE_PRIVATE).getInt("WM_CLINK_VOLUME", 0) == 30);
        // Each volume-up key press adds 10: 30 becomes 40.
        mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        MainTestSupport.await("volume 40", 5000, () -> mTv.getVolume() == 40);

        // next and previous file of the list it was given
        click(R.id.img_play_next);
        waitForPlaying(mTv, "b.mp4");
        assertEquals("BBBB", fetch(mTv.getCurrentUri()));
        click(R.id.img_play_prev);
        waitForPlaying(mTv, "a.mp4");

        // the end of a: the next one plays by itself (setting on by default) ...
        drag(R.id.sb_play_progress, 596);
        waitForPlaying(mTv, "b.mp4");
        assertEquals(600000, playSeconds(mPathA));
        // ... and with the setting off it stays stopped
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(mApp, "KEY_AUTO_NEXTVIDEO", false);
        drag(R.id.sb_play_progress, 596);
        // Once stopped, the exit button reads "retry". Waiting a further 1.5 s shows that nothing
        // restarts play.
        MainTestSupport.await("stopped at the end", 10000, () -> text(R.id.txt_exit).equals(string(R.string.device_btn_retry)));
        MainTestSupport.runFor(1500);
        assertEquals("STOPPED", mTv.getTransportState());
        assertTrue(mTv.getCurrentUri().endsWith("/b.mp4"));

        // reconnect, then stop
        click(R.id.txt_exit);
        waitForPlaying(mTv, "b.mp4");
        click(R.id.txt_exit);
        MainTestSupport.await("stopped", 5000, () -> "STOPPED".equals(mTv.getTransportState())
                && text(R.id.txt_exit).equals(string(R.string.device_btn_retry)));

        // the TV picker, opened and cancelled: it marks the default TV; the TV in use stays
        DialogFragment picker = openPicker();
        View row = pickerRow(picker);
        assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.txt_device)).getText().toString());
        // The default mark comes from the UDN saved right after the search.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_default).getVisibility());
        picker.getView().findViewById(R.id.txt_cancel).performClick();
        idle();
        // Cancelling left the TV stopped, so the retry button starts b again on the same TV.
        click(R.id.txt_exit);
        waitForPlaying(mTv, "b.mp4");

        // switch to another TV: the picker lists it, picking it casts there and makes it the default
        System.setProperty("cast.ssdp.address", mTv2.getSsdpAddress());
        picker = openPicker();
        row = pickerRow(picker);
        assertEquals("Bedroom TV", ((TextView) row.findViewById(R.id.txt_device)).getText().toString());
        ((ListView) picker.getView().findViewById(R.id.lst_devices)).performItemClick(row, 0, 0);
        waitForPlaying(mTv2, "b.mp4");
        assertEquals("Bedroom TV", text(R.id.txt_device_name));
        // Picking a TV both casts there and saves it as the new default.
        assertEquals(mTv2.getUDN(), SharedDataUtil.readStringFromLocal(mApp, "MINE_FILE", "SELECTED_DEVICE"));

        // the TV stops answering: shown as disconnected
        mTv2.setAnswering(false);
        // Once the TV stops answering, polling shows it as disconnected and offers retry.
        MainTestSupport.await("disconnected", 10000, () -> text(R.id.txt_link_status).equals(string(R.string.clink_disconnected)));
        assertEquals(string(R.string.device_btn_retry), text(R.id.txt_exit));

        // back closes the screen
        mActivity.onBackPressed();
        MainTestSupport.await("closed", 10000, () -> mActivity.isFinishing());
        // The finished activity is taken through the rest of its lifecycle by hand.
        mController.pause().stop().destroy();

        // a screen closed while it plays stops asking the TV
        mTv2.setAnswering(true);
        // The same intent and the sticky list, which is still posted, reopen the screen, which
        // resumes play on the selected TV.
        mController = Robolectric.buildActivity(CLinkControlActivity.class, intent).setup();
        mFragment = (ControlFragment) mController.get().getSupportFragmentManager().getFragments().get(0);
        MainTestSupport.await("asking the TV", 15000, () -> mFragment.isRunning()
                && text(R.id.txt_link_status).equals(string(R.string.device_status_play)));
        mController.pause().stop().destroy();
        // Destroying the screen during play must stop it from polling the TV.
        assertFalse(mFragment.isRunning());
    }

    private DialogFragment openPicker() {
        click(R.id.txt_switch_devices);
        // The picker is a child dialog of the fragment under this tag. click has already idled the
        // looper, so the dialog has been committed.
        DialogFragment picker = (DialogFragment) mFragment.getChildFragmentManager().findFragmentByTag("CLink_Devices");
        assertNotNull(picker);
        return picker;
    }

    private View pickerRow(DialogFragment picker) throws Exception {
        final ListView list = picker.getView().findViewById(R.id.lst_devices);
        // Waits up to 10 s for the search to fill the list with exactly one TV, then builds that
        // row fresh from the adapter.
        MainTestSupport.await("a TV in the picker", 10000, () -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    private void waitForPlaying(StandInTv tv, String name) throws Exception {
        // Every condition must hold at once, including the fragment having left its first-play
        // state, so that later steps act on settled playback.
        MainTestSupport.await(name + " playing", 15000, () -> "PLAYING".equals(tv.getTransportState())
                && tv.getCurrentUri().endsWith("/" + name)
                && name.equals(text(R.id.txt_movie_name))
                && text(R.id.txt_link_status).equals(string(R.string.device_status_play))
                && !mFragment.isFirstPlay());
    }

    private long playSeconds(String path) {
        CastHistory history = CastHistoryDBManager.getInstance(mApp).getPlayHistory(path);
        // No history row counts as 0 ms.
        return history == null ? 0 : history.getPlay_seconds();
    }

    /** The user drags a bar to a value and lets go. */
    private void drag(int id, int value) {
        // The listener is taken from the shadow and called in the order a real touch produces:
        // start, progress change, release.
        SeekBar bar = seekBar(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    private SeekBar seekBar(int id) {
        return (SeekBar) mFragment.getView().findViewById(id);
    }

    private void click(int id) {
        mFragment.getView().findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mFragment.getView().findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return mApp.getString(id);
    }

    private static String write(File file, String content) throws Exception {
        // The absolute path returned is used both as the play URL and as the history key.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file.getAbsolutePath();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 3-s timeouts make a missing web server fail the test quickly instead of hanging.
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads until the stream ends (read returns -1); the buffer is never empty, so 0
            // cannot occur.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper so that clicks and posts take effect before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }


}
