/*
 * Shows a downloaded video preview for a live wallpaper item and applies it as the live wallpaper.
 * It follows the same launch, path-building and download flow as the image screen, but a
 * successful download starts looping playback in ExoPlayer. Tapping retryLayout, after an optional
 * ad, stores the file path in PreferenceStore and calls GLWallpaperService.setAsWallpaper. The
 * player is created lazily in playVideo, paused and resumed with onPause and onResume, and
 * released in onDestroy. filePath is shared by the download, playback and apply steps, and
 * playVideo overwrites it with the downloaded file's path.
 */
package com.bravodor.wallpaper.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;
import app.network.download.DownloadListener;
import app.network.download.Downloader;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.glwp.gl.GLWallpaperService;
import com.bravodor.wallpaper.network.entity.LiveWallpaperItem;
import com.bravodor.wallpaper.view.SimpleExoPlayerView;

import java.io.File;

public class LiveActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CipherUtil.decode("");
    public LiveWallpaperItem.DataBean item;
    public String filePath;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;
    /**
     * Null until the first successful download reaches playVideo, and set back to null in
     * onDestroy; the lifecycle methods check for null before touching it.
     */
    public SimpleExoPlayer player;

    public LinearLayout retryLayout;
    public SimpleExoPlayerView playerView;

    public static void launch(Fragment fragment, int requestCode, int selectedPage, LiveWallpaperItem.DataBean item) {
        Intent intent = new Intent(fragment.getContext(), LiveActivity.class);
        intent.putExtra(CipherUtil.decode(""), item);
        intent.putExtra(CipherUtil.decode(""), selectedPage);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_wallpaper_live);

        loadingLayout = findViewById(R.id.loadingLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryLayout = findViewById(R.id.retryLayout);
        retryLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.iconBack).setOnClickListener(this);
        findViewById(R.id.iconDownload).setOnClickListener(this);

        Intent intent = getIntent();
        try {
            // A malformed extra is only logged, which leaves item null so nothing is downloaded or
            // played.
            item = intent.getParcelableExtra(CipherUtil.decode(""));
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }

        if (item != null) {
            File parentDir = getExternalFilesDir(CipherUtil.decode(""));
            if (parentDir != null) {
                String fileName = item.preview;
                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.contains(CipherUtil.decode(""))) {
                        // The contains check above guarantees lastIndexOf finds the marker, so
                        // substring cannot throw.
                        fileName = fileName.substring(fileName.lastIndexOf(CipherUtil.decode("")));
                        filePath = StringUtil.appendAll(new StringBuilder().append(parentDir.getPath())
                                        .append(File.separator).append(item.id),
                                File.separator, CipherUtil.decode(""), fileName);
                        LogUtil.debug(TAG, CipherUtil.decode("") + filePath);
                    }
                }
            }

            // Loading is skipped without a path, because the download, playback and apply steps
            // all depend on filePath.
            if (!TextUtils.isEmpty(filePath)) {
                checkPermissionsAndLoad();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused while the activity is in the background, and onResume restarts it.
        // Both checks guard against a player that doesn't exist yet because no download has
        // finished.
        if (player != null && player.isPlaying())
            player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && !player.isPlaying())
            player.play();
    }

    @Override
    public void onDestroy() {
        // release frees the player's decoders. Clearing the field stops onPause and onResume from
        // touching a released player.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconBack:
                onBackPressed();
                break;
            case R.id.retryLayout:
                // tryShowAd returning false means no ad was shown, so the wallpaper is applied at
                // once. Otherwise the listener applies it after the ad closes and unregisters
                // itself first.
                if (!AdManager.getInstance().tryShowAd(new AdListener.NoOpAdListener() {
                    @Override
                    public void onClosed() {
                        AdManager.getInstance().removeListener(this);
                        applyAfterAd(LiveActivity.this);
                    }
                })) {
                    applyLiveWallpaper();
                }
                break;
            case R.id.iconDownload:
                checkPermissionsAndLoad();
                break;
        }
    }

    private void checkPermissionsAndLoad() {
        // With an app-specific external directory present, loading goes ahead with no permission
        // check. The permission request with code 8 is reached only when that directory is null.
        if (getExternalFilesDir(CipherUtil.decode("")) != null) {
            loadPreview();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, CipherUtil.decode(""))
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, CipherUtil.decode(""))
                == PackageManager.PERMISSION_GRANTED) {
            loadPreview();
        } else {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{CipherUtil.decode(""), CipherUtil.decode("")},
                    8);
        }
    }

    private void loadPreview() {
        // An offline device gets a toast and the error layout instead of a download.
        if (!MainApp.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, R.string.alert_no_internet, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        Downloader.getInstance().download(item.preview, filePath, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(String url, File file) {
                // Playback is set up before the layouts switch, so the retry action appears only
                // once the player has its media.
                playVideo(file);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String url, String errorMsg) {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void playVideo(File file) {
        // A missing file skips playback entirely, while onSuccess still switches the layouts.
        if (file.exists()) {
            filePath = file.getPath();
            PreferenceStore.getInstance().putString(CipherUtil.decode(""), filePath);
            // Repeated downloads, for example from tapping the download icon again, reuse the
            // existing player, and only its media source is replaced below.
            if (player == null) {
                player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                        .setTrackSelector(
                                new DefaultTrackSelector(this))
                                .setLoadControl(
                                                new DefaultLoadControl())
                                                .build();
            }

            playerView = findViewById(R.id.playerView);
            playerView.setPlayer(player);
            playerView.setUseController(false);

            player.setVolume(100);

            MediaSource videoSource = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, CipherUtil.decode(""))),
                    new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(file.getAbsolutePath())));
            // Wrapping the source in LoopingMediaSource makes the preview repeat endlessly instead
            // of stopping at the end.
            LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
            player.setMediaSource(loopingSource);
            player.prepare();
            // With playWhenReady set, playback starts by itself once prepare has buffered enough.
            player.setPlayWhenReady(true);//run file

            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The player view is revealed only at STATE_READY, so it never appears before
                    // a frame can be shown.
                    if (playbackState == Player.STATE_READY) {
                        playerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Static entry point used by the ad listener, which passes the activity explicitly.
     */
    public static void applyAfterAd(LiveActivity context) {
        context.applyLiveWallpaper();
    }

    private void applyLiveWallpaper() {
        File livePath = new File(filePath);
        // A file deleted since the download makes this do nothing. Otherwise the path is stored
        // before GLWallpaperService.setAsWallpaper is called.
        if (livePath.exists()) {
            PreferenceStore.getInstance().putString(
                    CipherUtil.decode(""),
                    filePath);
            GLWallpaperService.setAsWallpaper(this);
        }
    }
}
