/*
 * Starts wallpaper-related system activities. applyLiveWallpaper clears the current wallpaper and
 * then starts an activity whose intent names the given class as a component inside the caller's
 * package. launchWallpaperSettings forwards a wallpaper's settings activity and package, together
 * with an intent to launch. Failures are passed to LogUtil, whose methods do nothing, so they
 * never reach the caller.
 */
package app.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.CipherUtil;

import java.io.IOException;

public class WallpaperHelper {

    public static final String TAG = CipherUtil.decode("");

    public static final String EXTRA_INTENT = CipherUtil.decode("");
    public static final String EXTRA_PACKAGE = CipherUtil.decode("");
    public static final String EXTRA_SETTINGS_ACTIVITY = CipherUtil.decode("");

    public static final String ACTION_WALLPAPER_SETTINGS = CipherUtil.decode("");

    /**
     * The clear runs first and its IOException is ignored, so the launch is attempted even if
     * clearing fails.
     */
    public static void applyLiveWallpaper(Context context, String classStr, boolean b) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            manager.clear();
        }catch (IOException ex) {
            LogUtil.debug(TAG, ex.toString());
        }
        try {
            // Both branches build the same intent, with the component name from context and
            // classStr and a true flag extra.
            if(ShellUtils.isDeviceRooted()) {
                Intent liveWallpaperIntent = new Intent(CipherUtil.decode(""));
                liveWallpaperIntent.putExtra(CipherUtil.decode(""), new ComponentName(context, classStr));
                liveWallpaperIntent.putExtra(CipherUtil.decode(""), true);
                context.startActivity(liveWallpaperIntent);
            } else {
                Intent liveWallpaperIntent = new Intent(CipherUtil.decode(""));
                liveWallpaperIntent.putExtra(CipherUtil.decode(""), new ComponentName(context, classStr));
                liveWallpaperIntent.putExtra(CipherUtil.decode(""), true);
                context.startActivity(liveWallpaperIntent);
            }

            }catch (Exception ex) {
            LogUtil.debug(TAG, ex.toString());
        }
    }

    /**
     * A null info does nothing; otherwise the settings activity name and package come from the
     * WallpaperInfo.
     */
    public static void launchWallpaperSettings(WallpaperInfo info, Intent intentToLaunch, Context context) {
        if (info != null)
        {
            Intent localIntent = new Intent(ACTION_WALLPAPER_SETTINGS);
            localIntent.putExtra(EXTRA_INTENT, intentToLaunch);
            localIntent.putExtra(EXTRA_SETTINGS_ACTIVITY, info.getSettingsActivity());
            localIntent.putExtra(EXTRA_PACKAGE, info.getPackageName());
            context.startActivity(localIntent);
        }
    }

}
