/*
 * Tests RemoteConfig. Its defaults come from an XML resource, and its minimum fetch interval comes
 * from an expiry value stored in PreferenceStore. fetchConfig stores the expiry and reloads
 * ThemeManager's themes. setUp nulls the PreferenceStore, RemoteConfig and ThemeManager singletons
 * and clears preferences, so each test builds them again from empty storage.
 */
package app.util;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.CipherUtil;
import app.network.theme.ThemeManager;

import com.bravodor.wallpaper.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RemoteConfigTest {

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        RemoteConfig.instance = null;
        ThemeManager.instance = null;
    }

    @Test
    public void defaultsFromTheXmlAndFetchIntervalFromTheStoredExpiry() {
        // Pins the resource id to the remote_config_defaults entry.
        assertEquals("remote_config_defaults", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(2132082690));
        RemoteConfig config = RemoteConfig.getInstance();
        assertEquals("", config.getString(CipherUtil.decode("")));
        assertEquals(0, config.getLong(CipherUtil.decode("")));
        // With nothing stored, the minimum fetch interval is one hour, 3600 seconds.
        assertEquals(TimeUnit.HOURS.toSeconds(1), config.config.settings.minimumFetchIntervalInSeconds);

        PreferenceStore.getInstance().putLong(CipherUtil.decode(""), 120L);
        // A stored 120 is read when a RemoteConfig is constructed, so a new instance is built
        // instead of reusing the singleton.
        assertEquals(120, new RemoteConfig().config.settings.minimumFetchIntervalInSeconds);
    }

    @Test
    public void fetchStoresTheExpiryAndLoadsThemes() {
        PreferenceStore.getInstance().putLong(CipherUtil.decode(""), 120L);
        // Before any fetch, ThemeManager reports one theme name.
        assertEquals(1, ThemeManager.getInstance().getThemeNames().size());
        RemoteConfig.getInstance().fetchConfig();
        // Straight after fetchConfig, the stored expiry is still 120. The result is applied only
        // when the main looper runs.
        assertEquals(120, PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), -1));

        // After idling, the stored expiry matches the fetched remote value, and the theme list is
        // reloaded as empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RemoteConfig.getInstance().getLong(CipherUtil.decode("")),
                PreferenceStore.getInstance().getLongOrDefault(CipherUtil.decode(""), -1));
        assertTrue(ThemeManager.getInstance().getThemeNames().isEmpty());
    }
}
