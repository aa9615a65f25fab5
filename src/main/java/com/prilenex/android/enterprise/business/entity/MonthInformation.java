/*
 * Holds a year and a list of MonthObject entries, each an index with an order id, and lets both
 * travel in Android Parcels. Each Parcel constructor must read fields in the order writeToParcel
 * wrote them. The CREATOR fields rebuild single instances and arrays.
 */
package com.prilenex.android.enterprise.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MonthInformation implements Parcelable {

    private ArrayList<MonthObject> month;
    private int years;

    public MonthInformation() {
    }

    protected MonthInformation(Parcel in) {
        // Reads the list before the int, matching writeToParcel; reordering either side misaligns
        // every value that follows.
        month = in.createTypedArrayList(MonthObject.CREATOR);
        years = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither class holds file descriptors.
        return 0;
    }

    public ArrayList<MonthObject> getMonth() {
        return month;
    }

    public int getYears() {
        return years;
    }

    public void setMonth(ArrayList<MonthObject> month) {
        this.month = month;
    }

    public void setYears(int years) {
        this.years = years;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through MonthObject.writeToParcel, and a null list
        // round-trips as null through createTypedArrayList.
        dest.writeTypedList(month);
        dest.writeInt(years);
    }

    public static final Creator<MonthInformation> CREATOR = new Creator<MonthInformation>() {
        @Override
        public MonthInformation createFromParcel(Parcel in) {
            return new MonthInformation(in);
        }

        @Override
        public MonthInformation[] newArray(int size) {
            return new MonthInformation[size];
        }
    };

    public static class MonthObject implements Parcelable {

        private int index;
        private String orderId;

        public MonthObject() {
        }

        protected MonthObject(Parcel in) {
            // Reads index and then orderId, the same order that writeToParcel below uses.
            index = in.readInt();
            orderId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getIndex() {
            return index;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(orderId);
        }

        /**
         * createTypedArrayList in the outer class needs this field to rebuild each list element.
         */
        public static final Creator<MonthObject> CREATOR = new Creator<MonthObject>() {
            @Override
            public MonthObject createFromParcel(Parcel in) {
                return new MonthObject(in);
            }

            @Override
            public MonthObject[] newArray(int size) {
                return new MonthObject[size];
            }
        };
    }

}
