/*
 * Base RecyclerView adapter over a FileListProvider: the item count and each row's FileInfo come
 * from the provider, while subclasses supply the row layout and holder. The default holder shows
 * the file name and a thumbnail that Glide loads from the file path, center-cropped with rounded
 * corners. Click handling is left to subclasses, which read onItemClickListener.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melvabex.cast.R;
import com.melvabex.comm.util.DimensUtil;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Stays null until setOnItemClickListener is called; subclasses check it before forwarding a
     * click.
     */
    protected OnItemClickListener       onItemClickListener = null;

    private Context                                mContext;
    protected FileListProvider                     mDatas;

    public interface OnItemClickListener
    {
        void onItemClick(View itemView, FileInfo info, int position);
    }

    public FileListAdapter(Context context, FileListProvider datas) {
        mContext = context;
        mDatas = datas;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns no holder, so a usable list needs a subclass that overrides this, as
        // DocFileListAdapter does.
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Read from the provider on every call, so the count follows loading once
        // notifyDataSetChanged runs; mDatas must be non-null here, unlike in setData.
        return mDatas.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast assumes a FileViewHolder; a subclass that creates another holder type must also
        // override this method.
        FileViewHolder fileHolder = (FileViewHolder)holder;
        if (fileHolder != null)
            fileHolder.setData(position);
    }

    class FileViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView textView;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            init(itemView);
        }

        public void init(View view)
        {
            imageView = view.findViewById(R.id.img_thum);
            textView = view.findViewById(R.id.txt_info);
        }

        public void setData(int nPos)
        {
            if (mDatas != null) {
                FileInfo   fi = mDatas.getItem(nPos);

                textView.setText(fi.fileName);

                // CenterCrop runs before RoundedCorners so the corners are rounded on the cropped
                // image; the radius is the file_thum_img_round dimension in pixels, and Glide.with
                // ties the request to the context's lifecycle.
                Glide.with(getContext()).load(fi.filePath)
                        .apply(new RequestOptions().transforms( new CenterCrop(), new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_img_round))))
                        .into(imageView);
            }
        }
    }
}
