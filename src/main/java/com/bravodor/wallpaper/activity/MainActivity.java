/*
 * Hosts the app's main screen, a swipeable pager of five page fragments with a bottom bubble
 * navigation bar and a theme spinner above it. onCreate binds the spinner and pager first, then
 * setupPager fills the pages and ties the bar and pager to each other in both directions. Choosing
 * a theme that ThemeManager accepts makes every page in mFragments reset itself. The activity also
 * serves as the StatusListener for rating feedback, and it publishes itself on MainApp from
 * onResume until onDestroy so other screens can find the live instance.
 */
package com.bravodor.wallpaper.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.CipherUtil;
import app.ui.list.FragmentTabAdapter;
import app.ui.BaseFragment;
import app.base.MoreFragment;
import app.ui.wallpaper.FourKListFragment;
import app.ui.wallpaper.LiveWallpaperFragment;
import app.ui.wallpaper.MyPhotoFragment;
import app.ui.wallpaper.ThreeDWallpaperFragment;
import app.network.theme.ThemeManager;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.StatusListener;

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.view.CustomScrollViewPager;
import com.bravodor.wallpaper.view.ScrollHandler;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements StatusListener {

    public CustomScrollViewPager mPager;
    public FragmentTabAdapter mAdapter;
    /**
     * Ordered page list that is handed to FragmentTabAdapter, so list index equals pager position
     * and navigation item position.
     */
    public List<BaseFragment> mFragments = new ArrayList<>();
    public Spinner mThemeSpinner;

    /**
     * Binds mPager as well as the spinner, so it must run before setupPager, which uses mPager
     * without looking it up again. The spinner's items and starting selection come from
     * ThemeManager's theme names and current index.
     */
    private void setupThemeSpinner() {
        mPager = findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(100);
        mThemeSpinner = findViewById(R.id.language_spinner);
        mThemeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,
                ThemeManager.getInstance().getThemeNames()));
        mThemeSpinner.setSelection(ThemeManager.getInstance().getCurrentThemeIndex());
        mThemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedTheme = mThemeSpinner.getSelectedItem().toString();
                // The reset is gated on selectTheme's boolean result, so when it returns false no
                // page is reset.
                if (ThemeManager.getInstance().selectTheme(selectedTheme)) {
                    // Reset every page after the selection changed
                    for (BaseFragment fragment : mFragments) {
                        fragment.onReset();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Rebuilds the spinner items from ThemeManager's current names and restores the current index;
     * the item-selected listener set in setupThemeSpinner stays attached.
     */
    public void resetThemeSpinner() {
        mThemeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,
                ThemeManager.getInstance().getThemeNames()));
        mThemeSpinner.setSelection(ThemeManager.getInstance().getCurrentThemeIndex());
    }

    /**
     * The announcement and rating dialogs are requested on every call, but the guard fills pages
     * only when no adapter exists or it has no pages, so pages are not added twice.
     */
    private void setupPager() {
        DialogHelper.showRemoteAnnouncement(MainActivity.this);
        DialogHelper.maybeShowRating(this);
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            // fill the fragments
            mFragments.add(new ThreeDWallpaperFragment());
            mFragments.add(new LiveWallpaperFragment());
            mFragments.add(new FourKListFragment());
            mFragments.add(new MyPhotoFragment());
            mFragments.add(new MoreFragment());

            String[] titles = getResources().getStringArray(R.array.title_main);

            mPager.setOffscreenPageLimit(100);
            mAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragments, titles);
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(0);
            final BubbleNavigationConstraintView navigationView = findViewById(R.id.navigation);
            ((CoordinatorLayout.LayoutParams) navigationView.getLayoutParams()).setBehavior(new ScrollHandler());
            mPager.setAdapter(mAdapter);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the bar's highlight in step with swipes; the listener set below covers
                    // taps on the bar.
                    navigationView.setCurrentActiveItem(position);

                    // With five pages, size minus 1 is 4 and size minus 2 is 3, so the spinner is
                    // hidden on the my-photo and more pages and shown on pages 0 to 2.
                    if (position == mFragments.size() - 1 || position == mFragments.size() - 2) {
                        mThemeSpinner.setVisibility(View.GONE);
                    } else {
                        mThemeSpinner.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A tapped bar item scrolls the pager, with animation, to the page at that same
            // position.
            navigationView.setNavigationChangeListener((view, position) -> mPager.setCurrentItem(position, true));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setupThemeSpinner();
        setupPager();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not finish this activity; it starts an activity from a
        // decoded action and category with FLAG_ACTIVITY_CLEAR_TOP.
        Intent launcherIntent = new Intent(CipherUtil.decode(""));
        launcherIntent.addCategory(CipherUtil.decode(""));
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launcherIntent);
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onMessage(int rating, String message) {
        // The flag is written before the rating is checked, so it is set for every rating. Ratings
        // below 5 only show a toast; 5 or more open a view intent whose URI is a decoded prefix
        // plus this package name.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), true);
        if (rating < 5) {
            Toast.makeText(MainActivity.this, CipherUtil.decode(""), Toast.LENGTH_SHORT).show();
        } else {
            try {
                startActivity(new Intent(CipherUtil.decode(""), Uri.parse(CipherUtil.decode("") + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                // Fallback when nothing handles the first URI: the same package name with a second
                // decoded prefix; if this also fails the error is only printed.
                try {
                    startActivity(new Intent(CipherUtil.decode(""), Uri.parse(CipherUtil.decode("")
                            + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Dismissing the dialog writes a true flag, as onMessage does for any rating.
        PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so SplashActivity shows its splash again once this instance is gone.
        MainApp.getInstance().mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume; SplashActivity checks this reference to skip its delay.
        MainApp.getInstance().mainActivity = this;
    }

    /**
     * Static accessors for other code holding an instance; getFragments returns the live list
     * itself, not a copy.
     */
    public static Spinner getThemeSpinner(MainActivity inst) {
        return inst.mThemeSpinner;
    }

    public static List getFragments(MainActivity inst) {
        return inst.mFragments;
    }
}
