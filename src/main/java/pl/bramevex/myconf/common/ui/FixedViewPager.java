/*
 * Wraps both touch entry points of ViewPager so that an IllegalArgumentException from the
 * superclass is swallowed and the event is reported as not handled. Everything else is inherited.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that drops the touch events whose pointer index it cannot resolve (multi-touch
 * inside nested zoomable views) instead of crashing with IllegalArgumentException.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the children keep getting the
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false reports the event as not consumed by the pager.
            return false;
        }
    }
}
