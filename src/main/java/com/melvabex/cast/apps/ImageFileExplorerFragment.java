/*
 * Shows the Picture category as a four-column grid. It gives the base class an
 * ImageFileListAdapter, a GridLayoutManager and a transparent grid decoration with margin_5
 * spacing, and after the inherited view setup it sends taps to the device search screen.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;

public class ImageFileExplorerFragment extends FileExplorerFragmentBase {

    public ImageFileExplorerFragment() {
        // The category is fixed here, so this fragment cannot be reused for another category.
        super(FileCategoryHelper.FileCategory.Picture);
    }

    @Override
    public FileListAdapter onNewAdapter(Context context, FileListProvider datas){
        return new ImageFileListAdapter(context, datas);
    }

    @Override
    public RecyclerView.LayoutManager onNewRecyclerViewLayout(){
        // Four spans per row, so positions 0 to 3 fill the first row and position 5 lands in row
        // 2, column 2.
        return new GridLayoutManager(getContext(), 4);
    }

    @Override
    public RecyclerView.ItemDecoration onNewItemDecoration(){
        // The builder gets dimension resource ids, not pixel values, with a transparent color so
        // the gaps show the background.
        return new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(R.dimen.margin_5)
                .setVerticalSpan(R.dimen.margin_5)
                .setColorResource(R.color.transparent)
                .setShowLastLine(true)
                .build();
    }

    @Override
    public void initViews(View view){
        // adapter is not assigned in this class, so the listener is set only after the base
        // initialization.
        super.initViews(view);

        // A tap passes only code MSG_CLINK_IMAGE and the tapped position to device search. The FileInfo
        // argument is not forwarded.
        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, FileInfo info, int position) {
                GoActivityUtil.goSearchDevices(getContext(), AppMessage.MSG_CLINK_IMAGE, position);
            }
        });
    }
}
