/*
 * Parcelable pair of strings, kolektor and odpoved, carried inside AnswerKolektor;
 * ZmenaParamKolektorLoop compares odpoved with "OK" to choose between success and error.
 * writeToParcel and the Parcel constructor handle the fields in the same order, so a new field
 * must go at the same position in both.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {
    String kolektor;
    String odpoved;

    public String getKolektor() {
        return kolektor;
    }

    public void setKolektor(String kolektor) {
        this.kolektor = kolektor;
    }

    public String getOdpoved() {
        return odpoved;
    }

    public void setOdpoved(String odpoved) {
        this.odpoved = odpoved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it again, so either field may be null
        // after a Parcel round trip.
        dest.writeString(this.kolektor);
        dest.writeString(this.odpoved);
    }

    public Answer() {
    }

    protected Answer(Parcel in) {
        this.kolektor = in.readString();
        this.odpoved = in.readString();
    }

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
