package app.ui.wallpaper;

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
    public void onDismissed() {
        AdManager.getInstance().removeListener(this);
    }

    @Override
    public void onRewarded() {
        AdManager.getInstance().removeListener(this);
        fragment.unlocked = true;
        fragment.adapter.clearLocks();
        MainApp.getInstance().runDelayed(
                () -> c.a.a.c_2.O(MainApp.getInstance(),
                        CipherUtil.decode("")).show(), 1000);
    }
}
