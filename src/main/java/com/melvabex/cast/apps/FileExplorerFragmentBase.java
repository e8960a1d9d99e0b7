/*
 * Base for one category page: the constructor creates the category's FileListProvider, and
 * initViews, run from onViewCreated, asks the subclass for a layout manager, item decoration and
 * adapter. It then queries MediaStore sorted by date, chooses between the empty layout and the
 * list from the cursor's row count, and hands the cursor to the provider to load on another
 * thread. When loading ends, the adapter is refreshed on the UI thread.
 */
package com.melvabex.cast.apps;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;
import com.melvabex.comm.base.BaseFragment;

public abstract class FileExplorerFragmentBase extends BaseFragment
{
    private FileCategoryHelper.FileCategory                 mCategory;
    private RelativeLayout      layout_empty;
    private RecyclerView        rv_filelist;
    protected FileListAdapter   adapter;

    /**
     * Created once per fragment and shared with the adapter, so the adapter shows whatever the
     * provider has loaded.
     */
    private FileListProvider      datas;

    public FileExplorerFragmentBase(FileCategoryHelper.FileCategory cat)
    {
        mCategory = cat;
        datas    = new FileListProvider(cat);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fileexplorer_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(getView());
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public FileCategoryHelper.FileCategory getCategory() {
        return mCategory;
    }

    /**
     * initViews calls these in the order layout manager, decoration, adapter; the decoration hook
     * may return null to add none.
     */
    public abstract FileListAdapter onNewAdapter(Context context, FileListProvider provider);
    public abstract RecyclerView.LayoutManager onNewRecyclerViewLayout();
    public abstract RecyclerView.ItemDecoration onNewItemDecoration();

    public void initViews(View view)
    {
        layout_empty = view.findViewById(R.id.layout_empty);
        rv_filelist =  view.findViewById(R.id.rv_filelist);

        // Tells RecyclerView its own size does not change with the number of items.
        rv_filelist.setHasFixedSize(true);
        rv_filelist.setLayoutManager(onNewRecyclerViewLayout());

        RecyclerView.ItemDecoration itemDecoration = onNewItemDecoration();
        if (itemDecoration != null) {
            rv_filelist.addItemDecoration(itemDecoration);
        }

        FileCategoryHelper fh = new FileCategoryHelper(getContext());
        Cursor cursor = fh.query(getCategory(), FileCategoryHelper.FileSortName.FSN_Date);

        // The empty state is decided from the cursor before loading starts, e.g. a null cursor or
        // zero rows shows layout_empty and hides the list; it is not revisited after loading.
        showEmpty(((cursor == null) || (cursor.getCount() <= 0)));

        // Created after the query, so subclasses overriding initViews must call super before
        // touching adapter.
        adapter =  onNewAdapter(getContext(), datas);
        rv_filelist.setAdapter(adapter);

        datas.loadDataInThread(cursor, new FileListProvider.FileListCallback() {
            @Override
            public void loadCursorDone() {
                // The callback may arrive off the main thread, after the fragment was detached; then
                // there is no list to refresh.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // RecyclerView must be updated on the main thread, hence the hop from the
                        // loader's callback.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public FileListProvider getDatas() {
        return datas;
    }

    /**
     * Requires initViews to have run, since both views are looked up there.
     */
    protected void showEmpty(boolean bEmpty) {
        if (bEmpty) {
            layout_empty.setVisibility(View.VISIBLE);
            rv_filelist.setVisibility(View.GONE);
        }
        else
        {
            layout_empty.setVisibility(View.GONE);
            rv_filelist.setVisibility(View.VISIBLE);
        }
    }

    private void initEvents()
    {

    }
}
