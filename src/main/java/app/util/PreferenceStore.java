/*
 * One lazily created store over the app's default SharedPreferences serves typed reads with
 * fallback values, typed writes, Gson-serialised lists of wallpaper and theme entities, and
 * settings getters. The single-value put methods share one editor and commit synchronously, while
 * the save methods open a fresh editor and apply in the background. Reads go straight to prefs, so
 * they see both kinds of write.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.CipherUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.network.apiTheme;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PreferenceStore {
	
	public static final String KEY_PRIMARY = CipherUtil.decode("");
	public static final String KEY_SECONDARY =CipherUtil.decode("");
	
	/**
	 * Filled by getInstance; the constructor is public, so extra instances over the same
	 * preferences can still be made.
	 */
	public static PreferenceStore instance = null;
		
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	
	
	
	/**
	 * The preferences come from the context returned by MainApp.getInstance(), and the editor is
	 * kept for every put and remove call.
	 */
	public PreferenceStore() {
	  prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
	  editor = prefs.edit();
	}
	
	
	/**
	 * Double-checked creation: the null test is repeated under the class lock so two racing
	 * threads build only one store.
	 */
	public static PreferenceStore getInstance() {
		if(instance == null) {
			synchronized (PreferenceStore.class) {
				if(instance == null) {
					instance = new PreferenceStore();
				}
			}
		}
		
		return instance;
	}
	
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public int getIntOrDefault(String key, int defaultVal) {
		return prefs.getInt(key, defaultVal);
	}
	
	/**
	 * A missing key and an empty string both yield an immutable empty set; any other value is
	 * parsed as a JSON array of integers, such as "[1,2]".
	 */
	public Set<Integer> getIntegerSet(String key) {
		String data = prefs.getString(key, "");
		if(TextUtils.isEmpty(data)) {
			return Collections.emptySet();
		} else {
			return new Gson().fromJson(data, new TypeToken<Set<Integer>>(){}.getType());
		}
	}
	
	/**
	 * The contains check sets "" apart from a stored null, and getString throws ClassCastException
	 * if the key holds a non-string.
	 */
	public String getStringOrEmpty(String key) {
		if(prefs.contains(key)) {
			return prefs.getString(key, null);
		} else 
		return "";
	}
	
	public long getLongOrDefault(String key, long defaultVal) {
		return prefs.getLong(key, defaultVal);
	}
	
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	public boolean getBooleanOrDefault(String key, boolean defaultVal) {
		return prefs.getBoolean(key, defaultVal);
	}
	
	public String getStringOrDefault(String key, String defaultVal) {
		return prefs.getString(key, defaultVal);
	}
	
	
	/**
	 * Each put commits synchronously on the shared editor, so the value is on disk when the call
	 * returns.
	 */
	public void putString(String key, String value) {
		editor.putString(key, value).commit();
	}
	
	public void putInt(String key, int value) {
		editor.putInt(key, value).commit();
	}

	/**
	 * The Long parameter is unboxed for the editor, so passing null throws NullPointerException.
	 */
	public void putLong(String key, Long value) {
		editor.putLong(key, value).commit();
	}
	
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}
	
	/**
	 * Keys that are absent are skipped, so no commit happens for them.
	 */
	public void remove(String key) {
		if(prefs.contains(key)) {
			editor.remove(key).commit();
		}
	}
  
  /**
   * Returns null when nothing has been saved, because Gson gives null for a null JSON string;
   * callers must check for it before use.
   */
  public List<ThreeDWallpaperItem.DataBean> getThreeDWallpapers() {
    return new Gson().fromJson(prefs.getString(CipherUtil.decode(""),  null), new TypeToken<List<ThreeDWallpaperItem.DataBean>>(){}.getType());
  }

  public  List<FourKWallpaperItem.DataBean> getFourKWallpapers() {
    return new Gson().fromJson(prefs.getString(CipherUtil.decode(""), null), new TypeToken<List<FourKWallpaperItem.DataBean>>(){}.getType());
  }

  public  List<LiveWallpaperItem.DataBean> getLiveWallpapers() {
    return new Gson().fromJson(prefs.getString(CipherUtil.decode(""), null), new TypeToken<List<LiveWallpaperItem.DataBean>>(){}.getType());
  }

  public  List<apiTheme> getThemes() {
    return new Gson().fromJson(prefs.getString(CipherUtil.decode(""), null), new TypeToken<List<apiTheme>>(){}.getType());
  }

  /**
   * Writes through a new editor with apply, so the write runs in the background and any failure is
   * not reported.
   */
  public void saveThreeDWallpapers(List<ThreeDWallpaperItem.DataBean> data) {
    prefs.edit().putString(CipherUtil.decode(""), new Gson().toJson(data)).apply();
  }

  public void saveFourKWallpapers(List<FourKWallpaperItem.DataBean> data) {
    prefs.edit().putString(CipherUtil.decode(""), new Gson().toJson(data)).apply();
  }

  public void saveLiveWallpapers(List<LiveWallpaperItem.DataBean> data) {
    prefs.edit().putString(CipherUtil.decode(""), new Gson().toJson(data)).apply();
  }

  public void saveThemes(List<apiTheme> data) {
    prefs.edit().putString(CipherUtil.decode(""), new Gson().toJson(data)).apply();
  }

  /**
   * Each settings getter reads one stored value and falls back to a fixed default when the key is
   * unset; the Context argument is not read.
   */
  public boolean isVibrateEnabled(Context context) {
    return getBooleanOrDefault(CipherUtil.decode(""), false);
  }

  public boolean isNotificationEnabled(Context context) {
    return getBooleanOrDefault(CipherUtil.decode(""), true);
  }

  public boolean isShowBadge(Context context) {
      return getBooleanOrDefault(CipherUtil.decode(""), true);
  }

  public boolean isDownloadOnWifi(Context context) {
    return getBooleanOrDefault(CipherUtil.decode(""), false);
  }

  public boolean isAutoUpdateEnabled(Context context) {
      return getBooleanOrDefault(CipherUtil.decode(""), true);
  }

  public boolean isShowAds(Context context) {
    return getBooleanOrDefault(CipherUtil.decode(""), true);
  }

  public int getRefreshInterval(Context context) {
    // Falls back to 3000000 when no interval has been stored.
    return getIntOrDefault(CipherUtil.decode(""), 3000000);
  }

  public int getMaxCacheSize(Context context) {
    return getIntOrDefault(CipherUtil.decode(""), 40);
  }

  public int getCacheDays(Context context) {
    return getIntOrDefault(CipherUtil.decode(""), 30);
  }

  public int getThumbnailQuality(Context context) {
    return getIntOrDefault(CipherUtil.decode(""), 100);

  }

  public String getPrimaryTextSetting(Context context) {
    return getStringOrDefault(CipherUtil.decode(""), CipherUtil.decode(""));
  }

  public String getSecondaryTextSetting(Context context) {
    return getStringOrDefault(CipherUtil.decode(""), CipherUtil.decode(""));
  }

  public String getSecondaryText(Context context) {
    return getStringOrDefault(CipherUtil.decode(""), "1");
  }

  public String getPrimaryText(Context context) {
    return getStringOrDefault(CipherUtil.decode(""), CipherUtil.decode(""));
  }

  public int getPageSize(Context context) {
    return getIntOrDefault(CipherUtil.decode(""), 2);
  }
}
