// Stand-in for EasyPhotos 3.x, written for this project: a picked file (local path, size in bytes).
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /**
     * Only path and size are kept; EasyPhotos' Photo also holds uri, name, type and dimensions.
     */
    public String path;
    public long size;

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            Photo photo = new Photo();
            photo.path = in.readString();
            photo.size = in.readLong();
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }
}
