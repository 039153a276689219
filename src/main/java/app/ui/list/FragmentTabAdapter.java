/*
 * Pager adapter that serves a list of fragments by index and, when one is given, a parallel array
 * of tab titles.
 */
package app.ui.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public String[] titles;

    /**
     * The raw list is stored unchecked, so it must hold only Fragments. With this constructor,
     * titles stay null and every page title is empty.
     */
    public FragmentTabAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabAdapter(FragmentManager fm, List fragments, String[] mFragmentTitles) {
        super(fm);
        this.fragments = fragments;
        this.titles = mFragmentTitles;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int i) {
        // The titles array must be at least as long as the fragment list, or indexing throws.
        return this.titles == null ? "" : this.titles[i];
    }
}
