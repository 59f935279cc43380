/*
 * Holds two nullable Float values, h_tfvp and r_tboj, which ArduinoMeracDataZmenaRequestTO parcels
 * as its nested payload.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ZmenaTO implements Parcelable, Serializable {

    Float h_tfvp;
    Float r_tboj;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value's type and keeps nulls. The Parcel constructor reads h_tfvp
        // before r_tboj, so these two lines must stay in this order.
        dest.writeValue(this.h_tfvp);
        dest.writeValue(this.r_tboj);
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's default
     * no-argument one.
     */
    public ZmenaTO() {
    }

    protected ZmenaTO(Parcel in) {
        this.h_tfvp = (Float) in.readValue(Float.class.getClassLoader());
        this.r_tboj = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<ZmenaTO> CREATOR = new Parcelable.Creator<ZmenaTO>() {
        @Override
        public ZmenaTO createFromParcel(Parcel source) {
            return new ZmenaTO(source);
        }

        @Override
        public ZmenaTO[] newArray(int size) {
            return new ZmenaTO[size];
        }
    };
}
