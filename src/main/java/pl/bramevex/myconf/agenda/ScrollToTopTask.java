/*
 * Scrolls the session list back to its first row. ReadMoreClickListener posts it after collapsing
 * a description.
 */
package pl.bramevex.myconf.agenda;

class ScrollToTopTask implements Runnable {
	final ReadMoreClickListener holder;
	
	ScrollToTopTask(ReadMoreClickListener holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.row.owner.listView.smoothScrollToPosition(0);
	}
}
