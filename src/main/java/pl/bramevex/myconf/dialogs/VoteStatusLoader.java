/*
 * Loads a stand and its voting state for StandDescriptionFragment as a Runnable, then signals the
 * fragment's handler with message 1. Under the read lock for the congress database path, it loads
 * the stand and checks whether the exhibition is votable. If it is, it compares the stored vote
 * for that exhibition with this stand. Results go straight into the fragment's fields, so the
 * fragment should read them only after the message arrives.
 */
package pl.bramevex.myconf.dialogs;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.exhibition.data.StandInfoLoader;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.update.DatabaseLocks;

class VoteStatusLoader implements Runnable {
    final StandDescriptionFragment fragment;

    VoteStatusLoader(StandDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks
                .getLock(fragment.congress.getCongress().getPath()).readLock();
        // The read lock lets other readers share the database while writers using the same path's
        // lock wait.
        readLock.lock();
        DatabaseHelper mHelper = DatabaseHelper.getInstance(
                fragment.getActivity(), fragment.congress.getCongress().getPath());
        SQLiteDatabase db = mHelper.getDatabase();
        final FragmentActivity context = fragment.getActivity();
        fragment.stand = StandInfoLoader.load(fragment.standId, context, db);
        // A null exhibitionId skips the vote check and leaves votable and voteState as they were.
        if (fragment.exhibitionId != null
                && StandInfoLoader.isVotable(fragment.exhibitionId, context, db)) {
            fragment.votable = true;
            Integer votedId = CongressPrefs.getStandVote(
                    context, fragment.congress.getSequence(),
                    fragment.exhibitionId
            );
            if (votedId != null) {
                // A stored vote matching this stand gives VOTED_THIS, e.g. vote 12 for stand 12; a
                // vote for stand 7 gives VOTED_OTHER. No stored vote leaves voteState unchanged.
                if (votedId == fragment.standId) {
                    fragment.voteState = StandDescriptionFragment.VoteState.VOTED_THIS;
                } else {
                    fragment.voteState = StandDescriptionFragment.VoteState.VOTED_OTHER;
                }
            }
        }
        // The helper is closed before the lock is released, so the database is no longer in use
        // once writers may proceed.
        mHelper.close();
        readLock.unlock();
        // The message is sent last, after every field is set, so the handler sees the final stand
        // and vote state.
        Message m = fragment.handler.obtainMessage();
        m.what = 1;
        fragment.handler.sendMessage(m);
    }
}
