/*
 * Fragment base offering a view lookup helper and reset/reload hooks; onReset defaults to
 * onReload, which does nothing.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public View findView(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so calls
        // outside that window throw.
        return getView().findViewById(id);
    }

    public void onReset() {
        onReload();
    }

    public void onReload() {
    }
}
