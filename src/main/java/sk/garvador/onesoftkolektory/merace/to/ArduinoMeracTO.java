/*
 * Describes one sensor endpoint by sensor name, IP and port, all as strings, with an optional
 * nested ArduinoMeracDataKolektorTO. It moves through a Parcel or Java serialization. The
 * three-string constructor leaves data null, and writeParcelable and readParcelable carry that
 * null through.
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
public class ArduinoMeracTO implements Parcelable, Serializable {

    String sensor;
    String ip;
    String port;
    ArduinoMeracDataKolektorTO data;

    public ArduinoMeracTO(String sensor, String ip, String port, ArduinoMeracDataKolektorTO data) {
        this.sensor = sensor;
        this.ip = ip;
        this.port = port;
        this.data = data;
    }

    /**
     * Takes ip first and sensor last, unlike the field order and the four-argument constructor, so
     * callers must not swap the two.
     */
    public ArduinoMeracTO(String ip, String port, String sensor) {
        this.sensor = sensor;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sensor);
        dest.writeString(this.ip);
        dest.writeString(this.port);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads in the order writeToParcel writes: sensor, ip, port, then the nested data with its
     * class's loader.
     */
    protected ArduinoMeracTO(Parcel in) {
        this.sensor = in.readString();
        this.ip = in.readString();
        this.port = in.readString();
        this.data = in.readParcelable(ArduinoMeracDataKolektorTO.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Prints data through its own toString, or the text null when data is unset.
        return "ArduinoMeracTO{sensor='" + sensor + "', ip='" + ip + "', port='" + port + "', data=" + data + "}";
    }

    public static final Creator<ArduinoMeracTO> CREATOR = new Creator<ArduinoMeracTO>() {
        @Override
        public ArduinoMeracTO createFromParcel(Parcel source) {
            return new ArduinoMeracTO(source);
        }

        @Override
        public ArduinoMeracTO[] newArray(int size) {
            return new ArduinoMeracTO[size];
        }
    };
}
