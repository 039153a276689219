/*
 * Wraps FirebaseRemoteConfig as a lazy singleton. Building it sets a minimum fetch interval read
 * from preferences and loads bundled defaults. fetchConfig then fetches and activates remote
 * values, copies one long back into preferences on success, and always starts theme loading. The
 * typed getters read whatever values are currently active.
 */
package app.util;

import androidx.annotation.NonNull;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.network.theme.ThemeManager;

import app.CipherUtil;

import java.util.concurrent.TimeUnit;

public class RemoteConfig {

  public static final String TAG = CipherUtil.decode("");
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built object to other
   * threads.
   */
  public static volatile RemoteConfig instance;

  public FirebaseRemoteConfig config;

  public RemoteConfig() {
    config = FirebaseRemoteConfig.getInstance();

    // Uses the stored interval when present, otherwise one hour, which is 3600 seconds.
    long cacheExpiration = PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), TimeUnit.HOURS.toSeconds(1L));

                  FirebaseRemoteConfigSettings configSettings =
                          new FirebaseRemoteConfigSettings.Builder()
                                  .setMinimumFetchIntervalInSeconds(cacheExpiration)
                  .build();

    // Applying the settings is asynchronous, so a fetch started right after construction may still
    // use the previous interval.
    config.setConfigSettingsAsync(configSettings);

    applyDefaults();
  }

  public static RemoteConfig getInstance() {
    if(instance == null) {
      synchronized (RemoteConfig.class) {
        if(instance == null) {
          instance = new RemoteConfig();
        }
      }
    }

    return instance;
  }

  private void applyDefaults() {
    config.setDefaultsAsync(2132082690);
  }

  public void fetchConfig() {
    config.fetchAndActivate()
        .addOnCompleteListener(task -> {
            // The Task listener added without an executor runs on the main thread.
            if(task.isSuccessful()) {
              Log.e(TAG, CipherUtil.decode(""));

              //save expire time
              long expire = getLong(CipherUtil.decode(""));
              PreferenceStore.getInstance().putLong(CipherUtil.decode(""), expire);
            } else {
              Log.e(TAG, CipherUtil.decode(""));
            }

            // Runs after both success and failure, so themes load even when the fetch fails, using
            // the values already active.
            ThemeManager.getInstance().loadThemes();
        });
  }

  /**
   * Without an active or default value Firebase returns false, 0 or an empty string.
   */
  public boolean getBoolean(@NonNull String key) {
    return config.getBoolean(key);
  }

  public long getLong(@NonNull String key) {
    return config.getLong(key);
  }

  public String getString(@NonNull String key) {
    return config.getString(key);
  }

}
