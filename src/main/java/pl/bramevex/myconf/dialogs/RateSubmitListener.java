/*
 * Submits the rating when the rate button is clicked. It does nothing while a send is running and
 * shows a toast when offline or when the comment is over 300 characters. Otherwise it marks the
 * dialog as submitting and starts a RatingSender with the dialog's handler for the reply.
 */
package pl.bramevex.myconf.dialogs;

import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.rating.RatingSender;

class RateSubmitListener implements View.OnClickListener {
    final RateDialog dialog;

    RateSubmitListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.submitting){
            return;
        }
        if (!HttpConnector.isNetworkAvailable(dialog.getActivity().getApplicationContext())) {
            Toast.makeText(dialog.getActivity().getApplicationContext(), dialog.getString(R.string.session_event_list_view_offline_mode), Toast.LENGTH_SHORT).show();
        } else {
            // The float rating is truncated, so 3.5 stars sends 3.
            int rating = (int) dialog.ratingBar.getRating();
            String comment = dialog.commentField.getText().toString();
            // The limit matches CommentTextWatcher's red counter: 300 characters pass, 301 are
            // refused.
            if (comment == null || comment.length() > 300) {
                Toast.makeText(dialog.getActivity().getApplicationContext(), dialog.getString(R.string.rating_dialog_edit_comment_too_long), Toast.LENGTH_SHORT).show();
            } else {
                // The flag is set before the sender starts, so a second tap during the send
                // returns at once.
                dialog.submitting = true;
                new RatingSender(dialog.getActivity(), dialog.id, dialog.congressId, comment, dialog.type, rating, null, dialog.handler).start();
            }
        }
    }
}
