/*
 * Binds Picture entries from a FileListProvider into grid cells. Each cell inflates
 * item_filelist_image, shows the file name and loads the file path through Glide as a
 * center-cropped, rounded thumbnail with a placeholder. onBindViewHolder fills the cell for its
 * position and attaches a click listener that fetches the entry from the provider when clicked and
 * hands it, with the position, to onItemClickListener.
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

public class ImageFileListAdapter extends FileListAdapter {

    public ImageFileListAdapter(Context context, FileListProvider datas){
        super(context, datas);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the root's layout attributes are not
        // resolved against the RecyclerView.
        View view = View.inflate(getContext(), R.layout.item_filelist_image, null);
        return new ImageFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder here only creates ImageFileViewHolder.
        ImageFileViewHolder viewHolder = (ImageFileViewHolder)holder;
        if (viewHolder != null) {
            viewHolder.setData(position);
        }
        if (holder != null) {
            // A new listener is set on every bind and replaces the one from the cell's previous
            // position; it captures position, so the entry is read when clicked, not when bound.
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

    class ImageFileViewHolder extends FileViewHolder {
        public ImageFileViewHolder(View view) {
            super(view);
        }

        @Override
        public void setData(final int nPos) {
            // getItem takes the provider's lock for each call, and nPos must be below getCount or
            // the list lookup throws.
            if (mDatas != null) {
                FileInfo fileInfo = mDatas.getItem(nPos);
                textView.setText(fileInfo.fileName);
                // CenterCrop runs before RoundedCorners, so the cell is filled first and then its
                // corners are rounded with the radius from file_thum_img_round.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_placeholder_image)
                        .transforms(new CenterCrop(),new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_img_round)));
                // Loading into imageView replaces any earlier request on that recycled view.
                Glide.with(ImageFileListAdapter.this.getContext())
                        .load(fileInfo.filePath)
                        .apply(options)
                        .into(imageView);
            }
        }
    }

}
