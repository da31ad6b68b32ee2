/*
 * Shows venue, hotels and other information for the current congress in one of two layouts, chosen
 * by whether the layout has a venue_hotels_fragment container. Without that container tabStacks is
 * created and acts as the mode switch: each action bar tab owns a stack of fragment tags and
 * showFragment pushes onto the selected tab's stack. The back key pops that stack, and
 * TabSwitchListener attaches, rebuilds or clears stacks as tabs change. The hotels tab appears
 * only when HotelLoader reports true, and the stacks and selected tab survive recreation through
 * the saved instance state.
 */
package pl.bramevex.myconf.activities;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Stack;
import java.util.UUID;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.agenda.DefaultDetailsFragment;
import pl.bramevex.myconf.agenda.HotelsFragment;
import pl.bramevex.myconf.agenda.VenueMapsFragment;
import pl.bramevex.myconf.agenda.VenueOtherFragment;
import pl.bramevex.myconf.navigation.FragmentHost;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.MainDrawerActivity;
import pl.bramevex.myconf.loader.HotelLoader;

/**
 * Venue screen. Without a separate hotels container the venue, hotels and
 * other views are shown as action bar tabs, each tab keeping its own stack of
 * fragments. Otherwise all three fragments are shown side by side.
 */
public class VenueSherlockFragmentActivity extends MainDrawerActivity implements
		LoaderManager.LoaderCallbacks<Boolean>, FragmentHost {

	/**
	 * Kept from onCreate so that onLoadFinished can add the hotels tab; null until then.
	 */
	private ActionBar actionBar;
	private CongressFragment detailFragment;
	
	// Fragment tags per tab
	private HashMap<VenueTab, Stack<String>> tabStacks;
	/**
	 * Tab position read back from saved state: 0 is venue, 1 other, and 2 hotels once that tab
	 * exists.
	 */
	private int selectedTabIndex = 0;
	
	/**
	 * The values serve both as the tabs' tags and as the tabStacks keys, which is how every
	 * listener finds the stack of a tab.
	 */
	enum VenueTab {
		VENUE, HOTELS, OTHER
	}

	@Override
	public void onCreate(Bundle savedInstState) {
		super.onCreate(savedInstState);
		setContentView(R.layout.venue_fragment_activity);
		super.setupDrawer(getString(R.string.main_app_tabs_view_button_venue),
				R.drawable.info_toolbar_icon_merge);
		actionBar = getSupportActionBar();

		FrameLayout separateHotelsFragment = (FrameLayout)findViewById(R.id.venue_hotels_fragment);
		// A null result means the single-pane layout, so the three views become tabs.
		if (separateHotelsFragment == null) {

			// Multiple fragments per Tab preparation
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			if (savedInstState != null && savedInstState.containsKey("stacks")) {
				// Each restored value is copied element by element into a new Stack, keeping its
				// bottom-to-top order. State saved without "stacks" (the side-by-side layout)
				// starts with empty stacks, as a first start does.
				HashMap<VenueTab, Stack<String>> savedStacks = (HashMap<VenueTab, Stack<String>>) savedInstState.getSerializable("stacks");
				if (savedStacks != null) {
					tabStacks = new HashMap<VenueTab, Stack<String>>();
					for (VenueTab key : savedStacks.keySet()) {
						// Rebuild each stack from the restored collection
						Stack<String> values = new Stack<String>();
						values.addAll(savedStacks.get(key));
						tabStacks.put(key, values);
					}
				}
			} else {
				// First start: one empty stack per tab; onTabSelected pushes the root fragment
				// when a tab is first shown.
				tabStacks = new HashMap<VenueTab, Stack<String>>();
				tabStacks.put(VenueTab.VENUE, new Stack<String>());
				tabStacks.put(VenueTab.HOTELS, new Stack<String>());
				tabStacks.put(VenueTab.OTHER, new Stack<String>());
			}

			// Loader 1 asks HotelLoader whether hotels exist; its answer arrives in
			// onLoadFinished, which adds the hotels tab at position 2.
			getLoaderManager().initLoader(1, null, this);

			ActionBar.Tab first;
			// The other tab is built before the venue tab but added after it, which leaves index 2
			// free for hotels.
			ActionBar.Tab third = actionBar.newTab()
					.setTag(VenueTab.OTHER);
			
			first = actionBar.newTab().setTag(VenueTab.VENUE);
			first.setText(getString(R.string.venue_tabs_view_venue));
			third.setText(getString(R.string.venue_tabs_view_other));
			
			// One listener serves both tabs because it keeps no state of its own; all state lives
			// in tabStacks.
			TabSwitchListener l = new TabSwitchListener();
			first.setTabListener(l);
			third.setTabListener(l);
			// Adding the first tab selects it, which makes the listener push the venue root
			// fragment.
			actionBar.addTab(first, 0);
			actionBar.addTab(third, 1);
		} else {
			// Side-by-side layout: each fragment fills its own container and tabStacks stays null,
			// which sends showFragment and the back key down their plain paths.
			VenueMapsFragment f1 = new VenueMapsFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.venue_info_fragment, f1)
					.commitAllowingStateLoss();

			HotelsFragment f2 = new HotelsFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.venue_hotels_fragment, f2)
					.commitAllowingStateLoss();
			
			VenueOtherFragment f3 = new VenueOtherFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.venue_other_fragment, f3)
					.commitAllowingStateLoss();
			// Runs the three commits now so that the fragments exist before onCreate returns.
			getSupportFragmentManager().executePendingTransactions();
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// dataReady is true from here and after onResume, and false after onPause.
		dataReady = true;
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// The id is not checked: the loader is always a HotelLoader for the current congress, and
		// onLoadFinished reads its Boolean answer.
		return new HotelLoader(this, getCongress());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// An inactive congress gets the main menu and an active one the custom menu.
		if (!getCongress().isActive()) {
			inflater.inflate(R.menu.main_app_menu, menu);
		} else {
			inflater.inflate(R.menu.custom_app_menu, menu);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Logger.debug(VenueSherlockFragmentActivity.class.getName(), ": onDestroy");
		super.onDestroy();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the fragment manager's own back stack is empty; entries
		// added by showFragment's plain path are popped by super instead.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			
			// Close the drawer first if it is open
			if (drawerLayout != null && drawerMenu != null & drawerLayout.isDrawerOpen(drawerMenu)) {
				drawerLayout.closeDrawer(drawerMenu);
				return true;
			}
			
			// Multiple fragments per Tab
			if (tabStacks != null) {
				ActionBar.Tab selectedTab = getSupportActionBar()
						.getSelectedTab();
				Stack<String> stack = tabStacks.get(selectedTab.getTag());
				// A stack holding only its root, or nothing, has no page to go back to, so back
				// leaves for the agenda of the same congress.
				if (stack.size() < 2) {
					// Nothing left to pop, go to agenda
					Intent intent = new Intent(getApplicationContext(),
							AgendaSherlockFragmentActivity.class);
					intent.putExtra(congressKeyExtra,
							getCongress().getSequence());
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					this.finish();
				} else {

					// Example: stack [root, A] pops A, removes its fragment and reattaches root,
					// which swapFragment had detached when A was shown.
					String tag = stack.pop();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag(tag);
					if (fragment != null) {
						ft.remove(fragment);
					}
					attachTopFragment(stack, ft);
					ft.commitAllowingStateLoss();
				}
			} else {
				// No tab stacks, go to agenda
				Intent intent = new Intent(getApplicationContext(),
						AgendaSherlockFragmentActivity.class);
				intent.putExtra(congressKeyExtra,
						getCongress().getSequence());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; every item, known or not, reports true.
		super.onOptionsItemSelected(item);
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menuSettings:
			intent = new Intent(getApplicationContext(), Preferences.class);
			intent.putExtra(congressKeyExtra,
					getCongress().getSequence());
			startActivity(intent);
			break;
		case R.id.menuAbout:
			startActivity(new Intent(getApplicationContext(), AboutView.class));
			break;
		case R.id.menuCheckUpdate:
			Toast.makeText(getApplicationContext(), this
					.getString(R.string.update_checking_updates),
					Toast.LENGTH_SHORT).show();
			syncDeltaData();
			break;
		case R.id.menuCongresses:
			Intent i = new Intent(getApplicationContext(), CongressManager.class);
			startActivity(i);
			// Leaving for the congress list sets exiting and cancels all notifications before this
			// activity finishes.
			exiting = true;
			notificationManager.cancelAll();
			finish();
			break;
		case R.id.menuCongressInfo:
			Intent dI = new Intent(getApplicationContext(),
					CongressDescriptionListView.class);
			dI.putExtra(congressKeyExtra,
					getCongress().getSequence());
			startActivity(dI);
			break;
		case R.id.menuRateApp:
			try
			{
				// If no app can open the store link, the failure is only printed.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_c4me_url))));
			}
			catch(ActivityNotFoundException ex)
			{
				ex.printStackTrace();
			}
			break;
		case R.id.menuLicences:
		{
			com.mikepenz.aboutlibraries.LibsBuilder aboutLib = new com.mikepenz.aboutlibraries.LibsBuilder();
			aboutLib.withLicenseShown(true);
			aboutLib.withVersionShown(true);
			aboutLib.withActivityStyle(com.mikepenz.aboutlibraries.Libs.ActivityStyle.LIGHT_DARK_TOOLBAR);
			aboutLib.withFields(pl.bramevex.myconf.R.string.class.getFields());
			aboutLib.start(this);
			break;
		}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataReady = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore runs after onCreate has rebuilt tabStacks, and "tab" exists only when tab mode
		// saved it, hence the default 0.
		if (tabStacks != null
				&& getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
			selectedTabIndex = savedInstanceState.getInt("tab", 0);
			// The hotels tab (2) is only added once the loader answers, so it may not exist yet.
			if (selectedTabIndex < getSupportActionBar().getNavigationItemCount()
					&& selectedTabIndex != getSupportActionBar()
					.getSelectedNavigationIndex()) {
				// Selecting the tab that is already selected is skipped, since that would fire
				// onTabReselected and pop the tab back to its root.
				getSupportActionBar().setSelectedNavigationItem(
						selectedTabIndex);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dataReady = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only tab mode saves state; onCreate reads "stacks" back and onRestoreInstanceState reads
		// "tab".
		if (tabStacks != null) {
			outState.putInt("tab", getSupportActionBar()
					.getSelectedNavigationIndex());
			outState.putSerializable("stacks", tabStacks);
		}
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		// A null or false answer adds nothing, so the screen keeps only the venue and other tabs.
		if (actionBar != null && data != null && data) {
			ActionBar.Tab hotels;
			hotels = actionBar.newTab().setTag(VenueTab.HOTELS);
			hotels.setText(getString(R.string.venue_tabs_view_hotels));
			hotels.setTabListener(new TabSwitchListener());
			actionBar.addTab(hotels, 2);
		}
	}

	/**
	 * Empty: a tab that has been added is not removed when the loader resets.
	 */
	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
	}

	/*
	 * This method is called by fragments when they need to be replaced.
	 * 
	 * With tabs each tab keeps its own stack of fragments; otherwise the
	 * fragment replaces the content of the given container.
	 * 
	 * @see
	 * pl.bramevex.myconf.navigation.FragmentHost#showFragment(int, android.support.v4.app
	 * .Fragment, java.lang.Integer, java.lang.String)
	 */
	@Override
	public void showFragment(int containerId, Fragment fragment,
			Integer animation, String backStack) {

		// Tab mode ignores containerId, animation and backStack and pushes onto the selected tab's
		// stack.
		if (tabStacks != null) {
			swapFragment(fragment);
		} else {

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Reached only without tabStacks. In the single-pane layout the fragment goes into the
			// tab content and joins the back stack as "Child". Details and congress fragments are
			// the exception: they replace without a back entry.
			FrameLayout separateHotelsFragment = (FrameLayout)findViewById(R.id.venue_hotels_fragment);
			if (separateHotelsFragment == null) {
				containerId = android.R.id.tabcontent;

				if ((fragment instanceof DefaultDetailsFragment || fragment instanceof CongressFragment)) {
					backStack = null;
				} else {
					backStack = "Child";
				}
			}
			transaction.replace(containerId, fragment);

			if (animation != null) {
				transaction.setTransition(animation);
			}
			if (backStack != null) {
				transaction.addToBackStack(backStack);
			}
			transaction.commitAllowingStateLoss();
			// Runs the commit now so the new fragment is in place when showFragment returns.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/*
	 * Swaps the fragment to the one described by the parameter. The top
	 * fragment of the selected tab's stack is detached and the new one pushed.
	 */
	private void swapFragment(Fragment fragment) {
		// The selected tab's stack must hold at least its root, which onTabSelected pushes; peek
		// on an empty Stack throws EmptyStackException.
		ActionBar.Tab selectedTab = getSupportActionBar().getSelectedTab();
		Stack<String> stack = tabStacks.get(selectedTab.getTag());
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		String tag = stack.peek();
		Fragment fragmentOld = getSupportFragmentManager().findFragmentByTag(
				tag);
		if (fragmentOld != null) {
			// Detaching rather than removing keeps the old fragment in the manager, so back can
			// attach it again by its tag.
			transaction.detach(fragmentOld);
		}
		pushFragment(fragment, stack, transaction);
		transaction.commitAllowingStateLoss();
	}

	/*
	 * Attaches the fragment with a random tag. Stores in a stack.
	 */
	private void pushFragment(Fragment fragment, Stack<String> stack,
			FragmentTransaction transaction) {
		// A fresh UUID gives each push its own tag, so each stack entry names exactly one fragment
		// for findFragmentByTag.
		String tag = UUID.randomUUID().toString();
		transaction.add(android.R.id.tabcontent, fragment, tag);
		stack.push(tag);
	}

	/*
	 * Attaches the top fragment of the stack again. Called from
	 * TabSwitchListener and onKeyDown.
	 */
	private void attachTopFragment(Stack<String> stack,
			FragmentTransaction transaction) {
		// Callers leave the stack non-empty: onKeyDown pops only when two or more entries exist,
		// and the tab listener calls this only after keeping the root or finding the stack
		// non-empty.
		String tag = stack.peek();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		}
	}

	/*
	 * A ActionBar tab switch listener with support for nesting the fragments
	 * (stack per tab).
	 */
	private class TabSwitchListener implements ActionBar.TabListener {

		public TabSwitchListener() {
		}

		/*
		 * Removes all fragments above the root one of the stack, then executes
		 * the pending transactions.
		 */
		private void popFragmentsToRoot(ActionBar.Tab tab,
				FragmentTransaction ft, Stack<String> stack) {
			// Example: [root, A, B] pops B then A, removes both fragments and leaves [root].
			while (stack.size() > 1) {
				String tag = stack.pop();
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(tag);
				if (fragment != null)
					ft.remove(fragment);
			}
			// This runs transactions that were already committed; the action bar commits ft itself
			// after the tab callback returns.
			getSupportFragmentManager().executePendingTransactions();
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Reselecting a tab clears the loading flag and returns the tab to its root fragment.
			loading = false;
			Stack<String> stack = tabStacks.get(tab.getTag());
			popFragmentsToRoot(tab, ft, stack);
			attachTopFragment(stack, ft);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (detailFragment != null)
				detailFragment.setLoaded(true);

			Stack<String> stack = tabStacks.get(tab.getTag());
			// An empty stack gets a new root fragment of the tab's kind; a non-empty one, as after
			// restoring saved stacks, has its top fragment reattached.
			if (stack.isEmpty()) {
				Fragment firstFragment = null;

				switch ((VenueTab) tab.getTag()) {
				case VENUE:
					firstFragment = Fragment.instantiate(
							VenueSherlockFragmentActivity.this,
							VenueMapsFragment.class.getName());
					break;
				case HOTELS:
					firstFragment = Fragment.instantiate(
							VenueSherlockFragmentActivity.this,
							HotelsFragment.class.getName());
					break;
				case OTHER:
					firstFragment = Fragment.instantiate(
							VenueSherlockFragmentActivity.this,
							VenueOtherFragment.class.getName());
					break;
				default:
					throw new IllegalArgumentException("Unknown tab");
				}

				pushFragment(firstFragment, stack, ft);
			} else {
				attachTopFragment(stack, ft);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Leaving a tab empties its stack completely, root included, so returning to it always
			// starts from a fresh root fragment.
			Stack<String> stack = tabStacks.get(tab.getTag());

			popFragmentsToRoot(tab, ft, stack);
			String tag = stack.pop();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					tag);
			if (fragment != null)
				ft.remove(fragment);
		}

	}

	
}
