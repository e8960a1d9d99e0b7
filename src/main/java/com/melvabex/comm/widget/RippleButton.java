/*
 * A button that forwards each draw and touch to a RippleUtil helper and gives that helper its
 * sizes and a redraw hook from this view. Every constructor calls init, so the helper exists
 * before any draw or touch.
 */
package com.melvabex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class RippleButton extends AppCompatButton {
    private RippleUtil rippleUtil;

    public RippleButton(Context context) {
        super(context);
        init();
    }

    public RippleButton(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public RippleButton(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    private void init() {
        // Radii are computed from the current size on each call, so they follow layout changes.
        // For 200 by 81 pixels the radius is 81 / 2 = 40 by integer division, and the expand
        // radius is 200.
        rippleUtil = new RippleUtil() {
            @Override
            public float getRadius() {
                return (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
            }

            @Override
            public float getExpandRadius() {
                return getWidth() > getHeight() ? getWidth() : getHeight();
            }

            @Override
            public void invalidateUI() {
                invalidate();
            }
        };
        rippleUtil.initialize();
    }

    public void setRadius(float radius) {
        rippleUtil.setRadius(radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is painted first so the button's text draws over it.
        rippleUtil.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees each event first, and normal handling still runs afterwards so clicks
        // keep working.
        rippleUtil.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
