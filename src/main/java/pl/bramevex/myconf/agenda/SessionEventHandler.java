package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.planner.data.AgendaDao;

/**
 * Handler for messages sent to {@link SessionDescriptionFragment}.
 *                                                                 
 * <table>
	  <tr>
	    <td>0</td><td>- session is added to or removed from the planner</td>
	  </tr>
	  <tr>
	    <td>1</td><td>- credentials are not set, displays the message</td>
	  </tr>
	  <tr><td>2</td><td>- user is not registered for the conference, displays the message</td></tr>
	  <tr><td>3</td><td>- error connecting with the server, displays the message</td></tr>
	  <tr><td>4</td><td>- conference has been already scheduled by user</td></tr>
	  <tr><td>5</td><td>data loading task is complete, list is displayed</td></tr>
	  <tr><td>6</td><td>program is running in off line mode, message is displayed</td></tr>
	</table>                                                                 
 * @see SessionDescriptionFragment
 */
class SessionEventHandler extends Handler {
	
	final SessionDescriptionFragment fragment;

	SessionEventHandler(SessionDescriptionFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public void handleMessage(Message msg)
    {
        // Messages arriving after the fragment is detached are dropped, so none of the cases below
        // run without an activity.
        if(fragment.getActivity() == null) return;
        switch(msg.what)
        {
            case MESSAGE_SCHEDULE_EVENT: {
            	String action = msg.getData().getString("action");
            	// The data must carry "action". Null throws here, and a value other than "add" or
            	// "delete" changes nothing but still refreshes the list.
            	if(action.equals("add"))
                {
    				// The planner state changes only when the DAO reports success.
    				if(AgendaDao.addSession(fragment.congress.getCongress().getName(), fragment.sessionId, fragment.sessionDay)){
                        fragment.plannerState = SessionDescriptionFragment.PlannerState.ADDED;
    				}
                }
    			else if(action.equals("delete"))
                {
   	        		if(AgendaDao.removeSession(fragment.congress.getCongress().getName(), fragment.sessionId, fragment.sessionDay)){
                        fragment.plannerState = SessionDescriptionFragment.PlannerState.ALLOWED;
   	        		}
                }
                    
            	fragment.eventAdapter.notifyDataSetChanged();
        		break;
            }

            case MESSAGE_CREDENTIALS_UNAVAILABLE: {
                Toast.makeText (fragment.getActivity(), "Fill out credentials form in application settings " +
                        "or incorrect credentials was entered.", Toast.LENGTH_SHORT).show();
                break;
            }

            case MESSAGE_NOT_REGISTERED: {
                Toast.makeText (fragment.getActivity(),
                        "You are not registered for this conference.\nYou cannot add to planner.", Toast.LENGTH_SHORT).show();
                break;
            }

            case MESSAGE_SERVER_DOWN: {
                Toast.makeText (fragment.getActivity(), "Please try again, server connection error!", Toast.LENGTH_SHORT).show();
                break;
            }
            
            case MESSAGE_ALREADY_REGISTERED: {
                Toast.makeText (fragment.getActivity(), "You have scheduled this conference earlier.", Toast.LENGTH_SHORT).show();
                break;
            }
            
            case MESSAGE_UPDATE_ADAPTER: 
        	{	
        		// The options menu is rebuilt only when video streams were loaded.
        		if(fragment.videoStreams != null && !fragment.videoStreams.isEmpty())
        			fragment.getActivity().supportInvalidateOptionsMenu();
        		
        		fragment.listView.setAdapter(fragment.eventAdapter);

        		fragment.eventAdapter.notifyDataSetChanged();

        		// A selection is applied only for positions from 0 up to getCount() - 1.
        		if(fragment.selectedPosition >= 0 && fragment.eventAdapter.getCount() > fragment.selectedPosition)
        		{
        			fragment.listView.setSelection(fragment.selectedPosition);
        		}
        		fragment.listView.setOnItemClickListener(fragment.itemClickListener);

        		fragment.progressView.setVisibility(View.GONE);
        		fragment.listView.setVisibility(View.VISIBLE);
        		break;
        	}
            
            case MESSAGE_OFFLINE_MODE: {
                Toast.makeText (fragment.getActivity(),
                        fragment.getString(R.string.session_event_list_view_offline_mode), Toast.LENGTH_SHORT).show();
                break;
            }
            
        }
    }  
    /**
     * The codes match the table in the class comment.
     */
    private static final int MESSAGE_ALREADY_REGISTERED = 4;
	static final int MESSAGE_UPDATE_ADAPTER = 5;
	private static final int MESSAGE_OFFLINE_MODE = 6;
	private static final int MESSAGE_CREDENTIALS_UNAVAILABLE = 1;
	private static final int MESSAGE_NOT_REGISTERED = 2;
	private static final int MESSAGE_SERVER_DOWN = 3;
	private static final int MESSAGE_SCHEDULE_EVENT = 0;
}
