/*
 * Handles ad callbacks for the promo shown from a locked item. It unregisters itself from
 * AdManager when the ad closes or completes. On completion it also unlocks the fragment's items
 * and shows a toast one second later.
 */
package app.ui.wallpaper;

import android.widget.Toast;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;

import com.bravodor.wallpaper.MainApp;

public class FourKUnlockListener extends AdListener.NoOpAdListener {
    public final FourKListFragment fragment;

    public FourKUnlockListener(final FourKListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        AdManager.getInstance().removeListener(this);
    }

    @Override
    public void onCompleted() {
        AdManager.getInstance().removeListener(this);
        fragment.unlocked = true;
        fragment.adapter.clearLocks();

        MainApp.getInstance().runDelayed(()-> {
            Toast.makeText(MainApp.getInstance(),
                    CipherUtil.decode(""), Toast.LENGTH_SHORT
            ).show();
        }, 1000L);
    }
}
