/*
 * Base activity that turns the window's translucent navigation flag on or off; both wallpaper
 * activities enable it before setting their content view.
 */
package com.bravodor.wallpaper.activity;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void setTranslucentNavigation(boolean enabled) {
        if (enabled)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
