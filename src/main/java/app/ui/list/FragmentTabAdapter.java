package app.ui.list;

import a.b.h0;
import a.b.i0;
import a.o.b.k;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentTabAdapter extends k {

    public List<Fragment> fragments;
    public String[] titles;

    public FragmentTabAdapter(a.o.b.g_2 fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabAdapter(a.o.b.g_2 fm, List fragments, String[] mFragmentTitles) {
        super(fm);
        this.fragments = fragments;
        this.titles = mFragmentTitles;
    }

    @h0
    @Override
    public Fragment v(int i) {
        return this.fragments.get(i);
    }

    @Override
    public int e() {
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @i0
    @Override
    public CharSequence g(int i) {
        return this.titles == null ? "" : this.titles[i];
    }
}
