/*
 * Starts ConferenceDescriptionView for the conference id held in the clicked view's tag. It also
 * passes the database name and sequence of the congress that the hosting CongressHost context
 * currently shows.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import pl.bramevex.myconf.activities.ConferenceDescriptionView;
import pl.bramevex.myconf.common.CongressHost;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.model.Conference;

/**
 * The "info" view of a conference group in an agenda day: opens ConferenceDescriptionView for
 * the conference whose id is in the view tag, in the database of the congress the host shows.
 */
class OpenConferenceClickListener implements View.OnClickListener {
    final AgendaDayPageFragment.AgendaListAdapter adapter;

    OpenConferenceClickListener(AgendaDayPageFragment.AgendaListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (!(context instanceof CongressHost) || v.getTag() == null) {
            return;
        }
        Conference conference = ((CongressHost) context).getCongress();
        Intent intent = new Intent(context, ConferenceDescriptionView.class);
        // The tag is read as text and parsed, so a tag that is not a decimal integer throws
        // NumberFormatException here and no activity starts.
        intent.putExtra("conference_id", Integer.parseInt(v.getTag().toString()));
        intent.putExtra("db_name", conference.getCongress().getDatabaseName());
        intent.putExtra(MainDrawerActivity.congressKeyExtra, conference.getSequence());
        context.startActivity(intent);
    }
}
