/*
 * Holds one entry of the speech list and makes it Parcelable so it can travel inside an Intent or
 * Bundle. writeToParcel writes channel, image URL, date and title in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.telnevio.pontos.tts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the speech list: the channel it came from, its avatar, the message date and the
 * text that is read.
 */
public class SpeechItem implements Parcelable {
    public String channel;
    public String imageUrl;
    public long date;
    public String title;

    public SpeechItem(String channel, String imageUrl, long date, String title) {
        this.channel = channel;
        this.imageUrl = imageUrl;
        this.date = date;
        this.title = title;
    }

    /**
     * The reads must follow writeToParcel's order exactly, or values land in the wrong fields and
     * the long is misread.
     */
    protected SpeechItem(Parcel in) {
        channel = in.readString();
        imageUrl = in.readString();
        date = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(imageUrl);
        dest.writeLong(date);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<SpeechItem> CREATOR = new Creator<SpeechItem>() {
        @Override
        public SpeechItem createFromParcel(Parcel in) {
            return new SpeechItem(in);
        }

        @Override
        public SpeechItem[] newArray(int size) {
            return new SpeechItem[size];
        }
    };
}
