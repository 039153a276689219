/*
 * Implements a settings screen whose two checkboxes and seek bar are loaded from PreferenceStore
 * in onCreate and write each new value back to a preference as soon as it changes. The about,
 * contact and back buttons share one onClick that dispatches by view id.
 */
package com.bravodor.wallpaper.activity;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.CipherUtil;
import app.util.AppConstants;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.R;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {

    public CheckBox autoUpdateCheckBox;
    public CheckBox notificationCheckBox;
    public SeekBar seekBar;
    public TextView valueText;

    @Override
    public void onClick(View v) {
        // Any id other than the three buttons is ignored.
        switch (v.getId()) {
            case R.id.about:
                DialogHelper.showAboutDialog(MyPhotoActivity.this);
                break;
            case R.id.contact_us:
                DialogHelper.showContactDialog(MyPhotoActivity.this);
                break;
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);

        // Opening this screen always sets the static ratingShown flag to true.
        AppConstants.ratingShown = true;
        autoUpdateCheckBox = findViewById(R.id.checkbox_actions_first);
        autoUpdateCheckBox.setChecked(PreferenceStore.getInstance().isAutoUpdateEnabled(this));

        notificationCheckBox = findViewById(R.id.checkbox_actions_second);
        notificationCheckBox.setChecked(PreferenceStore.getInstance().isNotificationEnabled(this));

        seekBar=findViewById(R.id.seekBar1);
        // SeekBar clamps progress to its range, and the label reads progress back from the bar, so
        // it shows the clamped value rather than the raw stored one.
        seekBar.setProgress(PreferenceStore.getInstance().getMaxCacheSize(this));
        valueText = findViewById(R.id.value);
        valueText.setText(String.valueOf(seekBar.getProgress()));

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);

        // Listeners are attached only after the stored states are applied, so loading the screen
        // does not write those values back.
        autoUpdateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), isChecked));

        notificationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), isChecked));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Saves on every progress step, including during a drag, and for programmatic
                // changes too, since fromUser is not checked.
                PreferenceStore.getInstance().putInt(CipherUtil.decode(""), value);
                valueText.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

}
