/*
 * Request that pairs a requestJson string with an ArduinoMeracDataWifiKolektorTO payload. The
 * Parcel layout is the string first, then the payload written with writeParcelable. The Parcel
 * constructor reads both back in that order. When the request is written through Java
 * serialization with a non-null payload, that payload's class must also be Serializable, or
 * ObjectOutputStream throws NotSerializableException.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArduinoMeracDataWiFiSettingsSetRequestTO implements Parcelable, Serializable {
    String requestJson;
    ArduinoMeracDataWifiKolektorTO data;

    /**
     * Keeps a reference to the payload passed in, not a copy, so later changes to that object show
     * through this request.
     */
    public ArduinoMeracDataWiFiSettingsSetRequestTO(String requestJson, ArduinoMeracDataWifiKolektorTO data) {
        this.requestJson = requestJson;
        this.data = data;
    }

    public ArduinoMeracDataWiFiSettingsSetRequestTO() {
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public ArduinoMeracDataWifiKolektorTO getData() {
        return data;
    }

    public void setData(ArduinoMeracDataWifiKolektorTO data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestJson);
        // writeParcelable records the payload's class name before its contents, and a null payload
        // is read back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected ArduinoMeracDataWiFiSettingsSetRequestTO(Parcel in) {
        this.requestJson = in.readString();
        // The payload class's own loader is passed so readParcelable can locate that class when
        // rebuilding the object.
        this.data = in.readParcelable(ArduinoMeracDataWifiKolektorTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArduinoMeracDataWiFiSettingsSetRequestTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataWiFiSettingsSetRequestTO>() {
        @Override
        public ArduinoMeracDataWiFiSettingsSetRequestTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataWiFiSettingsSetRequestTO(source);
        }

        @Override
        public ArduinoMeracDataWiFiSettingsSetRequestTO[] newArray(int size) {
            return new ArduinoMeracDataWiFiSettingsSetRequestTO[size];
        }
    };
}
