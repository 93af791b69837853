/*
 * Parcelable holder for a compass status code, an open flag and a chip id, written and read in the
 * fixed order int, byte, long.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Parcel;
import android.os.Parcelable;

public class CompassAttribute implements Parcelable {
    public int status;
    public boolean bopen;
    public long chipId;

    @Override
    public String toString() {
        return "CompassAttribute{" +
                "status=" + status +
                ", bopen=" + bopen +
                ", chipId=" + chipId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // The flag is sent as a single byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.bopen ? (byte) 1 : (byte) 0);
        dest.writeLong(this.chipId);
    }

    public static final Creator<CompassAttribute> CREATOR = new Creator<CompassAttribute>() {
        @Override
        public CompassAttribute createFromParcel(Parcel source) {
            return new CompassAttribute(source);
        }

        @Override
        public CompassAttribute[] newArray(int size) {
            return new CompassAttribute[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would misalign
     * every later value.
     */
    protected CompassAttribute(Parcel in) {
        this.status = in.readInt();
        this.bopen = in.readByte() != 0;
        this.chipId = in.readLong();
    }
}
