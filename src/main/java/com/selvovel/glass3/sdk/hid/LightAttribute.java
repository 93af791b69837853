/*
 * Parcelable snapshot of a light status code, open flag and chip id, returned by
 * LightService.getLightAttribute. The writer and reader share the field order int, byte, long.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Parcel;
import android.os.Parcelable;

public class LightAttribute implements Parcelable {
    public int status;
    public boolean bopen;
    public long chipId;

    @Override
    public String toString() {
        return "LightAttribute{" +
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
        // The flag travels as one byte, 1 or 0. Reading treats any nonzero byte as true.
        dest.writeByte(this.bopen ? (byte) 1 : (byte) 0);
        dest.writeLong(this.chipId);
    }

    public static final Creator<LightAttribute> CREATOR = new Creator<LightAttribute>() {
        @Override
        public LightAttribute createFromParcel(Parcel source) {
            return new LightAttribute(source);
        }

        @Override
        public LightAttribute[] newArray(int size) {
            return new LightAttribute[size];
        }
    };

    protected LightAttribute(Parcel in) {
        this.status = in.readInt();
        this.bopen = in.readByte() != 0;
        this.chipId = in.readLong();
    }
}
