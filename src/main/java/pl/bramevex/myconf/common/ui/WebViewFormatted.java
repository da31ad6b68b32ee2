/*
 * Wraps an HTML fragment in a fixed page template with a viewport and a stylesheet, then loads it
 * into the WebView. Each setContent call replaces the whole page.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView showing a piece of the congress data's HTML (descriptions, abstracts) in the app's
 * text style.
 */
public class WebViewFormatted extends WebView {

    /**
     * This is a String.format template: %s receives the body, and %% becomes a literal %, which
     * gives images max-width:100%.
     */
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
            + "<style>body{margin:0;padding:0;font-family:sans-serif;font-size:14px;color:#212121;}"
            + "a{color:#1565C0;}img{max-width:100%%;height:auto;}</style></head><body>%s</body></html>";

    public WebViewFormatted(Context context) {
        super(context);
    }

    public WebViewFormatted(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewFormatted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String html) {
        // A null html loads an empty body instead of the text "null".
        loadDataWithBaseURL(null, String.format(PAGE, html != null ? html : ""), "text/html", "utf-8", null);
    }
}
