/*
 * Request passed to the collector service. It holds requestJson, then either a stav string or a
 * ZmenaTO payload, plus the target ip and port as strings. ZmenaParamKolektorLoop receives it as
 * the "deviceDef" extra and forwards it only when data is non-null. Both Parcel directions use the
 * order requestJson, stav, data, ip, port.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArduinoMeracDataRequestTO implements Parcelable, Serializable {
    String requestJson;
    String stav;
    ZmenaTO data;
    String ip;
    String port;

    public ArduinoMeracDataRequestTO() {
    }

    /**
     * Leaves data, ip and port null; ip and port can be set later through their setters.
     */
    public ArduinoMeracDataRequestTO(String requestJson, String stav) {
        this.requestJson = requestJson;
        this.stav = stav;
    }

    /**
     * Leaves stav, ip and port null, so a request built here has no target until setIp and setPort
     * are called.
     */
    public ArduinoMeracDataRequestTO(String requestJson, ZmenaTO data) {
        this.requestJson = requestJson;
        this.data = data;
    }

    public ZmenaTO getData() {
        return data;
    }

    public void setData(ZmenaTO data) {
        this.data = data;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getStav() {
        return stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * port is kept as a String; nothing here checks that it is numeric or in range.
     */
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestJson);
        dest.writeString(this.stav);
        // ZmenaTO goes through writeParcelable, so a null payload comes back as null. It is read
        // back with ZmenaTO's class loader.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.ip);
        dest.writeString(this.port);
    }

    protected ArduinoMeracDataRequestTO(Parcel in) {
        this.requestJson = in.readString();
        this.stav = in.readString();
        this.data = in.readParcelable(ZmenaTO.class.getClassLoader());
        this.ip = in.readString();
        this.port = in.readString();
    }

    public static final Parcelable.Creator<ArduinoMeracDataRequestTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataRequestTO>() {
        @Override
        public ArduinoMeracDataRequestTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataRequestTO(source);
        }

        @Override
        public ArduinoMeracDataRequestTO[] newArray(int size) {
            return new ArduinoMeracDataRequestTO[size];
        }
    };
}
