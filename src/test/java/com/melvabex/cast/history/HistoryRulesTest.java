/*
 * Tests PlayHistoryDatasProvider, PlayHistoryAdapter and CastHistoryDBManager directly, without
 * the activity. The provider keeps rows newest first and keeps one row per path. The adapter shows
 * a day header over the first row of each day, keeps selected positions and deletes them from the
 * provider. Deleting through the manager happens on another thread and ends with a
 * MSG_PLAYHISTORY_DELETE_DONE event on the default EventBus.
 */
package com.melvabex.cast.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.melvabex.cast.R;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.comm.AppConstant.CastMeidaType;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.dbmgr.CastHistoryDBManager;
import com.melvabex.comm.dbmgr.DBManagerBase;
import com.melvabex.comm.dbmgr.HistoryEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The rules the history screen rests on: order and day groups, selection, deletion. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final long DAY = 24L * 3600 * 1000;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Starts each test on a fresh database session, closed again in tearDown.
        DBManagerBase.resetSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getDatabase().close();
    }

    /**
     * Uses the path as both name and local path, so ordering and selection can be read back as
     * paths.
     */
    private static CastHistory row(String path, long playTime) {
        CastHistory his = new CastHistory();
        his.setName(path);
        his.setLocal_path(path);
        his.setPlay_seconds(1000L);
        his.setFilm_seconds(2000L);
        his.setMedia_type(CastMeidaType.CMT_Audio.ordinal());
        his.setPlay_time(playTime);
        return his;
    }

    private static List<String> paths(PlayHistoryDatasProvider provider) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < provider.getCount(); i++) {
            paths.add(provider.getRowData(i).getLocal_path());
        }
        return paths;
    }

    @Test
    public void rowsAreKeptNewestFirstAndGroupedByDay() {
        PlayHistoryDatasProvider provider = new PlayHistoryDatasProvider();
        // Added out of order. The order checked below comes from play time alone: /a (now), /e (2
        // s ago), /b and /c (a day ago, 1 s and 2 s earlier), /d (three days ago).
        provider.addData(row("/b", now - DAY - 1000));
        provider.addData(row("/a", now - 1000));
        provider.addData(row("/d", now - 3 * DAY));
        provider.addData(row("/c", now - DAY - 2000));
        provider.addData(row("/e", now - 2000));
        // The same path added again is kept once, with the newer time.
        provider.addData(row("/a", now));   // same path again: kept once
        assertEquals(Arrays.asList("/a", "/e", "/b", "/c", "/d"), paths(provider));

        // a day header over the first row of each day only
        PlayHistoryAdapter adapter = new PlayHistoryAdapter(RuntimeEnvironment.getApplication(), provider);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        boolean[] headers = new boolean[provider.getCount()];
        for (int i = 0; i < headers.length; i++) {
            View rowView = adapter.getView(i, null, parent);
            headers[i] = rowView.findViewById(R.id.layout_showdate).getVisibility() == View.VISIBLE;
        }
        // Headers appear over /a, /b and /d, the first row of each of the three days.
        assertTrue(Arrays.equals(new boolean[]{true, false, true, false, true}, headers));
    }

    @Test
    public void selectAllAndDeleteTheSelectedRows() {
        PlayHistoryDatasProvider provider = new PlayHistoryDatasProvider();
        for (int i = 0; i < 4; i++) {
            provider.addData(row("/f" + i, now - i * 1000));
        }
        PlayHistoryAdapter adapter = new PlayHistoryAdapter(RuntimeEnvironment.getApplication(), provider);

        adapter.selectAllSelectedIndex();
        assertTrue(adapter.isAllSelected());
        // Returns the selected rows' paths in position order once all are selected.
        assertEquals(Arrays.asList("/f0", "/f1", "/f2", "/f3"), adapter.getSelectedAutoIdList());
        adapter.removeSelectedIndex(2);
        assertFalse(adapter.isAllSelected());
        adapter.clearSelectedIndex();
        assertEquals(0, adapter.getSelectedCount());

        // Selection order is kept, so 3 then 1 gives /f3 before /f1.
        adapter.addSelectedIndex(3);
        adapter.addSelectedIndex(1);
        assertEquals(Arrays.asList("/f3", "/f1"), adapter.getSelectedAutoIdList());
        // Returns how many rows it removed, drops them from the provider and clears the selection.
        assertEquals(2, adapter.deleteAllSelected());
        assertEquals(Arrays.asList("/f0", "/f2"), paths(provider));
        assertEquals(0, adapter.getSelectedCount());
    }

    public static class DeleteDone {
        /**
         * Volatile because the event may be delivered on a thread other than the test thread,
         * which reads the flag in the poll loop.
         */
        volatile boolean done;

        @Subscribe
        public void onEvent(HistoryEvent event) {
            if (event.mMsgType == AppMessage.MSG_PLAYHISTORY_DELETE_DONE) {
                done = true;
            }
        }
    }

    @Test
    public void deletingByPathRemovesEveryRowOfThatFileFromTheDatabase() throws Exception {
        File a = tmp.newFile("a.mp4");
        File b = tmp.newFile("b.mp4");
        CastHistoryDBManager db = CastHistoryDBManager.getInstance(RuntimeEnvironment.getApplication());
        db.saveNewHistory(row(a.getAbsolutePath(), 0));
        db.saveNewHistory(row(b.getAbsolutePath(), 0));
        // Adds a row with a's path straight through the DAO as well, so deleting by path must
        // reach rows that did not go through saveNewHistory.
        DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getCastHistoryDao().insert(row(a.getAbsolutePath(), now));

        DeleteDone subscriber = new DeleteDone();
        EventBus.getDefault().register(subscriber);
        try {
            db.deleteHistoryInThread(new ArrayList<>(Arrays.asList(a.getAbsolutePath())));
            // Polls for up to about 5 s, idling the main looper so an event posted to it can be
            // delivered.
            for (int n = 0; n < 500 && !subscriber.done; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Unregisters in finally so the subscriber does not stay on the shared default bus for
            // later tests.
            EventBus.getDefault().unregister(subscriber);
        }
        assertTrue(subscriber.done);
        List<CastHistory> left = DBManagerBase.getSession(RuntimeEnvironment.getApplication()).getCastHistoryDao().loadAll();
        // Both rows with a's path are gone, and only b's row is left.
        assertEquals(1, left.size());
        assertEquals(b.getAbsolutePath(), left.get(0).getLocal_path());
    }
}
