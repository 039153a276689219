/*
 * Tests MainActivity under Robolectric across four areas. The five-page pager and the bubble
 * navigation must stay in step in both directions and hide the theme spinner on the
 * MyPhotoFragment and MoreFragment pages. Back must start an intent without finishing the
 * activity. Loaded themes must refill the spinner. The rating dialog shown on create must be
 * recorded as answered. setUp drains the looper, resets the PreferenceStore and ThemeManager
 * singletons and clears default preferences, so every test sees a first launch.
 */
package com.bravodor.wallpaper.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import app.CipherUtil;
import app.base.MoreFragment;
import app.network.theme.ThemeManager;
import app.ui.wallpaper.FourKListFragment;
import app.ui.wallpaper.LiveWallpaperFragment;
import app.ui.wallpaper.MyPhotoFragment;
import app.ui.wallpaper.ThreeDWallpaperFragment;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.TestApp;
import com.bravodor.wallpaper.network.apiTheme;
import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        shadowOf(Looper.getMainLooper()).idle();
        ThemeManager.instance = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @Test
    public void fivePagesWithNavigationAndPagerInStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        String[] titles = main.getResources().getStringArray(R.array.title_main);
        Class<?>[] pages = {ThreeDWallpaperFragment.class, LiveWallpaperFragment.class, FourKListFragment.class,
                MyPhotoFragment.class, MoreFragment.class};
        // Page i of the adapter must match title i of R.array.title_main and navigation child i,
        // so adding or moving a page means changing all three.
        assertEquals(5, main.mAdapter.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], main.mAdapter.getPageTitle(i));
            assertEquals(pages[i], main.mAdapter.getItem(i).getClass());
        }

        BubbleNavigationConstraintView nav = main.findViewById(R.id.navigation);
        // A tap on navigation child i moves the pager to page i. The spinner shows on page 2 and
        // hides on page 3.
        nav.getChildAt(2).performClick();
        assertEquals(2, main.mPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.mThemeSpinner.getVisibility());
        nav.getChildAt(3).performClick();
        assertEquals(3, main.mPager.getCurrentItem());
        assertEquals(View.GONE, main.mThemeSpinner.getVisibility());

        // Works in reverse too: moving the pager selects the matching navigation child and
        // deselects the previous one.
        main.mPager.setCurrentItem(4);
        assertEquals(4, nav.currentActiveItemPosition);
        assertTrue(nav.getChildAt(4).isSelected());
        assertFalse(nav.getChildAt(3).isSelected());
        assertEquals(View.GONE, main.mThemeSpinner.getVisibility());
        main.mPager.setCurrentItem(1);
        assertEquals(1, nav.currentActiveItemPosition);
        assertEquals(View.VISIBLE, main.mThemeSpinner.getVisibility());
    }

    @Test
    public void backGoesToTheHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        // Both the action and the category come from CipherUtil.decode, and
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags; the activity itself keeps running.
        assertEquals(CipherUtil.decode(""), home.getAction());
        assertTrue(home.hasCategory(CipherUtil.decode("")));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertFalse(main.isFinishing());
    }

    @Test
    public void loadedThemesRefreshTheSpinner() {
        // Unlike the other tests, the activity is started and resumed before any themes are saved
        // or loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        apiTheme first = new apiTheme();
        first.THEME_NAME = "Alpha";
        apiTheme second = new apiTheme();
        second.THEME_NAME = "Beta";
        // Seeds the store with two themes. After loadThemes, the spinner holds exactly two entries
        // in ThemeManager's order, with its current theme selected.
        PreferenceStore.getInstance().saveThemes(Arrays.asList(first, second));

        ThemeManager.getInstance().loadThemes();
        assertEquals(2, main.mThemeSpinner.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(ThemeManager.getInstance().getThemeNames().get(i), main.mThemeSpinner.getItemAtPosition(i));
        }
        assertEquals(ThemeManager.getInstance().currentThemeName, main.mThemeSpinner.getSelectedItem());
    }

    /**
     * Takes the latest dialog, checks it is showing, and sets the RatingBar found as the first
     * child of the first child of the custom panel. The helper depends on that nesting in the
     * dialog layout.
     */
    private AlertDialog rating(int stars) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup custom = dialog.findViewById(R.id.custom);
        ((RatingBar) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setRating(stars);
        return dialog;
    }

    @Test
    public void ratingAskedUntilAnswered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Three stars and OK: a toast appears, nothing is started, and the answered flag is stored
        // as true.
        rating(3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(PreferenceStore.getInstance().getBoolean(CipherUtil.decode("")));

        Dialog answered = ShadowDialog.getLatestDialog();
        assertFalse(answered.isShowing());
        // A second MainActivity shows no new dialog once the flag is set, so the latest dialog is
        // still the dismissed one.
        Robolectric.buildActivity(MainActivity.class).create();
        assertSame(answered, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingClosedOrFiveStars() {
        Robolectric.buildActivity(MainActivity.class).create();
        // Cancelling without answering also stores the flag as true.
        rating(2).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceStore.getInstance().getBoolean(CipherUtil.decode("")));

        // Resetting the flag makes the next MainActivity ask again. Five stars and OK show no
        // toast and start an intent whose data ends with the package name.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        rating(5).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().endsWith(main.getPackageName()));
        assertTrue(PreferenceStore.getInstance().getBoolean(CipherUtil.decode("")));
    }
}
