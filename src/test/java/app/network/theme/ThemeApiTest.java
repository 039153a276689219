/*
 * Tests the theme network layer against local WallpaperServer instances. ApiClient builds a
 * WallpaperApi service from an apiTheme's BASE_URL. ThemeManager supplies the cache key, the
 * selected theme key and the request parameter map passed with each call. setUp runs pending
 * main-looper work, nulls the ThemeManager singleton so each test gets a fresh manager, and starts
 * a server on a free port.
 */
package app.network.theme;

import static org.junit.Assert.*;

import android.os.Looper;

import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.network.apiTheme;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;
import com.bravodor.wallpapers.SecurityMgrTest;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wallpaperserver.WallpaperServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ThemeApiTest {
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ThemeManager.instance = null;
        server = WallpaperServer.start(0);
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fetchesThreeDLiveAndFourKPages() throws Exception {
        apiTheme theme = new apiTheme();
        // Points this theme's client at the local server, keeping a trailing slash after the port.
        theme.BASE_URL = base + "/";
        WallpaperApi api = new ApiClient(theme).getService();
        ThemeManager tm = ThemeManager.getInstance();

        // Page 0 of the 3D list must succeed (ret 0) with 25 items.
        ThreeDWallpaperItem threeD = api.getThreeDWallpapers(tm.getListCacheKey(), tm.buildRequestParams(0)).execute().body();
        assertEquals(0, threeD.ret);
        assertEquals(25, threeD.data.size());
        Set<Integer> ids = new HashSet<>();
        for (ThreeDWallpaperItem.DataBean b : threeD.data) {
            ids.add(b.id);
            // The server builds file URLs from its own address, so every link is compared with
            // base.
            assertEquals(base + "/files/thumbnail.png", b.thumbnail);
            assertEquals(base + "/files/layer1.png", b.pictures.layer1);
            assertEquals(base + "/files/layer2.png", b.pictures.layer2);
            assertEquals(base + "/files/layer3.png", b.pictures.layer3);
            assertFalse(b.hasLock);
        }
        // 25 distinct ids across 25 items means no id repeats on the page.
        assertEquals(25, ids.size());

        LiveWallpaperItem live = api.getLiveWallpapers(tm.getSelectedThemeKey(), tm.buildRequestParams(1)).execute().body();
        assertEquals(0, live.ret);
        assertEquals(25, live.data.size());
        // Index 24 is the last of the 25 live items.
        assertEquals(base + "/files/preview.png", live.data.get(24).preview);

        FourKWallpaperItem fourK = api.getFourKWallpapers(tm.getListCacheKey(), tm.buildRequestParams(2)).execute().body();
        assertEquals(0, fourK.ret);
        // The 4K page carries the same id as the 3D page at the same position, checked at index 3.
        assertEquals(threeD.data.get(3).id, fourK.data.get(3).id);
        assertEquals(base + "/files/thumbnail.png", fourK.data.get(3).thumbnail);
    }

    @Test
    public void selectedThemeFetchesFromItsOwnServer() throws Exception {
        HttpServer other = WallpaperServer.start(0);
        try {
            ThemeManager tm = ThemeManager.getInstance();
            // Clears the themes list so only the two themes added below exist.
            tm.themes.clear();
            for (String url : new String[]{base, "http://localhost:" + other.getAddress().getPort()}) {
                apiTheme theme = new apiTheme();
                theme.THEME_NAME = url;
                theme.BASE_URL = url + "/";
                tm.themes.add(theme);
                // Each client is stored under its theme's name, which here is the server's base
                // url.
                tm.apiClients.put(url, new ApiClient(theme));
                // selectTheme succeeds for a name now in themes, making that theme's client the
                // current one.
                assertTrue(tm.selectTheme(url));
                String thumbnail = tm.getCurrentApiClient().getService()
                        .getFourKWallpapers(tm.getListCacheKey(), tm.buildRequestParams(0)).execute().body().data.get(0).thumbnail;
                // Each server answers with links built from its own base, so the prefix shows
                // which server served the request.
                assertTrue(thumbnail.startsWith(url + "/"));
            }
        } finally {
            other.stop(0);
        }
    }

    /** Every param key is the same hidden "" key: the map keeps only the last put, the signature,
     *  computed over the map as it then was: {"" = timestamp}. Page, size, app and version are lost. */
    @Test
    public void requestParamsCollapseToTheSignature() throws Exception {
        // The signature uses the current time, which cannot be known exactly. Every millisecond
        // between before and after is therefore hashed, and the value must match one of them.
        long before = System.currentTimeMillis();
        Map<String, String> params = ThemeManager.getInstance().buildRequestParams(4);
        long after = System.currentTimeMillis();
        assertEquals(1, params.size());
        Set<String> expected = new HashSet<>();
        for (long t = before; t <= after; t++) {
            expected.add(SecurityMgrTest.md5("=" + t));
        }
        assertTrue(expected.contains(params.get("")));
    }
}
