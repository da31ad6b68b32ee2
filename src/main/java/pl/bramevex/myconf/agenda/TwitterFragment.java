/*
 * Shows the congress's tweets in a list, with loading, list and empty states and swipe-to-refresh.
 * The instance is retained, so tweets, metadata and fetchStarted survive activity recreation.
 * onActivityCreated rebuilds the adapter, restores the state from held data and launches one
 * automatic FetchTweetsTask. FetchTweetsTask has TwitterProvider sync channel and tag tweets,
 * while CachedTweetsTask only reads cached ones. Both query under the congress database's read
 * lock, merge and order the tweets and read metadata; then, on the UI thread, they replace tweets,
 * refresh the adapter and hand metadata to a NewsSherlockFragmentActivity host.
 */
package pl.bramevex.myconf.agenda;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.NewsSherlockFragmentActivity;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.AppUtils.TimeAgo;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.news.RetweetedStatus;
import pl.bramevex.myconf.gson.model.news.Tweet;
import pl.bramevex.myconf.gson.model.news.TwitterMetadata;
import pl.bramevex.myconf.gson.model.news.TwitterUser;
import pl.bramevex.myconf.update.DatabaseLocks;
import pl.bramevex.myconf.twitter.TwitterProvider;

public class TwitterFragment extends CongressFragment {

	public static boolean initialized = false;
    SwipeRefreshLayout refreshLayout;

	/*****************************************************************
	 *  Private member variables                                      
	 *****************************************************************/
	private ListView tweetList;
	private TextView emptyView;
	private ProgressBar progressBar;

	/**
	 * Read by the adapter and replaced only in the tasks' onPostExecute on the UI thread.
	 * FetchTweetsTask replaces it only with a non-empty list, CachedTweetsTask with any non-null
	 * one.
	 */
	private List<Tweet> tweets;
	/**
	 * Assigned in either task's doInBackground and read on the UI thread in onPostExecute and
	 * onActivityCreated.
	 */
	private List<TwitterMetadata> metadata;
	private TweetAdapter adapter;
	
	private SimpleDateFormat dateFormat;
	/**
	 * Matches the created_at strings parsed in getView; Locale.ENGLISH keeps day and month names
	 * parseable whatever the device language.
	 */
	private final String dateFormatPattern =  "EEE MMM dd HH:mm:ss ZZZZZ yyyy";

	/**
	 * True from FetchTweetsTask's onPreExecute until its onPostExecute; while it is true,
	 * onActivityCreated keeps the progress bar instead of showing the empty view.
	 */
	boolean loading = false;
	/**
	 * Set after the automatic fetch in onActivityCreated. Because the instance is retained, it
	 * stops a second automatic fetch when the activity is recreated.
	 */
	private boolean fetchStarted = false;

	/**
	 * unescapeEntities only has a branch for "&amp;". A new entry here also needs a replacement
	 * there.
	 */
	private final String[] htmlEntities = new String[] {
			"&amp;",
	};

	private View.OnClickListener emptyClickListener = new RefreshClickListener(this);
	private View.OnClickListener photoClickListener = new ImageClickListener(this);

	public TwitterFragment() {}

	/*****************************************************************
	 *  (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 *****************************************************************/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/* Create and set the adapter */
		adapter = new TweetAdapter(getActivity());
		// A new adapter is made for each activity because it holds a LayoutInflater taken from the
		// current one.
		tweetList.setAdapter(adapter);
	
		/* Update Twitter metadata in the hosting activity */
		Activity focusedActivity = getActivity();
		if (focusedActivity != null && focusedActivity instanceof NewsSherlockFragmentActivity) {
			if (metadata != null) {
				((NewsSherlockFragmentActivity)focusedActivity).setTwitterMetadata(metadata);
			}
		}
		
		// Loading is shown first and then overridden: held tweets show the list, and otherwise the
		// empty view appears unless a fetch is still running.
		showLoading();
		
		if (tweets != null && tweets.size() > 0) {
			showList();
		}
		
		if (tweets == null || tweets.size() == 0) {
			if (!loading) {
				showEmpty();
			}
		}

		// Unlike this automatic start, fetchTweets and loadCachedTweets launch tasks with no such
		// guard.
		if (!isLoaded() && !fetchStarted) {
			FetchTweetsTask task = new FetchTweetsTask();
			task.execute();
			fetchStarted = true;
		}		
	}


	/*****************************************************************
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 *****************************************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	/*****************************************************************
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 *****************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps tweets and metadata across rotation, so the restored view
		// can show them without refetching.
		setRetainInstance(true);
		dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH);
		// Lenient parsing rolls out-of-range fields over instead of failing.
		dateFormat.setLenient(true);
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.social_menu, menu);
		menu.findItem(R.id.social_menuitem_filter).setOnMenuItemClickListener(new DrawerMenuClickListener(this));
	}
	/*****************************************************************
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 *****************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/* Create the view, obtain references and set properties */
		View view = inflater.inflate(R.layout.news_view, container, false);

		tweetList = (ListView) view.findViewById(R.id.newsexpandablelist);
		progressBar = (ProgressBar) view.findViewById(R.id.news_progress_large);
		emptyView = (TextView) view.findViewById(R.id.social_empty_view);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);

		ViewUtils.applyAnimation(tweetList, 2, 100);	

		return view;
	}

	/*****************************************************************
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 *****************************************************************/
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached here, once onCreateView has set the view references.
		emptyView.setOnClickListener(emptyClickListener);

		if (refreshLayout != null) {
			/*
			 **************************************************************
			 * Initialize the SwipeRefreshLayout
			 **************************************************************
			 */
			refreshLayout.setOnRefreshListener(new RefreshListener(this));
		}
	}

	/**
	 * Each of the three state helpers leaves exactly one of progress bar, list and empty view
	 * visible.
	 */
	private void showList() {
		progressBar.setVisibility(View.GONE);
		tweetList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		tweetList.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		progressBar.setVisibility(View.GONE);
		tweetList.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call starts a separate task, and nothing orders it against a FetchTweetsTask that is
	 * already running.
	 */
	public void loadCachedTweets() {
		CachedTweetsTask task = new CachedTweetsTask();
		task.execute();
	}
	
	public void fetchTweets() {
		FetchTweetsTask task = new FetchTweetsTask();
		task.execute();
	}
	
	/*****************************************************************
	 * Replaces known HTML entities in the tweet text
	 *****************************************************************/
	private String unescapeEntities(String s) {
		// Only "&amp;" is handled, by replaceAll, whose pattern here matches itself literally:
		// "R&amp;D" becomes "R&D". Text without a known entity comes back unchanged, and null
		// returns null.
		String result = null;
		
		if (s != null) {
			for (String entity: htmlEntities) {
				if (s.contains(entity)) {
					if (entity.equals("&amp;")) {
						result = s.replaceAll(entity, "&");
					}
				}
			}
			
		}

		return (result != null) ? result : s;
	}
	
	/**
	 * Reads the enclosing fragment's tweets field directly, so notifyDataSetChanged must follow
	 * each replacement of that field.
	 */
	private class TweetAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		
		public TweetAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return (tweets != null) ? tweets.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return tweets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			/* If no view is recycled */
			if (convertView == null) {
				/* Create a new view and load content */
				convertView = inflater.inflate(R.layout.social_item, parent, false);
				
				/* Setup View Holder */
				viewHolder = new ViewHolder();
				
		    	viewHolder.screenName = (TextView)convertView.findViewById(R.id.social_screenname);
				viewHolder.timestamp = (TextView)convertView.findViewById(R.id.social_timestamp);
				viewHolder.text = (TextView)convertView.findViewById(R.id.social_text);
				viewHolder.avatar = (ImageView)convertView.findViewById(R.id.social_avatar);
				viewHolder.photo = (ImageView)convertView.findViewById(R.id.social_photo);
				
				// The holder keeps the child lookups, so recycled rows skip findViewById.
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
	        
	        /* Get the tweet */
	        Tweet tweet = tweets.get(position);
	        
	        /* Update from tweet user */
	        TwitterUser user = tweet.getUser();
	        
	        // Every branch sets the name and the avatar visibility, so a recycled row never keeps
	        // the previous tweet's user.
	        if (user != null) {
	        	viewHolder.screenName.setText(user.getName());
	        	
	        	if (user.getProfile_image_url() != null) {
	        		viewHolder.avatar.setVisibility(View.VISIBLE);
	        		ImageLoader.getInstance().displayImage(user.getProfile_image_url(), viewHolder.avatar);
	        	} else {
	        		viewHolder.avatar.setVisibility(View.GONE);
	        	}
	        } else {
	        	viewHolder.screenName.setText("");
	        	viewHolder.avatar.setVisibility(View.GONE);
	        }
	        
	        /* Get full text */
			String fulltext = tweet.getFull_text(); 
			RetweetedStatus rs = tweet.getRetweeted_status();
			
			/* If this tweet was a retweet */
			if (rs != null && rs.getFull_text() != null && !rs.getFull_text().isEmpty()) {
				// A retweet shows the original status's full text when that is non-empty, instead
				// of the retweet's own text.
				fulltext = rs.getFull_text();
			}
			
			if (fulltext != null) {
				viewHolder.text.setText(unescapeEntities(fulltext));
			}
			
			/* Check for a photo that we can display */
			try {
				// A null anywhere in the entities-to-media chain raises NullPointerException and
				// hides the photo. The first media URL is also stored as the photo's tag, next to
				// its click listener.
				String media = tweet.getEntities().getMedia().get(0)
					.getMedia_url();
				ImageLoader.getInstance().displayImage(media, viewHolder.photo);
				viewHolder.photo.setTag(media);
				viewHolder.photo.setVisibility(View.VISIBLE);
				viewHolder.photo.setOnClickListener(photoClickListener);
			}
			catch (NullPointerException e) {
				viewHolder.photo.setVisibility(View.GONE);
			}
			
	        /* Calculate elapsed time */
			try {
				// A parse failure is only logged, and the timestamp text keeps whatever the
				// recycled row had.
				Date timeStamp = dateFormat.parse(tweet.getCreated_at());
				if (timeStamp != null) {
					TimeAgo ago = new TimeAgo(timeStamp);
					viewHolder.timestamp.setText(ago.toString());
				}
				else {
					viewHolder.timestamp.setText(tweet.getCreated_at());
				}
			} catch (ParseException e) {
				System.out.println(tweet.getCreated_at());
				e.printStackTrace();
			}
			
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
		
		/**
		 * Holds one row's child views and is stored as the row's tag.
		 */
		class ViewHolder { TextView screenName, timestamp, text; ImageView avatar, photo; }
	}
	
	/**
	 * Shows stored tweets without syncing, using only the provider's cached channel and tag
	 * queries.
	 */
	private class CachedTweetsTask extends AsyncTask<Void, Void, List<Tweet>> {
		
		Context context;
		
		@Override
		protected List<Tweet> doInBackground(Void... args) {
			List<Tweet> result = new ArrayList<Tweet>();
			
			TwitterProvider provider = TwitterProvider.getInstance();
			
			// The read lock is held from before the helper opens until after it closes. Readers
			// may overlap, but a holder of this database's write lock must wait until it is
			// released.
			ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congress.getCongress().getDatabaseName()).readLock();
			readLock.lock();
			
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, congress.getCongress().getDatabaseName());
			SQLiteDatabase db = dbHelper.getDatabase();
			int conferenceId = congress.getCongress().getId();

			List<Tweet> channelTweets = provider.getCachedChannelTweets(context, conferenceId, db);
			List<Tweet> tagTweets = provider.getCachedTagTweets(context, conferenceId, db);
			
			if (channelTweets != null) {
				result.addAll(channelTweets);
			}
			
			if (tagTweets != null) {
				result.addAll(tagTweets);
			}
			
			// dedupeAndSort is followed by a sort and a reversal, so the final order is the
			// reverse of Tweet's natural ordering.
			result = TwitterProvider.dedupeAndSort(result);
			Collections.sort(result);
			Collections.reverse(result);
		
			metadata = provider.getAllMetadata(context, conferenceId, db);
			
			dbHelper.close();
			
			readLock.unlock();
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The application context is taken here, on the UI thread, before doInBackground needs
			// it; getActivity must be non-null at this point.
			context = getActivity().getApplicationContext();
			showLoading();
		}
		
		@Override
		protected void onPostExecute(List<Tweet> results) {
			// The swipe spinner is stopped even when no swipe started this task.
			refreshLayout.setRefreshing(false);
			
			// A non-null result replaces tweets even when it is empty, and the check below then
			// switches to the empty view.
			if (results != null) {
				tweets = results;
				showList();
				adapter.notifyDataSetChanged();
			}
			
			if (tweets == null || tweets.size() == 0) {
				showEmpty();
			}
			
			Activity focusedActivity = getActivity();
			if (focusedActivity != null && focusedActivity instanceof NewsSherlockFragmentActivity) {
				if (metadata != null) {
					((NewsSherlockFragmentActivity)focusedActivity).setTwitterMetadata(metadata);
				}
			}
		}
	}
	
	class FetchTweetsTask extends AsyncTask<Void, Void, List<Tweet>> {
		
		Context context;
		/**
		 * Captured in onPreExecute on the UI thread, so doInBackground can pass on whether a swipe
		 * refresh started this fetch.
		 */
		boolean wasRefreshing = false; 
		
		@Override
		protected List<Tweet> doInBackground(Void... args) {
			List<Tweet> tempResult = new ArrayList<Tweet>();
			
			TwitterProvider provider = TwitterProvider.getInstance();
			ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(congress.getCongress().getDatabaseName()).readLock();
			readLock.lock();
			
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, congress.getCongress().getDatabaseName());
			SQLiteDatabase db = dbHelper.getDatabase();
			int conferenceId = congress.getCongress().getId();
			
			List<Tweet> channelTweets = provider.syncChannelTweets(context, conferenceId, db, wasRefreshing);
			List<Tweet> tagTweets = provider.syncTagTweets(context, conferenceId, db, wasRefreshing);
			
			// Null and empty sync results are skipped; an empty merged list makes onPostExecute
			// show the empty view.
			if (channelTweets != null && channelTweets.size() > 0) {
				tempResult.addAll(channelTweets);
			}
			
			if (tagTweets != null && tagTweets.size() > 0) {
				tempResult.addAll(tagTweets);
			}
			
			List <Tweet> result = TwitterProvider.dedupeAndSort(tempResult);
			Collections.sort(result);
			Collections.reverse(result);
			
			// metadata is written from the background thread and read in onPostExecute after
			// doInBackground returns.
			metadata = provider.getAllMetadata(context, conferenceId, db);
			
			dbHelper.close();
			
			readLock.unlock();
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading  = true;
			context = getActivity().getApplicationContext();
			// showLoading is skipped while the refresh layout is on screen, so a refresh started
			// there keeps the current views instead of switching to the progress bar.
			if (!refreshLayout.isShown()) {
				showLoading();
			}
			
			wasRefreshing = refreshLayout.isRefreshing();
		}
		
		@Override
		protected void onPostExecute(List<Tweet> results) {
			// The swipe spinner is stopped for every outcome.
			refreshLayout.setRefreshing(false);
			loading = false;
			
			// An empty or null result keeps the previous tweets but still switches to the empty
			// view.
			if (results != null && results.size() > 0) {
				tweets = results;
				showList();
				adapter.notifyDataSetChanged();
			}
			else {
				showEmpty();
			}
			
			Activity focusedActivity = getActivity();
			if (focusedActivity != null && focusedActivity instanceof NewsSherlockFragmentActivity) {
				if (metadata != null) {
					((NewsSherlockFragmentActivity)focusedActivity).setTwitterMetadata(metadata);
				}
			}
		}
	}
}
