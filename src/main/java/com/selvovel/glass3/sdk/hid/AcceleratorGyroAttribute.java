/*
 * Carries accelerometer and gyroscope state (status codes, open flags and fsr values) plus a chip
 * id across a Binder boundary as a Parcelable. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order: int, byte, int, int, byte, int, long. Adding or
 * reordering a field on only one side shifts every later read.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Parcel;
import android.os.Parcelable;

public class AcceleratorGyroAttribute implements Parcelable {
    public int accStatus;
    public boolean accBopen;
    public int accFsr;
    public int gyroStatus;
    public boolean gyroBopen;
    public int gyroFsr;
    public long chipId;

    @Override
    public String toString() {
        return "AcceleratorGyroAttribute{" +
                "accStatus=" + accStatus +
                ", accBopen=" + accBopen +
                ", accFsr=" + accFsr +
                ", gyroStatus=" + gyroStatus +
                ", gyroBopen=" + gyroBopen +
                ", gyroFsr=" + gyroFsr +
                ", chipId=" + chipId +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.accStatus);
        // Booleans travel as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.accBopen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.accFsr);
        dest.writeInt(this.gyroStatus);
        dest.writeByte(this.gyroBopen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gyroFsr);
        dest.writeLong(this.chipId);
    }

    /**
     * CREATOR is the static field the Parcel framework uses to rebuild instances. newArray only
     * allocates an array whose entries are all null.
     */
    public static final Creator<AcceleratorGyroAttribute> CREATOR = new Creator<AcceleratorGyroAttribute>() {
        @Override
        public AcceleratorGyroAttribute createFromParcel(Parcel source) {
            return new AcceleratorGyroAttribute(source);
        }

        @Override
        public AcceleratorGyroAttribute[] newArray(int size) {
            return new AcceleratorGyroAttribute[size];
        }
    };

    /**
     * Protected, so code outside the package and its subclasses gets instances through CREATOR.
     */
    protected AcceleratorGyroAttribute(Parcel in) {
        this.accStatus = in.readInt();
        this.accBopen = in.readByte() != 0;
        this.accFsr = in.readInt();
        this.gyroStatus = in.readInt();
        this.gyroBopen = in.readByte() != 0;
        this.gyroFsr = in.readInt();
        this.chipId = in.readLong();
    }
}
