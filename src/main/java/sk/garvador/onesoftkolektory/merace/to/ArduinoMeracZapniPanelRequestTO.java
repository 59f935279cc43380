/*
 * Carries a request made of a JSON string, stav, the target ip and port, and an Integer zapni,
 * through a Parcel or Java serialization. Outside the Parcel path it can only be built with the
 * Lombok no-argument constructor and its setters.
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
public class ArduinoMeracZapniPanelRequestTO implements Parcelable, Serializable {
    String requestJson;
    String stav;
    String ip;
    String port;
    Integer zapni;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestJson);
        dest.writeString(this.stav);
        dest.writeString(this.ip);
        dest.writeString(this.port);
        // writeValue stores a type tag before the number, so a null zapni survives the round trip,
        // which writeInt could not do. readValue returns Object, which is why the constructor
        // casts it back to Integer.
        dest.writeValue(this.zapni);
    }

    protected ArduinoMeracZapniPanelRequestTO(Parcel in) {
        this.requestJson = in.readString();
        this.stav = in.readString();
        this.ip = in.readString();
        this.port = in.readString();
        this.zapni = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ArduinoMeracZapniPanelRequestTO> CREATOR = new Creator<ArduinoMeracZapniPanelRequestTO>() {
        @Override
        public ArduinoMeracZapniPanelRequestTO createFromParcel(Parcel source) {
            return new ArduinoMeracZapniPanelRequestTO(source);
        }

        @Override
        public ArduinoMeracZapniPanelRequestTO[] newArray(int size) {
            return new ArduinoMeracZapniPanelRequestTO[size];
        }
    };
}
