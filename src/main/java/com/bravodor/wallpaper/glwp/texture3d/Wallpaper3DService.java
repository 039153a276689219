/*
 * Specializes the GL wallpaper engine so that each engine owns a Wallpaper3DManager. The manager
 * is created with the app instance and the engine after the base onCreate runs, is released before
 * the base teardown, and is paused or resumed as visibility changes.
 */
package com.bravodor.wallpaper.glwp.texture3d;

import android.view.SurfaceHolder;

import com.bravodor.wallpaper.MainApp;

public class Wallpaper3DService extends GLWallpaperService {

    @Override public Engine onCreateEngine() {
        return new Wallpaper3DEngine();
    }

    public class Wallpaper3DEngine extends Wallpaper3DService.GLEngine {

        public Wallpaper3DManager manager;
        public Wallpaper3DEngine() {
            super();
        }

        @Override public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            manager = new Wallpaper3DManager(MainApp.getInstance(),this);
        }

        @Override public void onDestroy() {
            manager.release();
            super.onDestroy();
        }

        /**
         * Does not call super, so GLEngine's pauseRendering and resumeRendering are skipped and
         * visibility changes reach only the manager.
         */
        @Override public void onVisibilityChanged(boolean visible) {
            if(visible){
                manager.resume();
            }else {
                manager.pause();
            }
        }
    }
}
