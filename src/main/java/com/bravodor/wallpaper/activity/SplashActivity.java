/*
 * Shows a splash screen with the app version and opens MainActivity after 2000 ms. If MainApp
 * already holds a MainActivity, it forwards at once and finishes without showing the splash.
 */
package com.bravodor.wallpaper.activity;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.CipherUtil;
import app.util.AppUtils;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;

public class SplashActivity extends BaseActivity {
    /**
     * Kept as a field so onDestroy can remove this exact runnable from MainApp's handler.
     */
    public Runnable openMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MainApp.getInstance().mainActivity != null) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            TextView version = findViewById(R.id.version);
            // Version text is the title resource, a decoded separator and AppUtils' version name.
            version.setText(getResources().getText(R.string.title_version) + CipherUtil.decode("VyYU") + AppUtils.getVersionName());

            openMain = () -> {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Zero gives the incoming main screen no enter animation, while the splash leaves
                // with a slide-down fade-out.
                overridePendingTransition(0, R.anim.slide_down_fadeout);
                finish();
            };
            MainApp.getInstance().runDelayed(openMain, 2000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending open from MainApp.handler when the splash is destroyed before its
        // 2000 ms delay ends.
        if (openMain != null)
            MainApp.getInstance().handler.removeCallbacks(openMain);
    }
}
