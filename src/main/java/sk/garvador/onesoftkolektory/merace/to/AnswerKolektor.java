/*
 * Parcelable wrapper holding a nested Answer and the raw reply text odpovedJson.
 * ZmenaParamKolektorLoop puts it into the "result" bundle entry on success. Both directions handle
 * data first, then odpovedJson.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerKolektor implements Parcelable {
    Answer data;
    String odpovedJson;

    public Answer getData() {
        return data;
    }

    public void setData(Answer data) {
        this.data = data;
    }

    public String getOdpovedJson() {
        return odpovedJson;
    }

    public void setOdpovedJson(String odpovedJson) {
        this.odpovedJson = odpovedJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the contents, and a null data is read back
        // as null.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.odpovedJson);
    }

    public AnswerKolektor() {
    }

    protected AnswerKolektor(Parcel in) {
        // Answer's class loader is passed so readParcelable can locate that class when rebuilding
        // the nested object.
        this.data = in.readParcelable(Answer.class.getClassLoader());
        this.odpovedJson = in.readString();
    }

    public static final Parcelable.Creator<AnswerKolektor> CREATOR = new Parcelable.Creator<AnswerKolektor>() {
        @Override
        public AnswerKolektor createFromParcel(Parcel source) {
            return new AnswerKolektor(source);
        }

        @Override
        public AnswerKolektor[] newArray(int size) {
            return new AnswerKolektor[size];
        }
    };
}
