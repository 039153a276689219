/*
 * Keeps the list of available themes, one ApiClient per theme name and the selected name, and
 * builds request parameters for the selected theme. loadThemes rebuilds the lists from remote
 * config, then the stored copy, then a bundled asset, caches the result and restores the last
 * selected theme. selectTheme persists each change. Callers reach it through the lazily created
 * singleton.
 */
package app.network.theme;

import android.text.TextUtils;

import app.CipherUtil;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.util.RemoteConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.network.apiTheme;
import com.bravodor.wallpapers.SecurityMgr;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {
    public volatile static ThemeManager instance;

    public String currentThemeName = "";
    public List<apiTheme> themes = new ArrayList<>();
    public apiTheme defaultTheme = new apiTheme();
    public List<String> themeNames = new ArrayList<>();
    public Map<String, ApiClient> apiClients = new HashMap<>();

    /**
     * Until loadThemes runs, only the default theme is registered, so getCurrentApiClient already
     * returns a client.
     */
    public ThemeManager(){
        themeNames.add(defaultTheme.THEME_NAME);
        apiClients.put(defaultTheme.THEME_NAME, new ApiClient(defaultTheme));
        currentThemeName = defaultTheme.THEME_NAME;
    }

    public static ThemeManager getInstance(){
        if (instance == null){
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private apiTheme findTheme(String name) {
        for (apiTheme theme: themes) {
            if (name.equals(theme.THEME_NAME)) {
                return theme;
            }
        }

        return null;
    }

    public String getDefaultThemeName() {
        return CipherUtil.decode("");
    }

    public String getListCacheKey() {
        return CipherUtil.decode("");
    }

    public String getSelectedThemeKey() {
        return CipherUtil.decode("");
    }

    public ApiClient getCurrentApiClient() {
        return apiClients.get(currentThemeName);
    }

    /**
     * Falls back to index 0 when the current name is not in the list.
     */
    public int getCurrentThemeIndex() {
        for (int i = 0; i < themeNames.size(); ++i) {
            if (themeNames.get(i).equals(currentThemeName))
                return i;
        }

        return 0;
    }

    /**
     * page is zero-based here and sent one-based, so page 0 goes out as 1. The last entry is
     * computed from the map holding the five entries put before it, so it must stay last.
     */
    public Map<String, String> buildRequestParams(int page) {
        // Params
        apiTheme theme = findTheme(currentThemeName);
        if (theme == null)
            theme = defaultTheme;

        Map<String, String> params = new HashMap<String, String>();
        params.put(CipherUtil.decode(""), theme.TARGET_APPNAME);
        params.put(CipherUtil.decode(""), theme.TARGET_VERSION);
        params.put(CipherUtil.decode(""), theme.PAGE_SIZE);
        params.put(CipherUtil.decode(""), Integer.toString(page + 1));
        params.put(CipherUtil.decode(""), "" + System.currentTimeMillis());
        params.put(CipherUtil.decode(""), SecurityMgr.mdEncryption(MainApp.getInstance(), params));

        return params;
    }

    public List<String> getThemeNames() {
        return themeNames;
    }

    public void loadThemes() {
        // Reset
        themeNames.clear();
        // After this reset the default theme is registered only if the loaded list contains it.
        // themes itself is not cleared: when remote config yields nothing, the previously loaded
        // list is kept and registered again.
        apiClients.clear();

        String jsonThemes = RemoteConfig.getInstance().getString(CipherUtil.decode(""));
        try {
            if (!TextUtils.isEmpty(jsonThemes)) {
                Type type = new TypeToken<List<apiTheme>>() {
                }.getType();
                themes = new Gson().fromJson(jsonThemes, type);
            }
        }catch (Throwable ex){}

        // Parse failures in either block are swallowed. The stored copy and then the asset are
        // tried only while themes is still null or empty.
        try {
            // Fallback
            if (themes == null || themes.isEmpty()) {
                themes = PreferenceStore.getInstance().getThemes();

                if (themes == null || themes.isEmpty()) {
                    jsonThemes = AppUtils.readAssetText(MainApp.getInstance(), CipherUtil.decode(""));
                    Type type = new TypeToken<List<apiTheme>>() {
                    }.getType();
                    themes = new Gson().fromJson(jsonThemes, type);
                }
            }
        }catch (Throwable ex){}

        // Cache themes
        if (themes != null && !themes.isEmpty())
            PreferenceStore.getInstance().saveThemes(themes);

        // Initialize
        for (apiTheme theme: themes) {
            themeNames.add(theme.THEME_NAME);
            apiClients.put(theme.THEME_NAME, new ApiClient(theme));
        }

        // Default pick last selected
        if (!themes.isEmpty()) {
            String selectedName = PreferenceStore.getInstance().getStringOrEmpty(CipherUtil.decode(""));
            // Keeps the saved name when it matches a theme, even when it is already current,
            // because selectTheme then returns false but findTheme succeeds. Otherwise the first
            // theme is selected.
            if (!selectTheme(selectedName) && findTheme(selectedName) == null)
                selectTheme(themes.get(0).THEME_NAME);
        }

        try {
            if (MainApp.getInstance().mainActivity != null)
                MainApp.getInstance().mainActivity.resetThemeSpinner();
        }catch (Throwable ex){}
    }

    /**
     * Returns true only when the name is a loaded theme and differs from the current one, and only
     * then is the name stored in preferences.
     */
    public boolean selectTheme(String themeName) {
        boolean ret = true;

        if (findTheme(themeName) == null)
            ret = false;
        else if (currentThemeName.equals(themeName))
            ret = false;
        else {
            currentThemeName = themeName;
            PreferenceStore.getInstance().putString(CipherUtil.decode(""), currentThemeName);
        }

        return ret;
    }
}
