/*
 * Shows documents as a vertical list with gray dividers by plugging a DocFileListAdapter, a
 * LinearLayoutManager and a CommItemDecoration into the base class's creation hooks, which the
 * base calls from initViews.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;

public class DocFileExplorerFragment extends FileExplorerFragmentBase
{

    public DocFileExplorerFragment(FileCategoryHelper.FileCategory category) {
        super(category);
    }

    /**
     * Defaults the page to the Doc category.
     */
    public DocFileExplorerFragment() {
        this(FileCategoryHelper.FileCategory.Doc);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public FileListAdapter onNewAdapter(Context context, FileListProvider provider) {
        return new DocFileListAdapter(context, provider);
    }

    @Override
    public RecyclerView.LayoutManager onNewRecyclerViewLayout() {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        return layout;
    }

    @Override
    public RecyclerView.ItemDecoration onNewItemDecoration() {
        // Divider color and thickness come from resources; getDimensionPixelSize converts margin_5
        // to whole pixels for the decoration.
        int nColorDiv = getResources().getColor(R.color.colorGray2);
        int nHeightDiv = getResources().getDimensionPixelSize(R.dimen.margin_5);

        RecyclerView.ItemDecoration itemDecoration = new CommItemDecoration(getContext(), RecyclerView.VERTICAL, nColorDiv, nHeightDiv);

        return  itemDecoration;
    }

    @Override
    public void initViews(View view){

        // Must run first: the base initViews creates adapter, so setting a listener before it
        // would dereference null.
        super.initViews(view);

        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, FileInfo info, int position) {

            }
        });
    }
}
