/*
 * Spaces and colours the gaps of a grid list. getItemOffsets shares the horizontal gap among the
 * columns and adds the vertical gap under the rows, and onDraw fills whatever lies between each
 * child and its decorated bounds. Instances come only from Builder, which turns dimension and
 * colour resources into pixels and a colour before building.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, filled with one colour. Each cell gets a share of the
 * horizontal gap so that all columns keep the same width; every row but the last gets the vertical
 * gap below it, and the last row too when showLastLine is set.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration
{
    private int     mHorizontalSpan;
    private int     mVerticalSpan;
    private boolean mShowLastLine;
    private Paint   mPaint = new Paint();

    private GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        mHorizontalSpan = horizontalSpan;
        mVerticalSpan = verticalSpan;
        mShowLastLine = showLastLine;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Layout managers that are not grids count as one column, so every item is column 0 with
        // no side gaps.
        return 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, keep the outRect they
        // were given.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        int itemCount = state.getItemCount();
        // With 3 columns and 7 items, the last row index is 6/3 = 2; position 6 gives 6/3 = 2 and
        // is in the last row, while position 5 gives 1 and is not.
        boolean lastRow = (position / spanCount) == ((itemCount - 1) / spanCount);

        // With a gap of 30 and 3 columns, the left/right offsets are 0/20, 10/10 and 20/0, so each
        // pair of neighbours sums to 30 and every cell gives up 20, keeping the columns equal.
        outRect.left = column * mHorizontalSpan / spanCount;
        outRect.right = mHorizontalSpan - (column + 1) * mHorizontalSpan / spanCount;
        outRect.top = 0;
        // No top offset is ever set; rows are separated only by the bottom gap of the row above.
        outRect.bottom = (lastRow && !mShowLastLine) ? 0 : mVerticalSpan;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the offsets and margins, so the four rectangles cover the gap on
            // each side; a side with no offset gives an empty rectangle.
            layoutManager.getDecoratedBoundsWithMargins(child, bounds);
            // the decorated area outside the cell itself is the gap
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, mPaint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, mPaint);
            c.drawRect(child.getLeft(), bounds.top, child.getRight(), child.getTop(), mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, mPaint);
        }
    }

    public static class Builder
    {
        private Context mContext;
        private int     mHorizontalSpan;
        private int     mVerticalSpan;
        private int     mColor;
        private boolean mShowLastLine;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Takes a dimension resource id, not a pixel value.
         */
        public Builder setHorizontalSpan(int dimenResId) {
            // getDimensionPixelSize rounds to whole pixels; a span never set stays 0, and a colour
            // never set stays 0, which is fully transparent.
            mHorizontalSpan = mContext.getResources().getDimensionPixelSize(dimenResId);
            return this;
        }

        public Builder setVerticalSpan(int dimenResId) {
            mVerticalSpan = mContext.getResources().getDimensionPixelSize(dimenResId);
            return this;
        }

        public Builder setColorResource(int colorResId) {
            mColor = ContextCompat.getColor(mContext, colorResId);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            mShowLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontalSpan, mVerticalSpan, mColor, mShowLastLine);
        }
    }
}
