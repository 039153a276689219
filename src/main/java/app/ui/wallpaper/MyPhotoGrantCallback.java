/*
 * Ad listener that, when the ad closes, unregisters itself and applies the photo live wallpaper,
 * so the wallpaper is set after the ad however it ends.
 */
package app.ui.wallpaper;

import app.ads.AdListener;
import app.ads.AdManager;
import app.util.WallpaperHelper;

import com.bravodor.wallpaper.myphoto.MyPhotoWallpaper;

public class MyPhotoGrantCallback extends AdListener.NoOpAdListener {
    public final MyPhotoFragment fragment;

    public MyPhotoGrantCallback(MyPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        AdManager.getInstance().removeListener(this);
        WallpaperHelper.applyLiveWallpaper(fragment.getContext(), MyPhotoWallpaper.class.getName(), true);
    }
}
