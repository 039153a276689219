package app.ui.wallpaper;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;

import com.bravodor.wallpaper.MainApp;

public class ThreeDUnlockListener extends AdListener.NoOpAdListener {
    public final LiveWallpaperFragment fragment;

    public ThreeDUnlockListener(final LiveWallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpened() {
        AdManager.getInstance().removeListener(this);
    }

    @Override
    public void onCompleted() {
        AdManager.getInstance().removeListener(this);
        fragment.unlocked = true;
        fragment.adapter.clearLocks();

        MainApp.getInstance().runDelayed(()-> {
            c.a.a.c_2.O(MainApp.getInstance(),
                    CipherUtil.decode("")
            ).show();
        }, 1000L);
    }
}
