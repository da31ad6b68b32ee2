/*
 * Reads system bar heights in pixels from a platform dimen and a theme attribute; both methods
 * return 0 when the value is not defined.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Heights of the system bars, for laying views out under them.
 */
public class ViewInsets {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if reading throws.
            a.recycle();
        }
    }
}
