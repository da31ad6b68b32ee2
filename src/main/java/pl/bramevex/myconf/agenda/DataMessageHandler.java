/*
 * Applies SearchFragment's match lists to its shown lists when a message reaches this handler,
 * then reruns the search with the message's text. Message 1 replaces sessions, events and speakers
 * with copies of the matches. Message 2 appends copies of the matches to those lists. Neither
 * changes anything while pendingLoad is set, when offset is not above 0, or when the fragment has
 * no activity or application context.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

class DataMessageHandler extends Handler {
    final SearchFragment fragment;

    DataMessageHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        // A fragment detached from its activity returns null here, so the message is dropped
        // before any list is touched.
        if ((fragmentActivity != null ? fragmentActivity.getApplicationContext() : null) == null) {
            return;
        }
        // 1 replaces the shown results, 2 appends the new matches to them
        switch (msg.what) {
            case 1:
                // Results are applied only when no load is pending and offset is above 0. msg.obj
                // must be set, because its text is passed to runSearch.
                if (!this.fragment.pendingLoad && this.fragment.offset > 0) {
                    this.fragment.sessions = SearchFragment.copySessions(this.fragment.sessionMatches);
                    this.fragment.events = SearchFragment.copyEvents(this.fragment.eventMatches);
                    this.fragment.speakers = SearchFragment.copySpeakers(this.fragment.speakerMatches);
                    this.fragment.runSearch(msg.obj.toString());
                    break;
                }
            // When case 1's guard fails, control falls through into case 2, whose guard is the
            // same, so the message ends with no change.
            case 2:
                if (!this.fragment.pendingLoad && this.fragment.offset > 0) {
                    ArrayList sessionsCopy = SearchFragment.copySessions(this.fragment.sessionMatches);
                    ArrayList eventsCopy = SearchFragment.copyEvents(this.fragment.eventMatches);
                    ArrayList speakersCopy = SearchFragment.copySpeakers(this.fragment.speakerMatches);

                    // Each shown list is extended only when its match list is non-null, and it
                    // must already exist, since addAll is called on it.
                    if (this.fragment.sessionMatches != null) {
                        this.fragment.sessions.addAll(sessionsCopy);
                    }
                    if (this.fragment.eventMatches != null) {
                        this.fragment.events.addAll(eventsCopy);
                    }
                    if (this.fragment.speakerMatches != null) {
                        this.fragment.speakers.addAll(speakersCopy);
                    }
                    this.fragment.runSearch(msg.obj.toString());
                    break;
                }
        }
    }
}
