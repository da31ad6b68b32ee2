/*
 * Loads a stand's details off the UI thread for StandDescriptionFragment. Under the congress
 * database's read lock, it reads the stand info into the fragment's mapData. If the stand belongs
 * to an exhibition with active voting, it also clears votingInactive and sets voteState from the
 * stored vote. It then closes the helper, releases the lock and sends a message with what set to 1
 * to the fragment's uiHandler. The results travel through fields on the fragment rather than in
 * the message, so StandHandler reads them from there.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import pl.bramevex.myconf.update.DatabaseLocks;

//Stand data loading
class StandDataLoader implements Runnable {
    final StandDescriptionFragment fragment;

    StandDataLoader(StandDescriptionFragment standDescriptionFragment) {
        this.fragment = standDescriptionFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        ContextWrapper activity = this.fragment.getActivity();
        // A detached fragment has no activity, so nothing is loaded and no message is sent.
        if (activity == null) {
            return;
        }
        // The application context is used for the database and preferences, so they are not tied
        // to the activity's lifetime.
        Context applicationContext = activity.getApplicationContext();
        pl.bramevex.myconf.database.DatabaseHelper dbHelper;
        ReentrantReadWriteLock.ReadLock readLock = DatabaseLocks.getLock(this.fragment.congress.getCongress().getDatabaseName()).readLock();
        readLock.lock();
        dbHelper = pl.bramevex.myconf.database.DatabaseHelper.getInstance(applicationContext, this.fragment.congress.getCongress().getDatabaseName());
        SQLiteDatabase databaseWrapper = dbHelper.getDatabase();
        this.fragment.mapData = pl.bramevex.myconf.exhibition.data.StandInfoLoader.load(this.fragment.standId, applicationContext, databaseWrapper);

        if (this.fragment.exhibitionId != null && pl.bramevex.myconf.exhibition.data.ExhibitionDataReader.isVotingActive(this.fragment.exhibitionId, this.fragment.congress, this.fragment.getActivity())) {
            // voteState is set only when a stored vote exists; otherwise it keeps its previous value.
            this.fragment.votingInactive = false;
            Integer votedStandId = pl.bramevex.myconf.model.CongressPrefs.getStandVote(applicationContext, this.fragment.congress.getSequence(), this.fragment.exhibitionId);
            // A stored vote for this stand gives VOTED_THIS, and a stored vote for another stand
            // in the same exhibition gives VOTED_OTHER.
            if (votedStandId != null) {
                if (votedStandId == this.fragment.standId) {
                    this.fragment.voteState = StandDescriptionFragment.VoteState.VOTED_THIS;
                } else {
                    this.fragment.voteState = StandDescriptionFragment.VoteState.VOTED_OTHER;
                }
            }
        }
        // The helper is closed before the read lock is released, the same order NotesListFragment
        // uses.
        dbHelper.close();
        readLock.unlock();
        Message msg = this.fragment.uiHandler.obtainMessage();
        // The value 1 is the only code StandHandler acts on; any other value is ignored there.
        msg.what = 1;
        this.fragment.uiHandler.sendMessage(msg);
    }
}
