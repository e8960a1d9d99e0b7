/*
 * A TextView that paints a ripple under its text through an anonymous RippleUtil sized from the
 * view's own bounds. Each constructor ends in init, which demands clickability and builds the
 * helper. Touches go to the helper before normal click handling, and the helper draws before the
 * text, so the text stays on top.
 */
package com.melvabex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 有水纹效果的TextView
 */
public class RippleTextView extends AppCompatTextView {
    private View.OnClickListener onClickListener;
    private RippleUtil rippleUtil;

    public RippleTextView(Context context) {
        super(context);
        // Set before init, since init rejects a view that is not clickable.
        setClickable(true);
        init();
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Must already be clickable when constructed (through attributes, or set by the
        // context-only constructor), or construction throws.
        if (!isClickable()) {
            throw new IllegalStateException("You should enable clickable");
        }

        rippleUtil = new RippleUtil() {
            @Override
            public float getRadius() {
                // Half the shorter side, with integer division: a 200x81 view gives 81/2 = 40.
                return (RippleTextView.this.getWidth() > RippleTextView.this.getHeight()
                        ? RippleTextView.this.getHeight() : RippleTextView.this.getWidth()) / 2;
            }

            @Override
            public float getExpandRadius() {
                // The longer side, e.g. 200 for a 200x81 view.
                return RippleTextView.this.getWidth() > RippleTextView.this.getHeight()
                        ? RippleTextView.this.getWidth() : RippleTextView.this.getHeight();
            }

            @Override
            public void invalidateUI() {
                // Lets the helper request a redraw, which reaches onDraw.
                RippleTextView.this.invalidate();
            }
        };
        rippleUtil.initialize();
    }

    public void setRadius(float radius){
        rippleUtil.setRadius(radius);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        rippleUtil.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees each event first; returning super's result keeps normal click handling.
        rippleUtil.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
