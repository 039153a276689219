package app.util;

import a.b.h0;

import android.util.Log;

import b.f.c.h0.l;
import b.f.c.h0.r;
import app.network.theme.ThemeManager;

import app.CipherUtil;

import java.util.concurrent.TimeUnit;

public class RemoteConfig {

  public static final String TAG = CipherUtil.decode("");
  public static volatile RemoteConfig instance;

  public l config;

  public RemoteConfig() {
    config = l.k();

    long cacheExpiration = PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), TimeUnit.HOURS.toSeconds(1L));

                  r configSettings =
                          new r.b_2()
                                  .g(cacheExpiration)
                  .c();

    config.B(configSettings);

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
    config.C(2132082690);
  }

  public void fetchConfig() {
    config.f()
        .addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
              Log.e(TAG, CipherUtil.decode(""));

              //save expire time
              long expire = getLong(CipherUtil.decode(""));
              PreferenceStore.getInstance().putLong(CipherUtil.decode(""), expire);
            } else {
              Log.e(TAG, CipherUtil.decode(""));
            }

            ThemeManager.getInstance().loadThemes();
        });
  }

  public boolean getBoolean(@h0 String key) {
    return config.h(key);
  }

  public long getLong(@h0 String key) {
    return config.n(key);
  }

  public String getString(@h0 String key) {
    return config.o(key);
  }

}
