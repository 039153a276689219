/*
 * Tests the three wallpaper list fragments (3D, live, 4K) and their adapters. showItems and
 * showWallpapers put a page into the adapter, lock or unlock the new items according to the
 * fragment's unlocked flag, switch the loading, empty and refresh views, and advance page.
 * getPageData and getPageItems cut cached lists into pages of twenty. The tests also cover
 * equality of entities by id, and how adapters bind lock icons and report clicks. setUp clears
 * preferences, the PreferenceStore singleton and the remote defaults, so lock state starts from
 * nothing stored.
 */
package app.ui.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.list.FourKAdapter;
import app.ui.list.ItemListAdapter;
import app.ui.list.LiveAdapter;
import app.ui.list.ThreeDAdapter;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WallpaperListTest {
    Context ctx;

    @Before
    public void setUp() {
        shadowOf(Looper.getMainLooper()).idle();
        ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
        PreferenceStore.instance = null;
        FirebaseRemoteConfig.getInstance().defaults.clear();
    }

    /**
     * Attaches the fragment to a freshly built activity. commitNow runs the transaction at once,
     * so the fragment has gone through its lifecycle when it is returned. UnlockTest reuses this
     * helper.
     */
    static <T extends Fragment> T host(T fragment) {
        Robolectric.buildActivity(AppCompatActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static ThreeDWallpaperItem.DataBean threeD(int id) {
        ThreeDWallpaperItem.DataBean b = new ThreeDWallpaperItem.DataBean();
        b.id = id;
        return b;
    }

    /**
     * Inclusive on both ends: threeDs(1, 2) yields ids 1 and 2. Entities compare by id, so lists
     * built this way equal one another.
     */
    static List<ThreeDWallpaperItem.DataBean> threeDs(int from, int to) {
        List<ThreeDWallpaperItem.DataBean> l = new ArrayList<>();
        for (int i = from; i <= to; i++) l.add(threeD(i));
        return l;
    }

    @Test
    public void threeDShowItemsLocksReplacesAppendsAndAdvances() {
        // The fragment is hosted first, and its view fields are then replaced with plain views.
        // Refresh starts disabled, so the test can see showItems enable it.
        ThreeDWallpaperFragment f = host(new ThreeDWallpaperFragment());
        f.adapter = new ThreeDAdapter(ctx);
        f.loadingView = new LinearLayout(ctx);
        f.emptyView = new LinearLayout(ctx);
        f.refreshLayout = new SwipeRefreshLayout(ctx);
        f.refreshLayout.setEnabled(false);
        // Preloads ids 90 to 99, so the test can see that the first page replaces them.
        f.adapter.setItems(threeDs(90, 99));

        // While the fragment is locked, the first page replaces the preloaded items and locks
        // both. page reads 1, and the loading and empty views are hidden.
        f.showItems(threeDs(1, 2));
        assertEquals(threeDs(1, 2), f.adapter.items);
        assertTrue(f.adapter.items.get(0).hasLock && f.adapter.items.get(1).hasLock);
        assertEquals(1, f.page);
        assertEquals(View.GONE, f.loadingView.getVisibility());
        assertEquals(View.GONE, f.emptyView.getVisibility());
        assertTrue(f.refreshLayout.isEnabled());

        // Once unlocked, the next page is appended (ids 1 to 5). The new items are unlocked and
        // page reads 2.
        f.unlocked = true;
        f.showItems(threeDs(3, 5));
        assertEquals(threeDs(1, 5), f.adapter.items);
        assertFalse(f.adapter.items.get(4).hasLock);
        assertEquals(2, f.page);

        // Null and empty pages change nothing: 5 items remain and page stays at 2.
        f.showItems(null);
        f.showItems(new ArrayList<>());
        assertEquals(5, f.adapter.getItemCount());
        assertEquals(2, f.page);
    }

    @Test
    public void liveAndFourKShowTheirItems() {
        // With nothing stored and no remote flag, a live page starts locked.
        LiveWallpaperFragment live = host(new LiveWallpaperFragment());
        assertFalse(live.unlocked);
        live.adapter = new LiveAdapter(ctx);
        live.loadingView = new LinearLayout(ctx);
        live.emptyView = new LinearLayout(ctx);
        live.refreshLayout = new SwipeRefreshLayout(ctx);
        LiveWallpaperItem.DataBean l1 = new LiveWallpaperItem.DataBean();
        // Two one-item pages are appended to each other: 2 items, the first one locked, and page
        // 2.
        live.showItems(new ArrayList<>(Arrays.asList(l1)));
        live.showItems(new ArrayList<>(Arrays.asList(new LiveWallpaperItem.DataBean())));
        assertEquals(2, live.adapter.getItemCount());
        assertTrue(l1.hasLock);
        assertEquals(2, live.page);

        // The 4K fragment uses its own field and method names but follows the same rules.
        FourKListFragment fourK = host(new FourKListFragment());
        fourK.adapter = new FourKAdapter(ctx);
        fourK.contentLayout = new LinearLayout(ctx);
        fourK.emptyLayout = new LinearLayout(ctx);
        fourK.swipeRefresh = new SwipeRefreshLayout(ctx);
        fourK.swipeRefresh.setEnabled(false);
        fourK.unlocked = true;
        FourKWallpaperItem.DataBean k1 = new FourKWallpaperItem.DataBean();
        k1.hasLock = true;
        fourK.adapter.addItems(Arrays.asList(new FourKWallpaperItem.DataBean()));
        // The first 4K page replaces the preloaded item. Since the fragment is unlocked, k1's lock
        // is cleared, contentLayout is hidden, refresh is enabled and page reads 1.
        fourK.showWallpapers(Arrays.asList(k1));
        assertEquals(Arrays.asList(k1), fourK.adapter.items);
        assertFalse(k1.hasLock);
        assertEquals(View.GONE, fourK.contentLayout.getVisibility());
        assertTrue(fourK.swipeRefresh.isEnabled());
        assertEquals(1, fourK.page);
    }

    @Test
    public void cachedPagesOfTwenty() {
        // 45 cached items: page 0 holds ids 1 to 20, page 2 the partial 41 to 45, and page 3 is
        // empty. The fragment is not hosted, since paging reads only the store.
        PreferenceStore.getInstance().saveThreeDWallpapers(threeDs(1, 45));
        ThreeDWallpaperFragment f = new ThreeDWallpaperFragment();
        assertEquals(threeDs(1, 20), f.getPageData(0));
        assertEquals(threeDs(41, 45), f.getPageData(2));
        assertTrue(f.getPageData(3).isEmpty());

        List<LiveWallpaperItem.DataBean> live = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            LiveWallpaperItem.DataBean b = new LiveWallpaperItem.DataBean();
            b.id = i;
            live.add(b);
        }
        PreferenceStore.getInstance().saveLiveWallpapers(live);
        // 21 live items leave only item 21 on page 1.
        assertEquals(live.subList(20, 21), new LiveWallpaperFragment().getPageData(1));

        List<FourKWallpaperItem.DataBean> fourK = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            FourKWallpaperItem.DataBean b = new FourKWallpaperItem.DataBean();
            b.id = i;
            fourK.add(b);
        }
        PreferenceStore.getInstance().saveFourKWallpapers(fourK);
        FourKListFragment k = new FourKListFragment();
        // Exactly 20 items fill page 0, so page 1 is empty.
        assertEquals(fourK, k.getPageItems(0));
        assertTrue(k.getPageItems(1).isEmpty());
    }

    /** The merge in onResponse replaces a cached entry found by indexOf: entities are equal by id. */
    @Test
    public void entitiesEqualById() {
        // Thumbnails differ, yet entities with the same id are equal and hash alike, so indexOf
        // finds a at index 1 through b.
        ThreeDWallpaperItem.DataBean a = threeD(7);
        a.thumbnail = "a";
        ThreeDWallpaperItem.DataBean b = threeD(7);
        b.thumbnail = "b";
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, threeD(8));
        assertEquals(1, Arrays.asList(threeD(6), a).indexOf(b));
        LiveWallpaperItem.DataBean l = new LiveWallpaperItem.DataBean();
        l.id = 3;
        LiveWallpaperItem.DataBean l2 = new LiveWallpaperItem.DataBean();
        l2.id = 3;
        assertEquals(l, l2);
        FourKWallpaperItem.DataBean k = new FourKWallpaperItem.DataBean();
        k.id = 3;
        // A live and a 4K entity with the same id are not equal: equality also depends on the
        // class.
        assertNotEquals(l, k);
        FourKWallpaperItem.DataBean k2 = new FourKWallpaperItem.DataBean();
        k2.id = 3;
        assertEquals(k, k2);
    }

    /** Binds item 0 and 1 (only item 0 locked), clicks item 1, clears the locks and binds item 0 again. */
    <T> void checkAdapter(ItemListAdapter<T> adapter, T locked, T open, Runnable clearLocks) {
        // Locks only the first item. Both holders are created with view type 0.
        adapter.setItems(Arrays.asList(locked, open));
        List<Object> clicked = new ArrayList<>();
        // The listener records position, data position and item in that order.
        adapter.listener = (pos, dataPos, item) -> clicked.addAll(Arrays.asList(pos, dataPos, item));
        FrameLayout parent = new FrameLayout(ctx);
        ItemListAdapter.ItemHolder h0 = adapter.onCreateViewHolder(parent, 0);
        ItemListAdapter.ItemHolder h1 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(h0, 0);
        adapter.onBindViewHolder(h1, 1);
        assertEquals(R.drawable.locked, lockRes(h0));
        assertEquals(R.drawable.unlocked, lockRes(h1));
        // Clicking holder 1 reports position 1, data position 1 and the open item itself.
        h1.itemView.performClick();
        assertEquals(Arrays.asList(1, 1), clicked.subList(0, 2));
        assertSame(open, clicked.get(2));
        // After the locks are cleared, rebinding holder 0 switches its icon to unlocked.
        clearLocks.run();
        adapter.onBindViewHolder(h0, 0);
        assertEquals(R.drawable.unlocked, lockRes(h0));
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the lock icon's drawable was
     * created from.
     */
    static int lockRes(ItemListAdapter.ItemHolder h) {
        android.widget.ImageView icon = h.itemView.findViewById(R.id.lockIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adaptersBindLocksClicksAndClearLocks() {
        ThreeDAdapter threeDAdapter = new ThreeDAdapter(ctx);
        ThreeDWallpaperItem.DataBean t = threeD(1);
        t.hasLock = true;
        // clearLocks also changes the entity itself, not only the drawn icon.
        checkAdapter(threeDAdapter, t, threeD(2), threeDAdapter::clearLocks);
        assertFalse(t.hasLock);

        LiveAdapter liveAdapter = new LiveAdapter(ctx);
        LiveWallpaperItem.DataBean l = new LiveWallpaperItem.DataBean();
        l.hasLock = true;
        checkAdapter(liveAdapter, l, new LiveWallpaperItem.DataBean(), liveAdapter::clearLocks);

        FourKAdapter fourKAdapter = new FourKAdapter(ctx);
        FourKWallpaperItem.DataBean k = new FourKWallpaperItem.DataBean();
        k.hasLock = true;
        checkAdapter(fourKAdapter, k, new FourKWallpaperItem.DataBean(), fourKAdapter::clearLocks);
    }
}
