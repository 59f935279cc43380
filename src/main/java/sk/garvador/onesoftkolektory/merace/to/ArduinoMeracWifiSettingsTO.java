/*
 * Holds one sensor's name, IP address and port as strings, together with a nested
 * ArduinoMeracDataWifiKolektorTO of Wi-Fi settings. The whole bundle moves through a Parcel or
 * Java serialization. Unlike ArduinoMeracTO, the three-string constructor here takes sensor first,
 * matching the field order.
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
public class ArduinoMeracWifiSettingsTO implements Parcelable, Serializable {

    String sensor;
    String ipAdres;
    String port;
    ArduinoMeracDataWifiKolektorTO data;

    public ArduinoMeracWifiSettingsTO(String sensor, String ipAdres, String port, ArduinoMeracDataWifiKolektorTO data) {
        this.sensor = sensor;
        this.ipAdres = ipAdres;
        this.port = port;
        this.data = data;
    }

    /**
     * Leaves data null. It is still parcelled as a null entry, so the round trip keeps it null.
     */
    public ArduinoMeracWifiSettingsTO(String sensor, String ipAdres, String port) {
        this.sensor = sensor;
        this.ipAdres = ipAdres;
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sensor);
        dest.writeString(this.ipAdres);
        dest.writeString(this.port);
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads sensor, ipAdres, port and then data, matching writeToParcel's order. The nested
     * settings are rebuilt with their own class's loader.
     */
    protected ArduinoMeracWifiSettingsTO(Parcel in) {
        this.sensor = in.readString();
        this.ipAdres = in.readString();
        this.port = in.readString();
        this.data = in.readParcelable(ArduinoMeracDataWifiKolektorTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArduinoMeracWifiSettingsTO> CREATOR = new Parcelable.Creator<ArduinoMeracWifiSettingsTO>() {
        @Override
        public ArduinoMeracWifiSettingsTO createFromParcel(Parcel source) {
            return new ArduinoMeracWifiSettingsTO(source);
        }

        @Override
        public ArduinoMeracWifiSettingsTO[] newArray(int size) {
            return new ArduinoMeracWifiSettingsTO[size];
        }
    };
}
