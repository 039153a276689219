/*
 * Models a list response whose items carry an optional group of three layer strings on top of the
 * WallpaperBean fields. read and writeToParcel extend the base order: the base fields go first,
 * then a presence byte, then the three layers only when they are present.
 */
package com.bravodor.wallpaper.network.entity;

import android.os.Parcel;

import java.util.List;

public class ThreeDWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public static class DataBean extends WallpaperBean {
        public PicturesBean pictures;

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.read(in);
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public void read(Parcel in) {
            super.read(in);
            // A zero byte means pictures was null when the item was written, so pictures stays
            // null and no layer strings are consumed.
            if (in.readByte() != 0) {
                pictures = new PicturesBean();
                pictures.layer1 = in.readString();
                pictures.layer2 = in.readString();
                pictures.layer3 = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The flag must precede the strings and mirror read exactly, or every later value
            // would be read from the wrong position.
            dest.writeByte((byte) (pictures != null ? 1 : 0));
            if (pictures != null) {
                dest.writeString(pictures.layer1);
                dest.writeString(pictures.layer2);
                dest.writeString(pictures.layer3);
            }
        }

        public static class PicturesBean {
            public String layer1;
            public String layer2;
            public String layer3;
        }
    }
}
