/*
 * Parcelable and Serializable wrapper around a single requestJson string, with no payload. The
 * text is carried exactly as given, with no JSON parsing or validation. The no-argument
 * constructor leaves requestJson null, and writeString and readString keep it null.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArduinoMeracDataWiFiSettingsGetRequestTO implements Parcelable, Serializable {
    String requestJson;

    public ArduinoMeracDataWiFiSettingsGetRequestTO(String requestJson) {
        this.requestJson = requestJson;
    }

    public ArduinoMeracDataWiFiSettingsGetRequestTO() {
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single string is the whole Parcel layout, so the Parcel constructor reads back
        // exactly one string.
        dest.writeString(this.requestJson);
    }

    protected ArduinoMeracDataWiFiSettingsGetRequestTO(Parcel in) {
        this.requestJson = in.readString();
    }

    /**
     * CREATOR must stay public, static and named CREATOR, because Android looks it up by that name
     * to rebuild the object.
     */
    public static final Parcelable.Creator<ArduinoMeracDataWiFiSettingsGetRequestTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataWiFiSettingsGetRequestTO>() {
        @Override
        public ArduinoMeracDataWiFiSettingsGetRequestTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataWiFiSettingsGetRequestTO(source);
        }

        @Override
        public ArduinoMeracDataWiFiSettingsGetRequestTO[] newArray(int size) {
            return new ArduinoMeracDataWiFiSettingsGetRequestTO[size];
        }
    };
}
