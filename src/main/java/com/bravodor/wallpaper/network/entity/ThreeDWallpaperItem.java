package com.bravodor.wallpaper.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ThreeDWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public static class DataBean implements Parcelable {
        public int id;
        public String thumbnail;
        public boolean hasLock;
        public PicturesBean pictures;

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
            hasLock = in.readByte() != 0;
            if (in.readByte() != 0) {
                pictures = new PicturesBean();
                pictures.layer1 = in.readString();
                pictures.layer2 = in.readString();
                pictures.layer3 = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(thumbnail);
            dest.writeByte((byte) (hasLock ? 1 : 0));
            dest.writeByte((byte) (pictures != null ? 1 : 0));
            if (pictures != null) {
                dest.writeString(pictures.layer1);
                dest.writeString(pictures.layer2);
                dest.writeString(pictures.layer3);
            }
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

        public static class PicturesBean {
            public String layer1;
            public String layer2;
            public String layer3;
        }
    }
}
