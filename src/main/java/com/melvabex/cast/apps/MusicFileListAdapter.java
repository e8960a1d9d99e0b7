/*
 * Lists Music entries with the document row layout item_filelist_doc and the document view holder,
 * changing only the icon: every row shows ic_ext_mp3. Binding fills the row for its position, and
 * a click fetches that entry from the provider at click time.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;

public class MusicFileListAdapter extends DocFileListAdapter {

    public MusicFileListAdapter(Context context, FileListProvider datas){
        super(context, datas);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(getContext(), R.layout.item_filelist_doc, null);
        return new MusicFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here only creates MusicFileViewHolder.
        MusicFileViewHolder viewHolder = (MusicFileViewHolder)holder;
        if (viewHolder != null) {
            viewHolder.setData(position);
        }
        if (holder != null) {
            // Rebound rows get a fresh listener that captures the new position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener && mDatas != null) {
                        onItemClickListener.onItemClick(v, mDatas.getItem(position), position);
                    }
                }
            });
        }
    }

    class MusicFileViewHolder extends DocFileViewHolder {
        public MusicFileViewHolder(View view) {
            super(view);
        }

        @Override
        public int getFileIcon(String strFilePath) {
            return  R.drawable.ic_ext_mp3;
        }
    }

}
