/*
 * Makes the chat WebView take focus on a press or a release, so a text field in its page can raise
 * the keyboard, and does this without consuming the touch.
 */
package pl.bramevex.myconf.agenda;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the chat WebView the focus when it is touched, so the page's input field gets the
 * keyboard. The touch itself goes on to the WebView.
 */
class ChatTouchListener implements View.OnTouchListener {
    final ChatFragment fragment;

    ChatTouchListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        // False leaves the event unconsumed, so the view's own touch handling still runs.
        return false;
    }
}
