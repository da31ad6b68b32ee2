/*
 * Hosts a chat room page in a WebView. newInstance stores nickname, uuid, congress id, type and
 * room id as arguments, and onCreate copies them into fields. Each onResume builds the room URL
 * and reloads it. ChatPageClient toggles the progress bar and passes nickname and uuid to the
 * page's initChatroom script.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pl.bramevex.icu2019.R;

public class ChatFragment extends Fragment {
	
	String nickname;
	String uuid;
	private int congressId;
	private String type;
	private int roomId;
	ProgressBar progressBar;
	
	/**
	 * Sent as the autoscroll value; it stays 300 if the display lookup fails.
	 */
	private int scrollHeight = 300;
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing key leaves its field at null or 0, and that value goes into the URL as it is.
		if (args!=null && !args.isEmpty()) {
			
			if (args.containsKey("nickname")) {
				nickname = args.getString("nickname");
			}
			if (args.containsKey("uuid")) {
				uuid = args.getString("uuid");
			}
			if (args.containsKey("congressid")) {
				congressId = args.getInt("congressid");
			}
			if (args.containsKey("type")) {
				type = args.getString("type");
			}
			if (args.containsKey("roomid")) {
				roomId = args.getInt("roomid");
			}

		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chat_fragment, container, false);
		
		progressBar = (ProgressBar)v.findViewById(R.id.chat_progress_large);
		
		webView = (WebView)v.findViewById(R.id.chat_webview);
		// Required because ChatPageClient calls page script functions through javascript: URLs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ChatPageClient(this));
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateScrollHeight();
		
		// For example, congress 7, type "session", room 3 and scrollHeight 400 give
		// "/chat/openchat/7/session/3?autoscroll=400&css=mobile" after the server URL.
		String url = getString(R.string.chat_server_url) + "/chat/openchat/"+
				congressId+"/"+type+"/"+roomId+"?autoscroll="+scrollHeight+"&css=mobile";
		
		webView.loadUrl(url);
		webView.requestFocus(View.FOCUS_DOWN);
		
		// Each resume sets a new listener, replacing the previous one.
		webView.setOnTouchListener(new ChatTouchListener(this));
	}
	
	public static ChatFragment newInstance(String nickname, String uuid, int congress, String type, int room) {
		ChatFragment fragment = new ChatFragment();
		Bundle args = new Bundle();
		
		args.putString("nickname", nickname);
		args.putString("uuid", uuid);
		args.putInt("congressid", congress);
		args.putString("type", type);
		args.putInt("roomid", room);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	//autoscroll height is half of the screen height
	private void updateScrollHeight() {
		try {
			WindowManager w = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			
			Point size = new Point();
			d.getSize(size);
			// A display 1920 pixels tall gives 960.
			scrollHeight = size.y/2;
		} catch (Exception exc) {
			
		}
	}
	
}
