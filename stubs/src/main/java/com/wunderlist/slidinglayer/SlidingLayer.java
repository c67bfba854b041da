// Stand-in for Wunderlist's SlidingLayer: a layer that slides in from / out to its side of the screen.
package com.wunderlist.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    public static final int STICK_TO_AUTO = 0;
    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;

    private static final int DURATION = 300;

    private int stickTo = STICK_TO_AUTO;
    private boolean opened;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        if (!opened) {
            setTranslationX(closedOffset());
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        opened = true;
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (smooth) {
            animate().translationX(0).setDuration(DURATION).setListener(null);
        } else {
            setTranslationX(0);
        }
    }

    public void closeLayer(boolean smooth) {
        opened = false;
        animate().cancel();
        if (smooth) {
            animate().translationX(closedOffset()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!opened) {
                        setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            setTranslationX(closedOffset());
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!opened && changed) {
            setTranslationX(closedOffset());
        }
    }

    /**
     * Touches are swallowed while the layer is open but never drag it, unlike Wunderlist's
     * SlidingLayer, which can be swiped open and shut.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return opened || super.onTouchEvent(event);
    }

    private float closedOffset() {
        int parentWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : getRight();
        boolean left = stickTo == STICK_TO_LEFT
                || (stickTo == STICK_TO_AUTO && getLeft() + getRight() < parentWidth);
        return left ? -getRight() : parentWidth - getLeft();
    }
}
