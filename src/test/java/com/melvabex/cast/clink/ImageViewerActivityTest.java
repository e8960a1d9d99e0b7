package com.melvabex.cast.clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.dlna.ControlPointWrap;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.apps.FileCategoryHelper;
import com.melvabex.cast.apps.FileInfo;
import com.melvabex.cast.apps.FileListProvider;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.event.CastEvent;
import com.melvabex.standin.StandInTv;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The image viewer against the stand-in TV on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    /**
     * Holds the generated pictures and is emptied after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInTv tv = new StandInTv();
    /**
     * Only switchingTvMovesTheCast starts a second TV, so tearDown stops it only when it is set.
     */
    private StandInTv tv2;
    private File[] pictures;
    private ActivityController<ImageViewerActivity> viewer;
    private ActivityController<MNImageBrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        tv.start("Living Room TV");
        System.setProperty("cast.ssdp.address", tv.getSsdpAddress());
        System.setProperty("cast.local.address", "127.0.0.1");
        pictures = new File[4];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = tmp.newFile("picture" + i + ".png");
            // Writes a real 8x8 PNG into each file, so none of them is empty.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", pictures[i]);
        }
        // Found by a search and chosen, as the device list does.
        ControlPointWrap.resetInstance();
        ControlPointWrap.getInstance().start();
        // The search runs on other threads, so this polls until at least one device is listed;
        // only the first TV is running, so device 0 is that TV.
        waitFor(() -> DLNAContainer.getInstance().getCount() > 0);
        DLNAContainer.getInstance().setSelectedDevice(DLNAContainer.getInstance().getDevice(0));
    }

    @After
    public void tearDown() {
        // Destroys the browser before the viewer, the reverse of the order open builds them.
        // leavingStopsTheCast nulls both fields so they are not destroyed twice.
        if (browser != null) {
            browser.pause().stop().destroy();
        }
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        // Resets the control point, the selected device and the sticky events so the next test
        // starts from nothing; a leftover sticky file list would reach the next viewer.
        ControlPointWrap.resetInstance();
        DLNAContainer.getInstance().setSelectedDevice(null);
        tv.stop();
        if (tv2 != null) {
            tv2.stop();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Opens the viewer at index as MainActivity does on MSG_CLINK_IMAGE (intent, then the sticky
     * MSG_CLINK_IMAGE_DATAS list).
     */
    private void open(int index) {
        // Builds the same picture list, in the same order, that the viewer and browser page
        // through, so index i is picture i.
        FileListProvider list = new FileListProvider(FileCategoryHelper.FileCategory.Picture);
        for (File f : pictures) {
            FileInfo info = new FileInfo();
            info.filePath = f.getAbsolutePath();
            info.fileName = f.getName();
            list.add(info);
        }
        GoActivityUtil.goImageViewerActivity(app, index, "object.item.imageItem.photo");
        // Robolectric does not launch the activity here; it records the intent so it can be built
        // with the lifecycle under test control.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Posted as sticky before the viewer is built, so EventBus hands the list to the viewer as
        // soon as it registers.
        EventBus.getDefault().postSticky(new CastEvent(AppMessage.MSG_CLINK_IMAGE_DATAS, list));
        viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup();
        // The viewer starts the browser on its own, and that intent is captured the same way.
        Intent browse = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(MNImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        browser = Robolectric.buildActivity(MNImageBrowserActivity.class, browse).setup();
    }

    /**
     * Waits up to 10 s for the condition; a condition that is already true returns at once. Each
     * round runs pending main-thread work and sleeps 50 ms so network threads can progress. The
     * last idle lets the UI catch up with the state that made the condition true.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitShowing(StandInTv renderer, int picture) throws Exception {
        // Needs both the URI suffix and the PLAYING state: for picture 1 the URI must end in
        // /picture1.png.
        waitFor(() -> renderer.getCurrentUri().endsWith("/picture" + picture + ".png")
                && "PLAYING".equals(renderer.getTransportState()));
    }

    private String title() {
        return ((TextView) browser.get().findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first ViewPager it meets, or null if
     * there is none.
     */
    private ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void castsTheChosenPicture() throws Exception {
        open(1);
        waitShowing(tv, 1);
        assertTrue(tv.getCurrentUri().startsWith("http://127.0.0.1:"));
        assertTrue(tv.getCurrentUriMetaData().contains("object.item.imageItem.photo"));
        // The title is the 1-based position over the count: index 1 of 4 pictures gives 2/4.
        assertEquals("2/4", title());
        assertEquals(1, pager(browser.get().getWindow().getDecorView()).getCurrentItem());
        assertEquals(5000, viewer.get().getPlayInteval()); // default setting 4 -> every 5 s
    }

    @Test
    public void pagingCastsTheNextPicture() throws Exception {
        open(0);
        waitShowing(tv, 0);
        // Setting the page item stands in for a swipe and must cast picture 1 in turn.
        pager(browser.get().getWindow().getDecorView()).setCurrentItem(1); // a swipe to the next
        waitShowing(tv, 1);
        assertEquals("2/4", title());
        // The browser's static position follows the pager.
        assertEquals(1, MNImageBrowser.getCurrentPosition());
    }

    @Test
    public void slideShowMovesOnEveryIntervalOfTheSetting() throws Exception {
        // Saved before open so the viewer reads it when it is created; together with the default
        // case, the interval is (setting + 1) s.
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(app, "KEY_AUTO_NEXTIMAGE_INTERVAL", 1);
        open(0);
        waitShowing(tv, 0);
        assertEquals(2000, viewer.get().getPlayInteval()); // (1 + 1) s

        browser.get().findViewById(R.id.img_slide).performClick();
        // The timer starts only after the first step, so the next check measures one whole
        // interval.
        waitFor(() -> MNImageBrowser.getCurrentPosition() == 1); // the first step comes at once
        long start = System.currentTimeMillis();
        waitShowing(tv, 1);
        // After 1 s, half the 2 s interval, the show must still be on picture 1.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MNImageBrowser.getCurrentPosition());
        waitFor(() -> MNImageBrowser.getCurrentPosition() == 2);
        // 1800 ms leaves room below the 2000 ms interval for polling delays.
        assertTrue(System.currentTimeMillis() - start >= 1800);
        waitShowing(tv, 2);

        browser.get().findViewById(R.id.img_slide).performClick(); // pause the slide show
        // Waits 2.5 s, longer than one interval, to show that the paused show does not advance.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MNImageBrowser.getCurrentPosition());
    }

    @Test
    public void switchingTvMovesTheCast() throws Exception {
        open(0);
        waitShowing(tv, 0);
        // The second TV starts after the first has been found, and the SSDP address is pointed at
        // it, so a new search should list only the second TV, as the count of 1 checks.
        tv2 = new StandInTv();
        tv2.start("Bedroom TV");
        System.setProperty("cast.ssdp.address", tv2.getSsdpAddress());

        browser.get().findViewById(R.id.img_airplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        ListView list = picker.findViewById(com.melvabex.so.app_clink.R.id.lst_devices);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The list may not be laid out, so the click passes a null view when there is no child.
        list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : null, 0, 0);

        waitShowing(tv2, 0);
        // Moving the cast must also stop the first TV, not just start the second.
        waitFor(() -> "STOPPED".equals(tv.getTransportState()));
    }

    @Test
    public void leavingStopsTheCast() throws Exception {
        open(0);
        waitShowing(tv, 0);
        // The back button must finish both the browser and the viewer.
        browser.get().findViewById(R.id.img_back).performClick();
        assertTrue(browser.get().isFinishing());
        assertTrue(viewer.get().isFinishing());
        // Destroys both by hand to run their teardown, then nulls the fields so tearDown skips
        // them.
        browser.pause().stop().destroy();
        viewer.pause().stop().destroy();
        browser = null;
        viewer = null;
        // Stopping the TV happens after destroy, so it is polled.
        waitFor(() -> "STOPPED".equals(tv.getTransportState()));
    }
}
