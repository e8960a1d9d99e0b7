/*
 * Shows AppsFragment, either in a bare AppCompatActivity or inside MainActivity, over a
 * TestMediaProvider filled with temp files, and checks its three pages: tab titles, layout
 * managers, order, empty views, restore after recreation, taps that open DevicesActivity, and what
 * MainActivity does when the device search posts its result. file() writes a file of a given size
 * and age and registers it in a media table. showMediaTab() adds the fragment, and waitLoaded()
 * polls until each page's count matches. list(), row() and text() lay out a page and read its
 * rows.
 */
package com.melvabex.cast.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.comm.CastData;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.clink.CLinkControlActivity;
import com.melvabex.cast.clink.ImageViewerActivity;
import com.melvabex.cast.main.MainActivity;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.event.CastEvent;
import com.solletec.so.api.ApiUtil;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.TimeStringUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** The media tab as a user sees it: three pages filled from the phone's MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private TestMediaProvider media;
    /**
     * Whole seconds, so the modification times set in file() stay exact.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() {
        // Each test starts with an empty provider under the media authority.
        media = Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
    }

    @After
    public void tearDown() {
        // Keeps CastEvents posted by a test from reaching later ones.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Writes the given number of zero bytes, so the size label is known: for example, 1536 bytes
     * shows as 1.50K.
     */
    private File file(String table, String name, int bytes, long ageSeconds) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(now - ageSeconds * 1000);
        media.addFile(table, f);
        return f;
    }

    static AppsFragment showMediaTab() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup, so the fragment's Material views inflate under the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        AppsFragment fragment = new AppsFragment();
        // commitNow adds the fragment synchronously, so its views exist on return.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Waits for the pages' loader threads, then lets the UI thread catch up. */
    static void waitLoaded(AppsFragment fragment, int... counts) throws InterruptedException {
        // Up to 500 rounds of idling plus 10 ms, about 5 s, before it gives up.
        for (int n = 0; n < 500; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (int i = 0; i < counts.length; i++) {
                // counts[i] is the expected count of page i; pages beyond counts.length are not
                // checked.
                done &= fragment.getFileFragmentBase(i).getDatas().getCount() == counts[i];
            }
            if (done) {
                // Once the counts match, a short sleep and one more idle let the updates posted to
                // the UI thread apply before rows are read.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("pages not loaded");
    }

    static RecyclerView list(AppsFragment fragment, int page) {
        RecyclerView rv = fragment.getFileFragmentBase(page).getView().findViewById(R.id.rv_filelist);
        // Measured and laid out at 720x1280, so the RecyclerView has view holders for its first
        // rows; row() depends on this.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowThePhonesFilesNewestFirst() throws Exception {
        file("video", "old.mp4", 100, 300);
        // Video ages 10 and 300 s: new.mp4 must come first.
        file("video", "new.mp4", 100, 10);
        file("images", "a.jpg", 10, 30);
        file("images", "b.png", 10, 20);
        file("images", "c.jpg", 10, 40);
        File song = file("audio", "song.mp3", 1536, 60);

        AppsFragment fragment = showMediaTab();
        // 2 videos, 3 pictures and 1 song.
        waitLoaded(fragment, 2, 3, 1);

        TabLayout tabs = fragment.getView().findViewById(R.id.tab_files);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Videos", text(tabs.getTabAt(0).getCustomView(), R.id.tv_title));
        assertEquals("Pictures", text(tabs.getTabAt(1).getCustomView(), R.id.tv_title));
        assertEquals("Music", text(tabs.getTabAt(2).getCustomView(), R.id.tv_title));

        RecyclerView videos = list(fragment, 0);
        assertEquals(2, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
        assertEquals("new.mp4", text(row(videos, 0), R.id.txt_info));
        assertEquals("old.mp4", text(row(videos, 1), R.id.txt_info));
        assertNotNull(((ImageView) row(videos, 0).findViewById(R.id.img_thum)).getDrawable());

        RecyclerView pictures = list(fragment, 1);
        assertEquals(4, ((GridLayoutManager) pictures.getLayoutManager()).getSpanCount());
        // Picture ages are b 20, a 30 and c 40, so newest first is b, a, c.
        assertEquals("b.png", text(row(pictures, 0), R.id.txt_info));
        assertEquals("a.jpg", text(row(pictures, 1), R.id.txt_info));
        assertEquals("c.jpg", text(row(pictures, 2), R.id.txt_info));

        RecyclerView music = list(fragment, 2);
        assertEquals(LinearLayoutManager.class, music.getLayoutManager().getClass());
        View songRow = row(music, 0);
        assertEquals("song.mp3", text(songRow, R.id.txt_info));
        assertEquals(TimeStringUtil.timeStamp2String(song.lastModified()), text(songRow, R.id.txt_date));
        // 1536 / 1024 = 1.5, shown with two decimals; the next line checks the same value through
        // byte2String.
        assertEquals("1.50K", text(songRow, R.id.txt_size));
        assertEquals(StringEncodeFunction.byte2String(1536), text(songRow, R.id.txt_size));
        ImageView icon = songRow.findViewById(R.id.img_thum);
        assertEquals(R.drawable.ic_ext_mp3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePagesComeBackWhenTheSystemRecreatesTheScreen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppsFragment()).commitNow();
        Bundle saved = new Bundle();
        // State is saved before the activity is torn down, and setup(saved) restores it in a new
        // activity.
        controller.saveInstanceState(saved).pause().stop().destroy();
        ActivityController<AppCompatActivity> again = Robolectric.buildActivity(AppCompatActivity.class);
        again.get().setTheme(R.style.AppTheme);
        again.setup(saved);
        Fragment apps = again.get().getSupportFragmentManager().getFragments().get(0);
        // The three pages come back as child fragments of the restored AppsFragment.
        assertEquals(3, apps.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void emptyPagesShowTheirEmptyView() throws Exception {
        file("video", "only.mp4", 100, 10);

        AppsFragment fragment = showMediaTab();
        // Only the video page has a file, so it alone shows its list, and the other two show their
        // empty views.
        waitLoaded(fragment, 1, 0, 0);

        for (int page = 0; page < 3; page++) {
            View root = fragment.getFileFragmentBase(page).getView();
            int empty = page == 0 ? View.GONE : View.VISIBLE;
            assertEquals(empty, root.findViewById(R.id.layout_empty).getVisibility());
            assertEquals(page == 0 ? View.VISIBLE : View.GONE, root.findViewById(R.id.rv_filelist).getVisibility());
        }
    }

    @Test
    public void tappingAFileOpensTheDeviceSearchWithItsIndex() throws Exception {
        file("video", "v1.mp4", 100, 10);
        file("video", "v2.mp4", 100, 20);
        file("images", "p1.jpg", 10, 10);
        file("images", "p2.jpg", 10, 20);
        file("images", "p3.jpg", 10, 30);
        file("audio", "s1.mp3", 10, 10);

        AppsFragment fragment = showMediaTab();
        waitLoaded(fragment, 2, 3, 1);

        // Each tap is {page, position, expected message type}: v2 is at position 1 (older than
        // v1), p3 at 2, and s1 at 0.
        int[][] taps = {{0, 1, AppMessage.MSG_CLINK_VIDEO}, {1, 2, AppMessage.MSG_CLINK_IMAGE},
                {2, 0, AppMessage.MSG_CLINK_MUSIC}};
        for (int[] tap : taps) {
            row(list(fragment, tap[0]), tap[1]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DevicesActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tap[2], intent.getIntExtra("BUNDLE_DEVICE_INPUTMSGTYPE", 0));
            // The tapped position is passed as an Integer under BUNDLE_DEVICE_INPUTDATA.
            assertEquals(Integer.valueOf(tap[1]), intent.getSerializableExtra("BUNDLE_DEVICE_INPUTDATA"));
        }
    }

    @Test
    public void pickingATvOpensTheCastScreenOrTheImageViewerWithThatFile() throws Exception {
        File v1 = file("video", "v1.mp4", 100, 10);
        File v2 = file("video", "v2.mp4", 100, 20);
        file("images", "p1.jpg", 10, 10);
        File p2 = file("images", "p2.jpg", 10, 20);
        File s1 = file("audio", "s1.mp3", 10, 10);
        // the mine-info request at start goes to a port where nothing listens
        String mineBase = System.getProperty("cast.mine.api.base");
        // Binds a free loopback port and closes the socket at once, so the base address points
        // where nothing listens.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("cast.mine.api.base", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        ApiUtil.INSTANCE.setApiService(null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        AppsFragment apps = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppsFragment) {
                apps = (AppsFragment) f;
            }
        }
        // 2 videos, 2 pictures and 1 audio file.
        waitLoaded(apps, 2, 2, 1);
        // Drops anything MainActivity started while it set up, so the next Intent comes from the
        // posted events.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the device search posts the picked TV with what the tap passed: an index or a path
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_CLINK_VIDEO, new CastData(null, 1)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CLinkControlActivity.class.getName(), intent.getComponent().getClassName());
        ControlInputData data = (ControlInputData) intent.getSerializableExtra(AppConstant.INTENT_PARAM_CONTROL_INPUT_DATA);
        assertEquals(v2.getAbsolutePath(), data.mPlayUrl);
        assertEquals("v2.mp4", data.mFilmName);
        assertEquals(AppConstant.CastMeidaType.CMT_Video, data.mMediaType);
        // The sticky event is now the list of video paths, newest first.
        assertEquals(Arrays.asList(v1.getAbsolutePath(), v2.getAbsolutePath()),
                EventBus.getDefault().getStickyEvent(CastEvent.class).mMsgData);

        // Index 1 of the pictures is p2 (20 s old, after p1 at 10 s).
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_CLINK_IMAGE, new CastData(null, 1)));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(AppConstant.INTENT_PARAM_IMAGE_VIEWER_INDEX, -1));
        CastEvent images = EventBus.getDefault().getStickyEvent(CastEvent.class);
        // The images go on as MSG_CLINK_IMAGE_DATAS carrying the FileListProvider itself, so the
        // viewer can page through it.
        assertEquals(AppMessage.MSG_CLINK_IMAGE_DATAS, images.mMsgType);
        assertEquals(p2.getAbsolutePath(), ((FileListProvider) images.mMsgData).getItem(1).filePath);

        // Music passes a path, not an index, and it reaches mPlayUrl as it is.
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_CLINK_MUSIC, new CastData(null, s1.getAbsolutePath())));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        data = (ControlInputData) intent.getSerializableExtra(AppConstant.INTENT_PARAM_CONTROL_INPUT_DATA);
        assertEquals(s1.getAbsolutePath(), data.mPlayUrl);
        assertEquals(AppConstant.CastMeidaType.CMT_Audio, data.mMediaType);

        controller.pause().stop().destroy();
        // Puts back the property as it was before the test, or removes it if it was unset.
        if (mineBase == null) {
            System.clearProperty("cast.mine.api.base");
        } else {
            System.setProperty("cast.mine.api.base", mineBase);
        }
        ApiUtil.INSTANCE.setApiService(null);
    }
}
