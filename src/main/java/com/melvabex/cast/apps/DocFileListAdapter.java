/*
 * Binds FileListProvider entries to document rows showing a type icon, file name, modified time
 * and size. Each bind also sets a click listener that forwards the row, its FileInfo and position
 * to the adapter's OnItemClickListener when one is set. getFileIcon picks the icon by matching the
 * path's extension against a fixed table.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.cast.R;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.TimeStringUtil;

public class DocFileListAdapter extends FileListAdapter
{
    public DocFileListAdapter(Context context, FileListProvider datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root layout params from XML are not kept and
        // RecyclerView applies its defaults.
        View v= View.inflate(getContext(), R.layout.item_filelist_doc,null);

        return new DocFileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from onCreateViewHolder above; the null check only
        // covers a null holder.
        DocFileViewHolder fileHolder = (DocFileViewHolder)holder;
        if (fileHolder != null)
            fileHolder.setData(position);

        if (holder != null) {
            // The listener captures the position bound here, so a click reports mDatas.getItem of
            // that index at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && mDatas != null) {
                        onItemClickListener.onItemClick(v, mDatas.getItem(position), position);
                    }
                }
            });
        }
    }

    class DocFileViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView textView;
        TextView txtDatetime;
        TextView txt_size;

        public DocFileViewHolder(@NonNull View itemView) {
            super(itemView);

            init(itemView);
        }

        public void init(View view)
        {
            imageView = view.findViewById(R.id.img_thum);
            textView = view.findViewById(R.id.txt_info);
            txtDatetime = view.findViewById(R.id.txt_date);
            txt_size = view.findViewById(R.id.txt_size);
        }

        public void setData(int nPos)
        {
            if (mDatas != null) {
                FileInfo   fi = mDatas.getItem(nPos);

                // The icon is chosen from the path's extension, not from a MIME type.
                Drawable drawableDoc = ContextCompat.getDrawable(getContext(), getFileIcon(fi.filePath));
                imageView.setImageDrawable(drawableDoc);
                textView.setText(fi.fileName);
                txtDatetime.setText(TimeStringUtil.timeStamp2String(fi.ModifiedDate));
                txt_size.setText(StringEncodeFunction.byte2String(fi.fileSize));
            }
        }

        /**
         * Compares with equals, so matching is case-sensitive on whatever getExtName returns, and
         * strExt must not be null; an unmatched extension keeps ic_ext_unknow.
         */
        public int getFileIcon(String strFilePath)
        {
            int        nFileIcon = R.drawable.ic_ext_unknow;

            String    strExt = FileUtils.getExtName(strFilePath);

            // The two arrays are paired by index: e.g. "xls" is at index 2, so it gets
            // arrIconDocs[2], ic_ext_xlsx; doc and docx share one icon, as do xls and xlsx, and
            // ppt and pptx.
            String[] arrExtensionDoc = new String[] { "txt", "docx", "xls", "doc", "xlsx", "ppt", "pptx", "pdf"};

            int[]    arrIconDocs = new int [] { R.drawable.ic_ext_txt, R.drawable.ic_ext_docx,
                    R.drawable.ic_ext_xlsx, R.drawable.ic_ext_docx,
                    R.drawable.ic_ext_xlsx, R.drawable.ic_ext_ppt,
                    R.drawable.ic_ext_ppt, R.drawable.ic_ext_pdf};

            for (int i = 0; i < arrExtensionDoc.length; i++)
            {
                if (strExt.equals(arrExtensionDoc[i]))
                {
                    nFileIcon = arrIconDocs[i];
                    break;
                }
            }

            return nFileIcon;
        }
    }
}
