/*
 * An empty Parcelable: writeToParcel writes nothing and CREATOR builds a fresh instance without
 * reading, so every item comes back from a Parcel as an identical empty object.
 */
package com.mivorio.dev721458.app895894;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private AudioItem()
    {
    }

}
