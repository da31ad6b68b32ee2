/*
 * An immutable message that carries a freshly loaded congress list and the hash of the list that
 * posted it. A receiver compares its own hash with getSenderHash to tell whether it posted the
 * event itself.
 */
package pl.bramevex.myconf.congress;

import java.util.ArrayList;

import pl.bramevex.myconf.agenda.CongressesFragment;

/**
 * Posted on the app bus when a congress list finished loading, so the other lists showing the
 * same congresses update their rows; senderHash identifies the list that posted it.
 */
public class CongressListEvent {

    private final ArrayList<CongressesFragment.CongressItem> congresses;
    private final int senderHash;

    public CongressListEvent(ArrayList<CongressesFragment.CongressItem> congresses, int senderHash) {
        // The list is stored as given, so the receivers share it with the sender.
        this.congresses = congresses;
        this.senderHash = senderHash;
    }

    public ArrayList<CongressesFragment.CongressItem> getCongresses() {
        return congresses;
    }

    public int getSenderHash() {
        return senderHash;
    }
}
