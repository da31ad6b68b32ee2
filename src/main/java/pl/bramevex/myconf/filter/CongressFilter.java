/*
 * Parcelable so a filter can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle name, the offline flag as one byte, and uri in the same order. Adding a
 * field means changing both of them.
 */
package pl.bramevex.myconf.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One congress list query: its button label, whether it lists the congresses on the device
 * (offline) and otherwise the catalogue path the page number and size are appended to.
 */
public class CongressFilter implements Parcelable {

    private final String name;
    private final boolean offline;
    private final String uri;

    public CongressFilter(String name, boolean offline, String uri) {
        this.name = name;
        this.offline = offline;
        this.uri = uri;
    }

    protected CongressFilter(Parcel in) {
        name = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        offline = in.readByte() != 0;
        uri = in.readString();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same string as getName, typed as a CharSequence.
     */
    public CharSequence getLabel() {
        return name;
    }

    public boolean isOffline() {
        return offline;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<CongressFilter> CREATOR = new Creator<CongressFilter>() {
        @Override
        public CongressFilter createFromParcel(Parcel in) {
            return new CongressFilter(in);
        }

        @Override
        public CongressFilter[] newArray(int size) {
            return new CongressFilter[size];
        }
    };
}
