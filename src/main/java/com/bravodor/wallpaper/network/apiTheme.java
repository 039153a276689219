/*
 * Holds per-instance request settings: a decoded theme name, a base URL, the app's package and
 * version name, and a page size of 20 kept as a string.
 */
package com.bravodor.wallpaper.network;

import app.AppConfig;
import app.CipherUtil;

public class apiTheme {
    public String THEME_NAME = CipherUtil.decode("");
    public String BASE_URL = "http://localhost:8089/";
    public String TARGET_APPNAME = AppConfig.PACKAGE_NAME;
    public String TARGET_VERSION = AppConfig.VERSION_NAME;
    public String PAGE_SIZE = "20";
}
