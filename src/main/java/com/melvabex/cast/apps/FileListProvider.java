package com.melvabex.cast.apps;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the file entries for one category. add, findIndex, getItem, getCount, clear and toFileList
 * each take mLock, as does the loader thread when it puts its new list in place.
 */
public class FileListProvider {
    private List<FileInfo> mFileList = new ArrayList<>();
    private Lock mLock = new ReentrantLock();
    private FileCategoryHelper.FileCategory mCategory;

    public FileListProvider(FileCategoryHelper.FileCategory category) {
        mCategory = category;
    }

    public FileCategoryHelper.FileCategory getCategory() {
        return mCategory;
    }


    public void add(FileInfo info) {
        mLock.lock();
        try {
            mFileList.add(info);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns the index of the first entry whose path equals strPath, or -1 when none matches.
     * Null entries are skipped.
     */
    public int findIndex(String strPath) {
        mLock.lock();
        try {
            FileInfo info = null;
            for (int i = 0; i < mFileList.size(); i++) {
                info = mFileList.get(i);
                if (info != null) {
                    if (info.filePath.equals(strPath)) {
                        return i;
                    }
                }
            }
            return -1;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
     */
    public FileInfo getItem(int nIndex) {
        mLock.lock();
        try {
            return mFileList.get(nIndex);
        } finally {
            mLock.unlock();
        }
    }

    public int getCount() {
        mLock.lock();
        try {
            return mFileList.size();
        } finally {
            mLock.unlock();
        }
    }

    public void clear() {
        mLock.lock();
        try {
            mFileList.clear();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Does nothing for a null cursor. Otherwise it reads the rows into a new list on a new thread,
     * and that list replaces the current one after the last row, so readers see the old entries
     * until then. The callback runs on that thread, not the UI thread, right after the swap. Rows
     * whose file no longer exists are dropped, so the count can be lower than the cursor's row
     * count.
     */
    public void loadDataInThread(final Cursor cursor, final FileListCallback callback) {
        if (cursor != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<FileInfo> loaded = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            FileInfo fileInfo = getFileInfo(cursor);
                            if (fileInfo != null) {
                                loaded.add(fileInfo);
                            }
                        } while (cursor.moveToNext());
                    }
                    mLock.lock();
                    try {
                        mFileList = loaded;
                    } finally {
                        mLock.unlock();
                    }
                    if (callback != null) {
                        callback.loadCursorDone();
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the path from column COLUMN_PATH of the current row. Returns null for an empty cursor.
     */
    private FileInfo getFileInfo(Cursor cursor) {
        String filePath;
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        filePath = cursor.getString(FileCategoryHelper.COLUMN_PATH);
        return GetFileInfo(filePath);
    }

    /**
     * Returns null when nothing exists at filePath, which is how stale rows get dropped.
     */
    private static FileInfo GetFileInfo(String filePath) {
        File lf = new File(filePath);
        if (!lf.exists()) {
            return null;
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.canRead = lf.canRead();
        fileInfo.canWrite = lf.canWrite();
        fileInfo.isHidden = lf.isHidden();
        fileInfo.fileName = lf.getName();
        fileInfo.ModifiedDate = lf.lastModified();
        fileInfo.IsDir = lf.isDirectory();
        fileInfo.filePath = filePath;
        fileInfo.fileSize = lf.length();
        return fileInfo;
    }

    public ArrayList<String> toFileList() {
        ArrayList<String> temList = new ArrayList<>();
        mLock.lock();
        try {
            for (int i = 0; i < mFileList.size(); i++) {
                temList.add(mFileList.get(i).filePath);
            }
        } finally {
            mLock.unlock();
        }
        return temList;
    }

    public interface FileListCallback {
        void loadCursorDone();
    }
}
