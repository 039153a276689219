/*
 * Models a list response as an int ret code and a list of DataBean items. The items add only a
 * CREATOR to WallpaperBean, and it fills a fresh instance through read.
 */
package com.bravodor.wallpaper.network.entity;

import android.os.Parcel;

import java.util.List;

public class LiveWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public static class DataBean extends WallpaperBean {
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
    }
}
