/*
 * Runs CastHistoryActivity over a fresh history database that each test seeds through the DAO.
 * Rows load on a worker thread, so every check first polls until the list adapter and the content
 * or empty view match. Rows are measured and laid out by hand so their child views exist to read
 * and click. The tests cover grouping by day, the empty view, select mode with select-all and
 * delete, and tapping a row to cast its file again.
 */
package com.melvabex.cast.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.comm.AppConstant.CastMeidaType;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.dbmgr.DBManagerBase;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The cast history screen over the history database, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CastHistoryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One fixed now, so the seeded times and the expected day header use the same clock reading.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<CastHistoryActivity> controller;
    private CastHistoryActivity activity;
    private File movie, song, clip;

    @Before
    public void setUp() throws Exception {
        // Starts each test on a fresh database session; tearDown closes it.
        DBManagerBase.resetSession(RuntimeEnvironment.getApplication());
        movie = tmp.newFile("movie.mp4");
        song = tmp.newFile("song.mp3");
        clip = tmp.newFile("clip.mp4");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getDatabase().close();
    }

    /** A row as ControlFragment saves it while casting. */
    static CastHistory save(File file, CastMeidaType type, long playSeconds, long filmSeconds, long playTime) {
        CastHistory his = new CastHistory();
        his.setFilm_id(file.getName());
        his.setName(file.getName());
        his.setLocal_path(file.getAbsolutePath());
        his.setPlay_seconds(playSeconds * 1000);
        his.setFilm_seconds(filmSeconds * 1000);
        his.setMedia_type(type.ordinal());
        his.setPlay_time(playTime);
        DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getCastHistoryDao().insert(his);
        return his;
    }

    private void seed() {
        // Inserts the oldest row first, so the newest-first order on screen cannot come from
        // insertion order: movie (1 s ago), song (2 s ago), then clip (a day ago).
        save(clip, CastMeidaType.CMT_Video, 10, 60, now - 24L * 3600 * 1000);
        save(movie, CastMeidaType.CMT_Video, 30, 100, now - 1000);
        save(song, CastMeidaType.CMT_Audio, 65, 200, now - 2000);
    }

    /**
     * Builds the activity through setup, which runs the lifecycle up to resume, then waits for the
     * expected number of rows.
     */
    private void open(int rows) throws InterruptedException {
        controller = Robolectric.buildActivity(CastHistoryActivity.class).setup();
        activity = controller.get();
        waitRows(rows, true);
    }

    /** The rows come back from a worker thread as events; waits for them and for the UI. */
    private void waitRows(int rows, boolean loaded) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms. Each round runs main-thread work so the loaded rows
        // reach the adapter.
        for (int n = 0; n < 500; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            // With no rows the empty view must show, otherwise the content view must show.
            View shown = activity.findViewById(rows == 0 ? R.id.layout_empty : R.id.layout_content);
            // When loaded is false only the row count is checked. The delete test uses this
            // because the content view is already visible.
            if (list().getAdapter().getCount() == rows && (!loaded || shown.getVisibility() == View.VISIBLE)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("history rows not shown");
    }

    private ListView list() {
        return activity.findViewById(R.id.lst_playhistory);
    }

    private View row(int position) {
        ListView list = list();
        // A ListView only creates its child views after measure and layout, so this gives it a
        // 720x1280 frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // getChildAt counts from the first visible row, so the position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int position) {
        // Passes the laid-out row view, so the item-click handler sees a real row.
        list().performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<CastHistory> dbRows() {
        return DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getCastHistoryDao().loadAll();
    }

    @Test
    public void showsTheSavedRowsGroupedByDay() throws Exception {
        seed();
        open(3);

        View first = row(0);
        assertEquals("movie.mp4", text(first, R.id.txt_moviename));
        // Shows 30 s played as 00:30 and the 100 s length as 01:40; the first row gets the day
        // header for today.
        assertEquals("已观看00:30", text(first, R.id.txt_playseconds));
        assertEquals("01:40", text(first, R.id.txt_filmseconds));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_showdate).getVisibility());
        assertEquals("今天", text(first, R.id.txt_showDate));

        View second = row(1);
        assertEquals("song.mp3", text(second, R.id.txt_moviename));
        // 65 s becomes 01:05 and 200 s becomes 03:20. The song is on the same day as the movie, so
        // it has no header.
        assertEquals("已观看01:05", text(second, R.id.txt_playseconds));
        assertEquals("03:20", text(second, R.id.txt_filmseconds));
        assertEquals(View.GONE, second.findViewById(R.id.layout_showdate).getVisibility());

        View third = row(2);
        assertEquals("clip.mp4", text(third, R.id.txt_moviename));
        assertEquals(View.VISIBLE, third.findViewById(R.id.layout_showdate).getVisibility());
        // The clip starts a new day, so its header shows the formatted date from
        // StringEncodeFunction for its play time.
        assertEquals(StringEncodeFunction.DateTime2DayString(now - 24L * 3600 * 1000), text(third, R.id.txt_showDate));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void noHistoryShowsTheEmptyView() throws Exception {
        open(0);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content).getVisibility());
        // Pressing select with no rows shows a toast instead of entering select mode.
        click(R.id.img_showselect);
        assertEquals("There is no history to select", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectModeSelectAllAndDeleteTheSelectedRows() throws Exception {
        seed();
        open(3);
        TextView showSelect = activity.findViewById(R.id.img_showselect);
        TextView selectAll = activity.findViewById(R.id.txt_selectedall);

        // a long press enters select mode, the button leaves it and enters it again
        list().getOnItemLongClickListener().onItemLongClick(list(), row(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel", showSelect.getText().toString());
        click(R.id.img_showselect);
        assertEquals("Select", showSelect.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action).getVisibility());
        click(R.id.img_showselect);
        assertEquals("Cancel", showSelect.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_action).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.chk_radio_selected).getVisibility());

        // ticking every checkbox makes the label offer "Deselect all" (MSG_PLAYHISTORY_SELECTCHANGED)
        for (int i = 0; i < 3; i++) {
            // The label stays "Select all" until the third box is ticked.
            assertEquals("Select all", selectAll.getText().toString());
            ((CheckBox) row(i).findViewById(R.id.chk_radio_selected)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Deselect all", selectAll.getText().toString());
        // With all rows selected, the label clears every box; the next click ticks them all again.
        click(R.id.txt_selectedall);
        assertEquals("Select all", selectAll.getText().toString());
        assertEquals(false, ((CheckBox) row(0).findViewById(R.id.chk_radio_selected)).isChecked());
        click(R.id.txt_selectedall);
        assertEquals(true, ((CheckBox) row(2).findViewById(R.id.chk_radio_selected)).isChecked());
        // A third click clears the selection again, so the row taps below start from none
        // selected.
        click(R.id.txt_selectedall);

        // select the movie and the clip by tapping their rows, then delete them (MSG_PLAYHISTORY_DELETE -> MSG_PLAYHISTORY_DELETE_DONE)
        tapRow(0);
        tapRow(2);
        click(R.id.txt_delete);
        waitRows(1, false);
        // The database delete is polled on its own because the list can update before the rows are
        // gone from storage.
        for (int n = 0; n < 500 && dbRows().size() != 1; n++) {
            Thread.sleep(10);
        }
        List<CastHistory> left = dbRows();
        assertEquals(1, left.size());
        assertEquals(song.getAbsolutePath(), left.get(0).getLocal_path());
        assertEquals("song.mp3", text(row(0), R.id.txt_moviename));
        // Deleting leaves select mode.
        assertEquals("Select", showSelect.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action).getVisibility());
    }

    @Test
    public void tappingAVideoOrSongCastsItAgain() throws Exception {
        seed();
        open(3);

        tapRow(0);
        // Outside select mode a tap opens DevicesActivity and passes the message type and the
        // local path as extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DevicesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppMessage.MSG_CLINK_VIDEO, intent.getIntExtra("BUNDLE_DEVICE_INPUTMSGTYPE", 0));
        assertEquals(movie.getAbsolutePath(), intent.getStringExtra("BUNDLE_DEVICE_INPUTDATA"));

        tapRow(1);
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An audio row is sent as a music cast, unlike the video rows.
        assertEquals(AppMessage.MSG_CLINK_MUSIC, intent.getIntExtra("BUNDLE_DEVICE_INPUTMSGTYPE", 0));
        assertEquals(song.getAbsolutePath(), intent.getStringExtra("BUNDLE_DEVICE_INPUTDATA"));

        // With the clip's file gone from disk, tapping it starts nothing and shows a toast
        // instead.
        clip.delete();
        tapRow(2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
    }
}
