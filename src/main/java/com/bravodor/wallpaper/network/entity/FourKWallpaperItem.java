package com.bravodor.wallpaper.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FourKWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public static class DataBean implements Parcelable {
        public int id;
        public String thumbnail;
        public String preview;
        public boolean hasLock;

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public DataBean() {
        }

        protected DataBean(Parcel in) {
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
            return o instanceof DataBean && ((DataBean) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
