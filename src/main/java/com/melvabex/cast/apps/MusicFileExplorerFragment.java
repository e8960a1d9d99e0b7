/*
 * Reuses the document explorer's list setup for the Music category by default, supplying
 * MusicFileListAdapter in place of the document adapter, and after the inherited view setup sends
 * taps to device search.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppMessage;

public class MusicFileExplorerFragment extends DocFileExplorerFragment{

    /**
     * Any category can be passed here; the no-argument constructor passes Music.
     */
    public MusicFileExplorerFragment(FileCategoryHelper.FileCategory category) {
        super(category);
    }

    public MusicFileExplorerFragment() {
        this(FileCategoryHelper.FileCategory.Music);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public FileListAdapter onNewAdapter(Context context, FileListProvider datas){
        // Overrides the document adapter so rows get the music icon.
        return new MusicFileListAdapter(context, datas);
    }

    @Override
    public void initViews(View view){
        super.initViews(view);
        // A tap passes only code MSG_CLINK_MUSIC and the tapped position to device search.
        adapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, FileInfo info, int position) {
                GoActivityUtil.goSearchDevices(getContext(), AppMessage.MSG_CLINK_MUSIC, position);
            }
        });
    }

}
