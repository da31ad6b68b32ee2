/*
 * Each constructor lets the superclass apply the layout attributes first, then swaps in the
 * "sans-serif-light" family while keeping the style it just read. This is why an XML textStyle
 * survives.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the Roboto family ("sans-serif-light", the system's Roboto face), keeping the style
 * (bold/italic) given in the layout.
 */
public class RobotoLightTextView extends AppCompatTextView {

    public RobotoLightTextView(Context context) {
        super(context);
        applyFont();
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        Typeface current = getTypeface();
        // NORMAL is used when no typeface has been set. A bold XML style, for example, reads as
        // BOLD and gives a bold light face.
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create("sans-serif-light", style));
    }
}
