/*
 * Carries Wi-Fi settings as five strings: network name, password, DNS, IP address and gateway. It
 * can move between Android components as a Parcel and can also go through Java serialization.
 * CREATOR is how Android rebuilds an instance from a Parcel, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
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
public class ArduinoMeracDataWifiKolektorTO implements Parcelable, Serializable {
    String ssid;
    String password;
    String dns;
    String ipAdress;
    String gateWay;

    public ArduinoMeracDataWifiKolektorTO(String ssid, String password, String dns, String ipAdress, String gateWay) {
        this.ssid = ssid;
        this.password = password;
        this.dns = dns;
        this.ipAdress = ipAdress;
        this.gateWay = gateWay;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is ssid, password, dns, ipAdress, gateWay, and the Parcel constructor reads in
        // exactly this order. Reordering either side shifts every value into the wrong field
        // without any error.
        dest.writeString(this.ssid);
        dest.writeString(this.password);
        dest.writeString(this.dns);
        dest.writeString(this.ipAdress);
        dest.writeString(this.gateWay);
    }

    protected ArduinoMeracDataWifiKolektorTO(Parcel in) {
        this.ssid = in.readString();
        this.password = in.readString();
        this.dns = in.readString();
        this.ipAdress = in.readString();
        this.gateWay = in.readString();
    }

    public static final Parcelable.Creator<ArduinoMeracDataWifiKolektorTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataWifiKolektorTO>() {
        @Override
        public ArduinoMeracDataWifiKolektorTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataWifiKolektorTO(source);
        }

        @Override
        public ArduinoMeracDataWifiKolektorTO[] newArray(int size) {
            return new ArduinoMeracDataWifiKolektorTO[size];
        }
    };
}
