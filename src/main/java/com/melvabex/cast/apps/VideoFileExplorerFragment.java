/*
 * Shows the Video category as a two-column grid. It gives the base class a VideoFileListAdapter, a
 * GridLayoutManager and a transparent grid decoration with margin_10 spacing, twice the margin_5
 * used by the picture grid, and after the inherited view setup it sends taps to the device search
 * screen.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;

public class VideoFileExplorerFragment extends FileExplorerFragmentBase {

    public VideoFileExplorerFragment() {
        // The category is fixed to Video; this class has no constructor that takes another one.
        super(FileCategoryHelper.FileCategory.Video);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public FileListAdapter onNewAdapter(Context context, FileListProvider datas){
        return new VideoFileListAdapter(context, datas);
    }

    @Override
    public RecyclerView.LayoutManager onNewRecyclerViewLayout(){
       // Two spans per row, so position 3 lands in row 2, column 2.
       return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration onNewItemDecoration(){
        // Dimension resource ids are passed, and the transparent color leaves the gaps showing the
        // background.
        return new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(R.dimen.margin_10)
                .setVerticalSpan(R.dimen.margin_10)
                .setColorResource(R.color.transparent)
                .setShowLastLine(true)
                .build();
    }

    @Override
    public void initViews(View view){
        // adapter is not assigned here, so it is used only after the base initialization.
        super.initViews(view);
        // A tap passes only code MSG_CLINK_VIDEO and the tapped position to device search. The FileInfo
        // argument is not forwarded.
        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, FileInfo info, int position) {
                GoActivityUtil.goSearchDevices(getContext(), AppMessage.MSG_CLINK_VIDEO, position);
            }
        });
    }

}
