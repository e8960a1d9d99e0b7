/*
 * Subclasses supply the start and end radii and a redraw hook. The host view passes its touch
 * events to handleTouchEvent and calls draw from its own drawing. A press starts a ValueAnimator
 * that feeds setRadius, which redraws through invalidateUI; a release clears the circle at once,
 * or when the running animation ends. initialize must run before drawing so the paint is set up.
 */
package com.melvabex.comm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Ripple of a pressed view: a translucent circle grows from the touch point, from getRadius() to
 * getExpandRadius(), and goes once the touch has ended and the growth is done.
 */
public abstract class RippleUtil {
    /**
     * The growth lasts 300 ms.
     */
    private static final long DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mX;
    private float mY;
    private boolean mPressed;
    private ValueAnimator mAnimator;

    public abstract float getRadius();

    public abstract float getExpandRadius();

    public abstract void invalidateUI();

    public void initialize() {
        mPaint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x33, about 20% opacity.
        mPaint.setColor(0x33000000);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateUI();
    }

    public void draw(Canvas canvas) {
        // A zero radius draws nothing, which is how the ripple is hidden.
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                mX = event.getX();
                mY = event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                // If the growth is still running, hiding waits for onAnimationEnd.
                if (mAnimator == null || !mAnimator.isRunning()) {
                    setRadius(0);
                }
                break;
        }
        // Always returns false, so the event is not consumed here and the view's normal click
        // handling still runs.
        return false;
    }

    private void startRipple() {
        // ACTION_DOWN sets mPressed before calling this, so the cancelled animator's end callback
        // leaves the radius alone, and the new animation restarts from getRadius().
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(getRadius(), getExpandRadius());
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRadius((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mPressed) {
                    setRadius(0);
                }
            }
        });
        mAnimator.start();
    }
}
