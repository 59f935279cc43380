/*
 * Parcelable and Serializable holder for two boxed Float values, teplota_1 and teplota_2, either
 * of which may be null. Both are written with writeValue and read with readValue in the same
 * order, so a null survives a Parcel round trip. The accessors store and return the values
 * unchanged.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArduinoMeracDataTO implements Parcelable, Serializable {

    Float teplota_1;
    Float teplota_2;


    public Float getTeplota_1() {
        return teplota_1;
    }

    public void setTeplota_1(Float teplota_1) {
        this.teplota_1 = teplota_1;
    }

    public Float getTeplota_2() {
        return teplota_2;
    }

    public void setTeplota_2(Float teplota_2) {
        this.teplota_2 = teplota_2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.teplota_1);
        dest.writeValue(this.teplota_2);
    }

    /**
     * Leaves both values null until the setters are called.
     */
    public ArduinoMeracDataTO() {
    }

    /**
     * readValue decodes a Float by its stored type tag, so the class loader argument has no effect
     * here.
     */
    protected ArduinoMeracDataTO(Parcel in) {
        this.teplota_1 = (Float) in.readValue(Float.class.getClassLoader());
        this.teplota_2 = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArduinoMeracDataTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataTO>() {
        @Override
        public ArduinoMeracDataTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataTO(source);
        }

        @Override
        public ArduinoMeracDataTO[] newArray(int size) {
            return new ArduinoMeracDataTO[size];
        }
    };
}
