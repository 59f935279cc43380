/*
 * Parcelable and Serializable holder of ten Float values, four Integer values and one reply
 * string, odpoved. Every field is boxed and may be null. The getters and setters return and store
 * values as given, with no range check or conversion. writeToParcel and the Parcel constructor
 * share one fixed field order that forms the Parcel layout. toString prints every field for
 * logging.
 */
package sk.garvador.onesoftkolektory.merace.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArduinoMeracDataKolektorTO implements Parcelable, Serializable {

    /**
     * Boxed types let each reading stay null when it is absent. writeValue and readValue keep that
     * null through a Parcel.
     */
    Float napatie;
    Float prud;
    Float tfvp;
    Float tboj;
    Float vykon_W;
    Float vykon_kWh;
    Float vykon_kWh_1;
    Float h_tfvp;
    Float r_tboj;
    Integer stavFvP;
    Integer d_vyp_1;
    Integer d_vyp_2;
    Integer vystup_2;
    /**
     * Declared after the Integer fields, and written and read at that same position, fourteenth
     * and just before odpoved.
     */
    Float vykon_kWh_2;
    String odpoved;

    /**
     * Leaves every field null.
     */
    public ArduinoMeracDataKolektorTO() {
    }

    /**
     * Sets only stavFvP; the other fourteen fields stay null.
     */
    public ArduinoMeracDataKolektorTO(Integer stavFvP) {
        this.stavFvP = stavFvP;
    }

    public Float getNapatie() {
        return napatie;
    }

    public void setNapatie(Float napatie) {
        this.napatie = napatie;
    }

    public Float getPrud() {
        return prud;
    }

    public void setPrud(Float prud) {
        this.prud = prud;
    }

    public Float getTfvp() {
        return tfvp;
    }

    public void setTfvp(Float tfvp) {
        this.tfvp = tfvp;
    }

    public Float getTboj() {
        return tboj;
    }

    public void setTboj(Float tboj) {
        this.tboj = tboj;
    }

    public Float getVykon_W() {
        return vykon_W;
    }

    public void setVykon_W(Float vykon_W) {
        this.vykon_W = vykon_W;
    }

    public Float getVykon_kWh() {
        return vykon_kWh;
    }

    public void setVykon_kWh(Float vykon_kWh) {
        this.vykon_kWh = vykon_kWh;
    }

    public Float getVykon_kWh_1() {
        return vykon_kWh_1;
    }

    public void setVykon_kWh_1(Float vykon_kWh_1) {
        this.vykon_kWh_1 = vykon_kWh_1;
    }

    public Float getH_tfvp() {
        return h_tfvp;
    }

    public void setH_tfvp(Float h_tfvp) {
        this.h_tfvp = h_tfvp;
    }

    public Float getR_tboj() {
        return r_tboj;
    }

    public void setR_tboj(Float r_tboj) {
        this.r_tboj = r_tboj;
    }

    public Integer getStavFvP() {
        return stavFvP;
    }

    public void setStavFvP(Integer stavFvP) {
        this.stavFvP = stavFvP;
    }

    public Integer getD_vyp_1() {
        return d_vyp_1;
    }

    public void setD_vyp_1(Integer d_vyp_1) {
        this.d_vyp_1 = d_vyp_1;
    }

    public Integer getD_vyp_2() {
        return d_vyp_2;
    }

    public void setD_vyp_2(Integer d_vyp_2) {
        this.d_vyp_2 = d_vyp_2;
    }

    public String getOdpoved() {
        return odpoved;
    }

    public void setOdpoved(String odpoved) {
        this.odpoved = odpoved;
    }

    public Integer getVystup_2() {
        return vystup_2;
    }

    public void setVystup_2(Integer vystup_2) {
        this.vystup_2 = vystup_2;
    }

    public Float getVykon_kWh_2() {
        return vykon_kWh_2;
    }

    public void setVykon_kWh_2(Float vykon_kWh_2) {
        this.vykon_kWh_2 = vykon_kWh_2;
    }

    /**
     * Returns 0 because the object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout and must match the constructor below exactly. If the
        // orders differ, values land in the wrong fields, and a Float read where an Integer is
        // expected makes the cast throw ClassCastException.
        dest.writeValue(this.napatie);
        dest.writeValue(this.prud);
        dest.writeValue(this.tfvp);
        dest.writeValue(this.tboj);
        dest.writeValue(this.vykon_W);
        dest.writeValue(this.vykon_kWh);
        dest.writeValue(this.vykon_kWh_1);
        dest.writeValue(this.h_tfvp);
        dest.writeValue(this.r_tboj);
        dest.writeValue(this.stavFvP);
        dest.writeValue(this.d_vyp_1);
        dest.writeValue(this.d_vyp_2);
        dest.writeValue(this.vystup_2);
        dest.writeValue(this.vykon_kWh_2);
        // odpoved uses writeString instead of writeValue and is read back with readString as the
        // last item.
        dest.writeString(this.odpoved);
    }

    protected ArduinoMeracDataKolektorTO(Parcel in) {
        // readValue decodes boxed numbers by the type tag that writeValue stored, so the class
        // loader passed here plays no part for Float or Integer.
        this.napatie = (Float) in.readValue(Float.class.getClassLoader());
        this.prud = (Float) in.readValue(Float.class.getClassLoader());
        this.tfvp = (Float) in.readValue(Float.class.getClassLoader());
        this.tboj = (Float) in.readValue(Float.class.getClassLoader());
        this.vykon_W = (Float) in.readValue(Float.class.getClassLoader());
        this.vykon_kWh = (Float) in.readValue(Float.class.getClassLoader());
        this.vykon_kWh_1 = (Float) in.readValue(Float.class.getClassLoader());
        this.h_tfvp = (Float) in.readValue(Float.class.getClassLoader());
        this.r_tboj = (Float) in.readValue(Float.class.getClassLoader());
        this.stavFvP = (Integer) in.readValue(Integer.class.getClassLoader());
        this.d_vyp_1 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.d_vyp_2 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vystup_2 = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vykon_kWh_2 = (Float) in.readValue(Float.class.getClassLoader());
        this.odpoved = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ArduinoMeracDataKolektorTO> CREATOR = new Parcelable.Creator<ArduinoMeracDataKolektorTO>() {
        @Override
        public ArduinoMeracDataKolektorTO createFromParcel(Parcel source) {
            return new ArduinoMeracDataKolektorTO(source);
        }

        @Override
        public ArduinoMeracDataKolektorTO[] newArray(int size) {
            return new ArduinoMeracDataKolektorTO[size];
        }
    };

    /**
     * Null fields print as "null", for example "napatie=null". odpoved is wrapped in single
     * quotes, so an empty reply shows as odpoved=''.
     */
    @Override
    public String toString() {
        return "ArduinoMeracDataKolektorTO{" +
                "napatie=" + napatie +
                ", prud=" + prud +
                ", tfvp=" + tfvp +
                ", tboj=" + tboj +
                ", vykon_W=" + vykon_W +
                ", vykon_kWh=" + vykon_kWh +
                ", vykon_kWh_1=" + vykon_kWh_1 +
                ", h_tfvp=" + h_tfvp +
                ", r_tboj=" + r_tboj +
                ", stavFvP=" + stavFvP +
                ", d_vyp_1=" + d_vyp_1 +
                ", d_vyp_2=" + d_vyp_2 +
                ", vystup_2=" + vystup_2 +
                ", vykon_kWh_2=" + vykon_kWh_2 +
                ", odpoved='" + odpoved + '\'' +
                '}';
    }
}
