/*
 * Pairs a JSON request string with a ZmenaTO payload so both can travel through a Parcel or Java
 * serialization. The string is written first and the nested ZmenaTO second, and the Parcel
 * constructor reads them back in that order.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ArduinoMeracDataZmenaRequestTO  implements Parcelable, Serializable {

    String requestJson;
    ZmenaTO data;

    public ArduinoMeracDataZmenaRequestTO(String requestJson, ZmenaTO data) {
        this.requestJson = requestJson;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestJson);
        // writeParcelable records the nested object's class, so readParcelable can rebuild it with
        // ZmenaTO's class loader. A null data is written and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected ArduinoMeracDataZmenaRequestTO(Parcel in) {
        this.requestJson = in.readString();
        this.data = in.readParcelable(ZmenaTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArduinoMeracDataZmenaRequestTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataZmenaRequestTO>() {
        @Override
        public ArduinoMeracDataZmenaRequestTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataZmenaRequestTO(source);
        }

        @Override
        public ArduinoMeracDataZmenaRequestTO[] newArray(int size) {
            return new ArduinoMeracDataZmenaRequestTO[size];
        }
    };
}
