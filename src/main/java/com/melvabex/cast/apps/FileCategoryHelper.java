/*
 * Queries MediaStore for the files of one category and returns a cursor whose four columns sit at
 * the COLUMN_ positions. query picks a content URI per category, a sort order per FileSortName,
 * and a selection that filters by MIME type only for Doc. The class also maps each category to its
 * title string and keeps a current category whose name resource getCurCategoryNameResId returns.
 */
package com.melvabex.cast.apps;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.melvabex.cast.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FileCategoryHelper
{
    private static final String LOG_TAG = "FileCategoryHelper";

    // projection column indexes
    public static final int COLUMN_ID           = 0;
    /**
     * Together with COLUMN_ID these index the projection built in query (_ID, DATA, SIZE,
     * DATE_MODIFIED in that order), so reordering either side changes which value a reader gets.
     */
    public static final int COLUMN_PATH        = 1;
    public static final int COLUMN_SIZE        = 2;
    public static final int COLUMN_DATE        = 3;

    // file category
    public enum FileCategory {
        /**
         * Declaration order fixes each constant's ordinal, which AppsFragment relies on when it
         * indexes values().
         */
        Video, Picture, Doc, Music
    }

    /**
     * Filled for all four categories by the static block; a lookup for a missing or null key
     * returns null, and unboxing that throws NullPointerException.
     */
    public static HashMap<FileCategory, Integer> categoryNames =
            new HashMap<FileCategory, Integer>();

    static
    {
        categoryNames.put(FileCategory.Video, R.string.apps_page_videos);
        categoryNames.put(FileCategory.Picture, R.string.apps_page_images);
        categoryNames.put(FileCategory.Doc, R.string.apps_page_docs);
        categoryNames.put(FileCategory.Music, R.string.apps_page_music);
    }

    // document mime types
    public static HashSet<String> sDocMimeTypesSet = new HashSet<String>()
    {
        {
            // A HashSet ignores repeated adds, so it ends with four distinct types; its iteration
            // order is unspecified, which only reorders the OR terms of the Doc selection.
            add("text/plain");
            add("text/plain");
            add("application/pdf");
            add("application/msword");
            add("application/vnd.ms-excel");
            add("application/vnd.ms-excel");
        }
    };

    // file category arrays
    public static FileCategory[] sCategories = new FileCategory[] {
            FileCategory.Music, FileCategory.Video,
            FileCategory.Picture, FileCategory.Doc
    };

    // context
    private Context mContext;

    // current category
    private FileCategory mCategory;

    public FileCategoryHelper(Context context)
    {
        mContext = context;
    }

    public FileCategory getCurCategory() {
        return mCategory;
    }

    public void setCurCategory(FileCategory category) {
        mCategory = category;
    }

    /**
     * Requires setCurCategory to have been called with a mapped category, since
     * categoryNames.get(null) unboxes to an exception.
     */
    public int getCurCategoryNameResId() {
        return categoryNames.get(mCategory);
    }

    /**
     * Every category reads the "external" volume; Doc uses the generic Files table, which is why
     * it alone needs a MIME-type selection.
     */
    private Uri getContentUriByCategory(FileCategory cat)
    {
        Uri uri;

        switch (cat)
        {
            case Doc:
                uri = Files.getContentUri("external");
                break;
            case Music:
                uri = Audio.Media.getContentUri("external");
                break;
            case Video:
                uri = Video.Media.getContentUri("external");
                break;
            case Picture:
                uri = Images.Media.getContentUri("external");
                break;
            default:
                uri = null;
        }

        return uri;
    }

    /**
     * The Audio.Media names are MediaStore's shared media columns, so the same order strings work
     * on the Files, Video and Images tables; only Date sorts descending, newest first.
     */
    private String buildSortOrder(FileSortName sort)
    {
        String strSortOrder;
        switch (sort) {
            case FSN_Name:
                strSortOrder = Audio.Media.TITLE + " asc";
                break;
            case FSN_Size:
                strSortOrder = Audio.Media.SIZE + " asc";
                break;
            case FSN_Date:
                strSortOrder = Audio.Media.DATE_MODIFIED + " desc";
                break;
            case FSN_Type:
                strSortOrder = Audio.Media.MIME_TYPE + " asc, " + Audio.Media.TITLE + " asc";
                break;
            default:
                strSortOrder = null;
                break;
        }
        return strSortOrder;
    }

    /**
     * Appends "(mime_type=='x') OR " per type, then cuts just after the last ")" to drop the
     * trailing OR: "(a) OR (b) OR " becomes "(a) OR (b)".
     */
    private String buildDocSelection()
    {
        StringBuilder selection = new StringBuilder();

        Iterator iter = sDocMimeTypesSet.iterator();

        while (iter.hasNext()) {
            String strMimeType = (String)iter.next();
            String strSelection = "(" + Files.FileColumns.MIME_TYPE + "=='" + strMimeType + "') OR ";

            selection.append(strSelection);
        }

        int nSelectionIndex = selection.lastIndexOf(")");
        String strResultSelection = selection.substring(0, nSelectionIndex + 1);

        return strResultSelection;
    }

    /**
     * Only Doc is filtered; a null selection returns every row of the category's table.
     */
    private String buildSelectionByCategory(FileCategory cat) {
        String strSelection;
        switch (cat)
        {
            case Doc:
                strSelection = buildDocSelection();
                break;
            default:
                strSelection = null;
        }

        return strSelection;
    }

    /**
     * Both arguments must be non-null, since switching on a null enum throws; a null result means
     * no URI for the category, and the caller owns closing the returned cursor.
     */
    public Cursor query(FileCategory fc, FileSortName sortOder) {

        Uri contentUri = getContentUriByCategory(fc);
        String strSortOrder = buildSortOrder(sortOder);

        if (contentUri == null)
        {
            Log.e(LOG_TAG, "invalid uri, category:" + fc.name());
            return null;
        }

        // projection - select id, path, file size, modified date
        final String[] projection = new String[] {
                Files.FileColumns._ID,
                Files.FileColumns.DATA,
                Files.FileColumns.SIZE,
                Files.FileColumns.DATE_MODIFIED };

        ContentResolver resolver = mContext.getContentResolver();

        String strSelection = buildSelectionByCategory(fc);
        // No selection arguments are passed because the MIME values are written into the selection
        // string itself.
        Cursor ret = resolver.query(contentUri,
                projection,
                strSelection,
                null, strSortOrder);

        return ret;
    }

    public enum FileSortName {
        FSN_Name, FSN_Date, FSN_Size, FSN_Type
    }
}
