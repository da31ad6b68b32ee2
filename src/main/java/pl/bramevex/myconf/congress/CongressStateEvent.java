/*
 * An immutable message holding a congress id, a state code and a progress value.
 * CongressStatusUpdater.update posts it with state 3 or 1 and progress 0.
 */
package pl.bramevex.myconf.congress;

/**
 * Posted on the app bus when a congress row changes state: 1 not on the device, 2 downloading
 * (with progress 0-100), 3 on the device, 4 removed.
 */
public class CongressStateEvent {

    private final int congressId;
    private final int status;
    private final int progress;

    public CongressStateEvent(int congressId, int status, int progress) {
        this.congressId = congressId;
        this.status = status;
        this.progress = progress;
    }

    public int getCongressId() {
        return congressId;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
