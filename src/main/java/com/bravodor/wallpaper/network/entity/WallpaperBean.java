/*
 * Holds the fields every wallpaper list item shares and moves them through a Parcel in a fixed
 * order: id, thumbnail, preview, then hasLock as one byte. Subclass CREATORs call read on a new
 * instance, and overrides of read and writeToParcel call super first so this order stays at the
 * front.
 */
package com.bravodor.wallpaper.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

// What the 3D, live and 4K list items share; items are equal by id.
public abstract class WallpaperBean implements Parcelable {
    public int id;
    public String thumbnail;
    public String preview;
    public boolean hasLock;

    public void read(Parcel in) {
        id = in.readInt();
        thumbnail = in.readString();
        preview = in.readString();
        hasLock = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumbnail);
        dest.writeString(preview);
        dest.writeByte((byte) (hasLock ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Because the exact class is compared, a 3D item and a live item with the same id are not
        // equal.
        return o != null && o.getClass() == getClass() && ((WallpaperBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with the id-only equals.
        return id;
    }
}
