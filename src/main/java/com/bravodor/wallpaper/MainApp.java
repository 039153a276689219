/*
 * Application object that stores itself in a static field once the base context is attached, then
 * on creation starts ads, the remote config fetch and the billing connection, records the screen
 * size in pixels and initialises SecurityMgr. The activities reach it through getInstance to check
 * the network before downloading. getColumnWidth derives grid column width from screenWidth, which
 * is set during onCreate. runDelayed posts work to a Handler on the main thread that is created on
 * first use.
 */
package com.bravodor.wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import app.CipherUtil;
import app.ads.AdManager;
import billing.BillingManager;
import app.util.AppUtils;
import app.util.RemoteConfig;

import com.bravodor.wallpaper.activity.MainActivity;
import com.bravodor.wallpapers.SecurityMgr;

public class MainApp extends MultiDexApplication {

    public static MainApp instance;
    public MainActivity mainActivity;

    public int screenWidth;
    public int screenHeight;

    public Handler handler;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Setting instance here, before onCreate runs, makes getInstance non-null from the moment
        // the context is attached.
        instance = this;
    }

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

    private void initialize() {
        AdManager.getInstance().initAd();

        RemoteConfig.getInstance().fetchConfig();

        BillingManager.getInstance().connect();

        // screen dimension
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The window manager's default display metrics fill screenWidth and screenHeight; both
        // stay 0 until this runs, so getColumnWidth depends on onCreate having finished.
        WindowManager windowMgr = (WindowManager) getSystemService(CipherUtil.decode(""));
        windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        SecurityMgr.init(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CipherUtil.decode(""));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null is treated as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Get column width for grid layout
     *
     * @return column width
     */
    public int getColumnWidth() {
        // Three columns share the width left after four margins (two outer, two between). Example:
        // screenWidth 1080 and a 12 px margin give (1080 - 48) / 3 = 344; integer division drops
        // any remainder.
        return (screenWidth - AppUtils.getDefaultMarginPx() * 4) / 3;
    }

    public void runDelayed(Runnable runnable, long delay) {
        // The lock ensures that concurrent first calls create only one Handler. Binding it to the
        // main looper runs every runnable on the UI thread, whatever thread called this.
        synchronized (this) {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(runnable, delay);
        }
    }
}
