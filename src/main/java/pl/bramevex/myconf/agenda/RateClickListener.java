/*
 * On click, opens the rating dialog for the fragment's event only when a network connection is
 * available; otherwise it shows a short offline toast.
 */
package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.dialogs.RateDialog;
import pl.bramevex.myconf.refresh.CongressRefresher;

class RateClickListener implements View.OnClickListener {
    final EventDetailHandler holder;

    RateClickListener(EventDetailHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!HttpConnector.isNetworkAvailable(holder.fragment.getActivity()
            .getApplicationContext())) {
            Toast.makeText(
                    holder.fragment.getActivity().getApplicationContext(),
                    holder.fragment.getString(R.string.session_event_list_view_offline_mode),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The dialog rates an item of kind CongressRefresher.EVENTS, identified by eventId and
            // the congress sequence. Each click shows a new dialog, with no lookup by its tag.
            RateDialog dialog = RateDialog.newInstance(
                    holder.fragment.eventId,
                    CongressRefresher.EVENTS, holder.fragment.congress.getSequence());
            dialog.show(holder.fragment.getChildFragmentManager(),
                "rateDialog");
        }
    }
}
