/*
 * Parcelable pair of a product name and a serial number, written as a string then a long and read
 * back in that order. Both private fields are set only by the Parcel constructor.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
    private String productName;
    private long serialNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null productName survives the round trip, because writeString and readString both
        // carry null.
        parcel.writeString(productName);
        parcel.writeLong(serialNumber);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    protected ProductInfo(Parcel in) {
        productName = in.readString();
        serialNumber = in.readLong();
    }

}
