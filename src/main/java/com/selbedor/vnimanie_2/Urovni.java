/*
 * Holds the eleven integer settings of one exercise level and lets them travel between Android
 * components as a Parcelable. These cover category and exercise numbers, difficulty, open and
 * passed state, attempts, unlock price, energy cost and rewards. writeToParcel writes the fields
 * in declaration order, the Parcel constructor reads them back in that same order, and CREATOR
 * relies on this when rebuilding an instance.
 */
package com.selbedor.vnimanie_2;

import android.os.Parcel;
import android.os.Parcelable;

public class Urovni implements Parcelable {

    public int kategoriy;  //порядковый номер категории упражнений
    public int uprajnenie; //порядковый номер упражнения
    public int uroven; // 0- level easy, 1- level medium, 2 - level hard

    public int otkrit; //открыт или нет
    public int proiden; //пройден или нет

    public int popitka; //количество попыток
    public int price; //цена разблокировки в звездах или алмазах

    public int energy; //количество затрачиваемой энергии

    public int nagrada_tabl; //награда в табло
    public int nagrada_tabl_sec; //награда за очередное прохождение
    public int nagrada_en; //количество получаемой энергии при и повторном прохождении

    public Urovni(int kategoriy, int uprajnenie, int uroven,
                  int otkrit, int proiden,
                  int popitka,  int price,
                  int energy, int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en) {
        this.kategoriy = kategoriy;
        this.uprajnenie = uprajnenie;
        this.uroven = uroven;
        this.otkrit = otkrit;
        this.proiden = proiden;
        this.popitka = popitka;
        this.price = price;
        this.energy = energy;
        this.nagrada_tabl = nagrada_tabl;
        this.nagrada_tabl_sec = nagrada_tabl_sec;
        this.nagrada_en = nagrada_en;
    }


    /**
     * Reads must stay in exactly the order writeToParcel writes. A new field has to go at the same
     * position in both methods, or every later value lands in the wrong field.
     */
    public Urovni(Parcel parcel) {
        kategoriy = parcel.readInt();
        uprajnenie = parcel.readInt();
        uroven = parcel.readInt();
        otkrit = parcel.readInt();
        proiden = parcel.readInt();
        popitka = parcel.readInt();
        price = parcel.readInt();
        energy = parcel.readInt();
        nagrada_tabl = parcel.readInt();
        nagrada_tabl_sec = parcel.readInt();
        nagrada_en = parcel.readInt();
    }


    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kategoriy);
        dest.writeInt(uprajnenie);
        dest.writeInt(uroven);
        dest.writeInt(otkrit);
        dest.writeInt(proiden);
        dest.writeInt(popitka);
        dest.writeInt(price);
        dest.writeInt(energy);
        dest.writeInt(nagrada_tabl);
        dest.writeInt(nagrada_tabl_sec);
        dest.writeInt(nagrada_en);
    }

    /**
     * Android calls this to rebuild Urovni objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Urovni> CREATOR = new Parcelable.Creator<Urovni>() {

        @Override
        public Urovni createFromParcel(Parcel source) {
            return new Urovni(source);
        }

        @Override
        public Urovni[] newArray(int size) {
            return new Urovni[size];
        }
    };

}
