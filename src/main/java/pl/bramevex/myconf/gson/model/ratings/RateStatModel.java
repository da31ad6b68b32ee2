/*
 * Holds the vote count and average of one rated item, read through two getters; nothing in the
 * class sets them.
 */
package pl.bramevex.myconf.gson.model.ratings;

/**
 * Rating statistics of one rated item as the rating server returns them: {"nov": number of
 * votes, "avg": average rating}.
 */
public class RateStatModel {

    private int nov;
    private float avg;

    public int getNov() {
        return nov;
    }

    public float getAvg() {
        return avg;
    }
}
