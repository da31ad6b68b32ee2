/*
 * Holds one config entry per survey id, keeping active as the raw int and the two dates as the
 * strings sent, and can pass through a Parcel. The public constructor makes an entry that carries
 * only an id, with active 0 and both dates null. That is enough for ordering, since compareTo
 * looks at nothing else. The Parcel constructor and writeToParcel share one field order.
 */
package pl.bramevex.myconf.gson.model.surveys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a survey/social proxy config: {"id", "active" (0|1), "start_s", "notify_s"}
 * (dates as "yyyy-MM-dd"). Entries are ordered and compared by id alone.
 */
public class SurveyMetadataModel implements Comparable<SurveyMetadataModel>, Parcelable {

    private int id;
    private int active;
    private String start_s;
    private String notify_s;

    public SurveyMetadataModel(int id) {
        this.id = id;
    }

    /**
     * Reads id and active as ints, then start_s and notify_s as strings, in the order
     * writeToParcel writes them.
     */
    private SurveyMetadataModel(Parcel in) {
        id = in.readInt();
        active = in.readInt();
        start_s = in.readString();
        notify_s = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public String getStart_s() {
        return start_s;
    }

    public String getNotify_s() {
        return notify_s;
    }

    @Override
    public int compareTo(SurveyMetadataModel another) {
        return Integer.valueOf(id).compareTo(another.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(active);
        dest.writeString(start_s);
        dest.writeString(notify_s);
    }

    public static final Parcelable.Creator<SurveyMetadataModel> CREATOR = new Parcelable.Creator<SurveyMetadataModel>() {
        @Override
        public SurveyMetadataModel createFromParcel(Parcel in) {
            return new SurveyMetadataModel(in);
        }

        @Override
        public SurveyMetadataModel[] newArray(int size) {
            return new SurveyMetadataModel[size];
        }
    };
}
