/*
 * Checks FileCategoryHelper and FileListProvider together on a TestMediaProvider registered under
 * the media authority. The helper's cursor holds every audio row, including one whose file has
 * been deleted. FileListProvider, loaded on its own thread, keeps only the files that exist,
 * newest modified first. A second load, through a CursorWrapper that blocks in moveToFirst, shows
 * that the old list stays readable while the new one is being read.
 */
package com.melvabex.cast.apps;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.melvabex.cast.apps.FileCategoryHelper.FileCategory;
import com.melvabex.cast.apps.FileCategoryHelper.FileSortName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The lists' rules: newest modified first, and files that are gone are left out. */
@RunWith(RobolectricTestRunner.class)
public class FileListRulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCategoryListsItsExistingFilesNewestFirst() throws Exception {
        TestMediaProvider media = Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
        // Whole seconds, so the times set below survive file systems that keep seconds only.
        long now = System.currentTimeMillis() / 1000 * 1000;
        String[] names = {"b.mp3", "gone.mp3", "a.mp3", "c.mp3"};
        // Ages in seconds: a 10, b 20, c 30, so newest first gives a, b, c; gone, at 5, would come
        // first if it were kept.
        long[] ages = {20, 5, 10, 30};
        for (int i = 0; i < names.length; i++) {
            File f = tmp.newFile(names[i]);
            f.setLastModified(now - ages[i] * 1000);
            media.addFile("audio", f);
        }
        new File(tmp.getRoot(), "gone.mp3").delete();
        // A video row, which must not show up in the Music category.
        media.addFile("video", tmp.newFile("not-music.mp4"));

        Cursor cursor = new FileCategoryHelper(RuntimeEnvironment.getApplication()).query(FileCategory.Music, FileSortName.FSN_Date);
        // Four rows: all audio rows, the deleted one included, and no video, so leaving out
        // missing files is up to the provider, not the query.
        assertEquals(4, cursor.getCount());

        FileListProvider provider = new FileListProvider(FileCategory.Music);
        CountDownLatch done = new CountDownLatch(1);
        provider.loadDataInThread(cursor, done::countDown);
        // With a timeout, a stalled load makes the assertions below fail instead of hanging.
        done.await(5, TimeUnit.SECONDS);

        assertEquals(Arrays.asList(new File(tmp.getRoot(), "a.mp3").getPath(), new File(tmp.getRoot(), "b.mp3").getPath(),
                new File(tmp.getRoot(), "c.mp3").getPath()), provider.toFileList());
        assertEquals(1, provider.findIndex(new File(tmp.getRoot(), "b.mp3").getPath()));
        assertEquals(-1, provider.findIndex(new File(tmp.getRoot(), "gone.mp3").getPath()));

        // a reload: the listed files stay readable until the new list is in place
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        CountDownLatch reloaded = new CountDownLatch(1);
        Cursor again = new CursorWrapper(new FileCategoryHelper(RuntimeEnvironment.getApplication()).query(FileCategory.Music, FileSortName.FSN_Date)) {
            @Override
            public boolean moveToFirst() {
                // Signals that the reload has begun reading, then holds it until go is counted
                // down.
                reading.countDown();
                try {
                    go.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.moveToFirst();
            }
        };
        provider.loadDataInThread(again, reloaded::countDown);
        reading.await(5, TimeUnit.SECONDS);
        // Checked while the reload is held inside moveToFirst: the old three entries are still
        // there.
        assertEquals(3, provider.getCount());
        go.countDown();
        reloaded.await(5, TimeUnit.SECONDS);
        // After the reload the count is still three, since the media rows are the same.
        assertEquals(3, provider.getCount());
    }
}
