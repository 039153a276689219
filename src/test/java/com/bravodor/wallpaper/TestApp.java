package com.bravodor.wallpaper;

import android.util.DisplayMetrics;

import app.ads.AdManager;
import app.util.RemoteConfig;
import billing.BillingManager;

import com.bravodor.wallpapers.SecurityMgr;

/** MainApp with MainApp.initialize as it is, less the window-service line whose hidden name stops it. */
public class TestApp extends MainApp {
    @Override
    public void onCreate() {
        AdManager.getInstance().initAd();
        RemoteConfig.getInstance().fetchConfig();
        BillingManager.getInstance().connect();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        SecurityMgr.init(this);
    }
}
