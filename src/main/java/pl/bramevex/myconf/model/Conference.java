/*
 * A serializable holder that pairs a sequence number with a Congress and carries active and
 * deleted flags. Both flags start false, and only the three-argument constructor sets active. No
 * member checks its input, so a null congress or any sequence value is stored as given.
 */
package pl.bramevex.myconf.model;

import java.io.Serializable;

import pl.bramevex.myconf.congress.Congress;

/**
 * Class represents a single conference data
 *
 */
public class Conference implements Serializable {

	private int sequence;

    private boolean deleted = false;
    private boolean active;
	private Congress congress;

	public Conference() {
	}    

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSequence() {
		return this.sequence;
	}

	public Congress getCongress() {
		return this.congress;
	}

    public boolean isActive() {
        return active;
    }

    public boolean isDeleted() {
        return deleted;
    }

	public void setCongress(Congress congress) {
		this.congress = congress;
	}

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Leaves active at false and deleted at false, so the result is the same as the no-argument
     * constructor followed by setSequence and setCongress.
     */
    public Conference(int sequence, Congress congress) {
        this.sequence = sequence;
        this.congress = congress;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Conference(int sequence, Congress congress, boolean active) {
        this.sequence = sequence;
        this.congress = congress;
        this.active = active;
    }
}
