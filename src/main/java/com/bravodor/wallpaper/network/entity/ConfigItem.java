/*
 * Nests two int animator ids, one for preview and one for set, inside DataBean.ConfigBean.
 */
package com.bravodor.wallpaper.network.entity;

public class ConfigItem {

    public static class DataBean {

        public static class ConfigBean {
            public int preview_animator_id;
            public int set_animator_id;
        }
    }
}
