/*
 * Live wallpaper service whose engine plays a local video file on the wallpaper surface with
 * ExoPlayer, looping and muted. The player is built when the surface is created, plays or pauses
 * as visibility changes, and is released when the surface or engine is destroyed. setAsWallpaper
 * asks WallpaperHelper to apply this service.
 */
package com.bravodor.wallpaper.glwp.gl;

import android.content.Context;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.CipherUtil;
import app.util.PreferenceStore;
import app.util.WallpaperHelper;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

public class GLWallpaperService extends WallpaperService {

    @Override public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public SimpleExoPlayer player;

        @Override public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The path comes from preferences. When it is not a regular file, no player is created
            // and visibility changes are ignored because player stays null.
            File file = new File(PreferenceStore.getInstance().getStringOrEmpty(CipherUtil.decode("")));
            if (!file.isFile()) return;
            player = new SimpleExoPlayer.Builder(GLWallpaperService.this).build();
            player.setVideoSurface(holder.getSurface());
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0f);
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            player.prepare();
            // Starts playback only if the wallpaper is visible now; later onVisibilityChanged
            // calls play or pause.
            player.setPlayWhenReady(isVisible());
        }

        @Override public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (player == null) return;
            if (visible) {
                player.play();
            } else {
                player.pause();
            }
        }

        @Override public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super so the player stops rendering before the surface goes away.
            release();
            super.onSurfaceDestroyed(holder);
        }

        @Override public void onDestroy() {
            release();
            super.onDestroy();
        }

        /**
         * Nulling player makes repeat calls harmless, since both surface destruction and engine
         * destruction call this.
         */
        public void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    public static void setAsWallpaper(Context context) {
        WallpaperHelper.applyLiveWallpaper(context, GLWallpaperService.class.getName(), true);
    }
}
