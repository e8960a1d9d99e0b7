/*
 * Binds Video entries from a FileListProvider into grid cells built from item_filelist_video. Each
 * cell shows the file name and a Glide thumbnail drawn from the video path, center-cropped and
 * rounded, with the image placeholder shown until it loads. onBindViewHolder fills the cell for
 * its position and installs a click listener that looks up the entry from the provider when
 * clicked.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melvabex.cast.R;
import com.melvabex.comm.util.DimensUtil;

public class VideoFileListAdapter extends FileListAdapter {

    public VideoFileListAdapter(Context context, FileListProvider datas){
        super(context, datas);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root's layout attributes are not resolved against the
        // RecyclerView.
        View view = View.inflate(getContext(), R.layout.item_filelist_video, null);
        return new VideoFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here only creates VideoFileViewHolder.
        VideoFileViewHolder viewHolder = (VideoFileViewHolder)holder;
        if (viewHolder != null) {
            viewHolder.setData(position);
        }
        if (holder != null) {
            // Each bind replaces the cell's listener, so a recycled cell reports its current
            // position.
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

    class VideoFileViewHolder extends FileViewHolder {
        public VideoFileViewHolder(View view) {
            super(view);
        }

        @Override
        public void setData(final int nPos) {
            // nPos must be below the provider's getCount or the list lookup throws.
            if (mDatas != null) {
                FileInfo fileInfo = mDatas.getItem(nPos);
                textView.setText(fileInfo.fileName);
                // The corner radius comes from file_thum_round, not the file_thum_img_round used
                // for pictures.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_placeholder_image)
                        .transforms(new CenterCrop(),new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_round)));
                // Glide decodes a still frame from the local video file and replaces any earlier
                // request on this recycled imageView.
                Glide.with(VideoFileListAdapter.this.getContext())
                        .load(fileInfo.filePath)
                        .apply(options).into(imageView);
            }
        }
    }
}
