/*
 * A finish listener for a congress update that needs no reaction when the update ends. It is built
 * with the agenda activity, but passing it to an update means that neither a result nor a
 * cancellation changes anything on screen.
 */
package pl.bramevex.myconf.activities;

import java.util.Date;

import pl.bramevex.myconf.congress.Congress;
import pl.bramevex.myconf.update.CongressUpdateTask;

/**
 * Implementation of the {@link pl.bramevex.myconf.update.CongressUpdateTask.FinishListener} interface
 * that ignores both the finished and the cancelled update.
 */
class AgendaEmptyFinishListener implements CongressUpdateTask.FinishListener {
    final AgendaSherlockFragmentActivity agendaActivity;

    AgendaEmptyFinishListener(AgendaSherlockFragmentActivity agendaActivity) {
        this.agendaActivity = agendaActivity;
    }

    /**
     * Both callbacks are empty, so an update run with this listener leaves a finished or cancelled
     * outcome unhandled.
     */
    @Override
    public void onUpdateFinished(boolean updated, Date epoch, Congress congress) {
    }

    @Override
    public void onUpdateCancelled(Congress congress) {
    }
}
