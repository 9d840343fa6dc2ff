/*
 * Holds five integer values and lets them pass between Android components as a Parcelable:
 * writeToParcel writes the fields, the Parcel constructor reads them back in the same order, and
 * CREATOR rebuilds single instances and arrays from a Parcel.
 */
package com.selbedor.vnimanie_2;

import android.os.Parcel;
import android.os.Parcelable;

public class Kateg implements Parcelable {

    public int kategoriy;
    public int otkrit;
    public int price;
    public int otkrit_stat;
    public int price_stat;


    public Kateg(int kategoriy, int otkrit, int price, int otkrit_stat, int price_stat) {
        this.kategoriy = kategoriy;
        this.otkrit = otkrit;
        this.price = price;
        this.otkrit_stat=otkrit_stat;
        this.price_stat=price_stat;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either order alone
     * would swap values when unpacking.
     */
    public Kateg(Parcel parcel){
        this.kategoriy = parcel.readInt();
        this.otkrit = parcel.readInt();
        this.price = parcel.readInt();
        this.otkrit_stat=parcel.readInt();
        this.price_stat=parcel.readInt();
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kategoriy);
        dest.writeInt(this.otkrit);
        dest.writeInt(this.price);
        dest.writeInt(this.otkrit_stat);
        dest.writeInt(this.price_stat);

    }

    public static final Parcelable.Creator<Kateg> CREATOR = new Parcelable.Creator<Kateg>() {

        @Override
        public Kateg createFromParcel(Parcel source) {
            return new Kateg(source);
        }

        @Override
        public Kateg[] newArray(int size) {
            return new Kateg[size];
        }
    };


}
