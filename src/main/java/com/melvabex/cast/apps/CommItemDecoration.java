/*
 * Draws dividers in a RecyclerView: getItemOffsets reserves room beside each row, and onDraw
 * paints that room with mPaint. Both skip the last adapter item through isLast.
 */
package com.melvabex.cast.apps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of one colour and thickness (pixels) between the rows of a list: below each row for
 * RecyclerView.VERTICAL, right of each one for RecyclerView.HORIZONTAL, none after the last.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration
{
    private int     mOrientation;
    private int     mThickness;
    private Paint   mPaint = new Paint();

    public CommItemDecoration(Context context, int orientation, int color, int thickness) {
        mOrientation = orientation;
        mThickness = thickness;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Compares with the adapter's item count, so a row is last only when it is the final item of
     * the whole data set, not just the last one on screen.
     */
    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // No room is reserved after the last item, so the list ends flush.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mThickness);
        } else {
            outRect.set(0, 0, mThickness, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // The strip starts past the child's bottom margin and spans the padded width; for
                // example, bottom 200, margin 4 and thickness 2 fill y 204 to 206.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mThickness, mPaint);
            } else {
                // Horizontal lists mirror this: the strip starts past the right margin and spans
                // the padded height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mThickness, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
