/*
 * Switches a session description between its full text and its short text on each tap. The
 * button's tag must be the description view, whose own tag is a further TextView that is shown or
 * hidden along with it. A button with any other tag does nothing. Collapsing also scrolls the list
 * back to the top.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.ui.RobotoLightTextView;

class ReadMoreClickListener implements View.OnClickListener	{
	final SessionDescriptionFragment.SessionEventRow row;
	ReadMoreClickListener(SessionDescriptionFragment.SessionEventRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		
		if (view.getTag() instanceof RobotoLightTextView) {
		row.expanded = ! row.expanded;
		RobotoLightTextView description = (RobotoLightTextView)view.getTag();
		if (row.expanded == true) {
			
			description.setText(row.owner.event.getDescription());
			((Button)view).setText(row.owner.getString(R.string.session_event_list_view_less_button));
			((TextView)description.getTag()).setVisibility(View.VISIBLE);
		} else {
			// When collapsed, the view shows the trimmed short text. If there is no short text,
			// the description is blanked and the tagged TextView is hidden.
			String shortDescription = row.owner.event.getShortDescription();
			if (shortDescription != null && shortDescription.length() > 0) {
				description.setText(shortDescription.trim());
				((TextView)description.getTag()).setVisibility(View.VISIBLE);
			} else {
				description.setText("");
				((TextView)description.getTag()).setVisibility(View.GONE);
			}
			((Button)view).setText(row.owner.getString(R.string.session_event_list_view_more_button));
			// The scroll is posted through a Handler 200 ms later, so it runs after this click has
			// returned.
			new Handler().postDelayed(new ScrollToTopTask(this), 200);
		}
		
		// Hide and show the description again to refresh its layout.
		description.setVisibility(View.GONE);
		description.setVisibility(View.VISIBLE);
		}
	}
}
