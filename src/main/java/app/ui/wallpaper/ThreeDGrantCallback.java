/*
 * Ad listener used by the 3D grid's promo dialog. Closing the ad only unregisters the listener.
 * Completing it also unlocks the fragment and clears every lock in its adapter, then shows a short
 * toast after a 1000 delay through runDelayed.
 */
package app.ui.wallpaper;

import android.widget.Toast;

import app.ads.AdListener;
import app.ads.AdManager;
import app.CipherUtil;

import com.bravodor.wallpaper.MainApp;

public class ThreeDGrantCallback extends AdListener.NoOpAdListener {
    public final ThreeDWallpaperFragment fragment;

    public ThreeDGrantCallback(ThreeDWallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        AdManager.getInstance().removeListener(this);
    }

    @Override
    public void onCompleted() {
        AdManager.getInstance().removeListener(this);
        // Setting unlocked makes later showItems calls mark new pages unlocked too, not only the
        // items already in the adapter.
        fragment.unlocked = true;
        fragment.adapter.clearLocks();
        MainApp.getInstance().runDelayed(
                () -> Toast.makeText(MainApp.getInstance(),
                        CipherUtil.decode(""), Toast.LENGTH_SHORT).show(), 1000);
    }
}
