/*
 * Downloads the three image layers of a 3D wallpaper passed in by intent, previews them in a
 * GLSurfaceView and applies them as the wallpaper. Each download result sets bit 0, 1 or 2 in
 * savedMask or failedMask, and checkAllLayers acts only when all three bits are accounted for,
 * then either starts the preview or falls back to the idle layout. The preview and set animators
 * come from a JSON config in PreferenceStore and fall back to NONE. Applying, directly or after an
 * ad closes, ends the activity with result 101 for the fragment that started it through start.
 */
package com.bravodor.wallpaper.activity;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;
import app.ui.wallpaper.ThreeDWallpaperFragment;
import app.network.download.DownloadListener;
import app.network.download.Downloader;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import com.google.gson.Gson;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.glwp.texture3d.Wallpaper3DManager;
import com.bravodor.wallpaper.network.entity.ConfigItem;
import com.bravodor.wallpaper.network.entity.ThreeDWallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreeDActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CipherUtil.decode("");

    public GLSurfaceView surfaceView;
    public LinearLayout downloadLayout;
    public LinearLayout idleLayout;
    public LinearLayout applyButton;
    public ProgressBar progressBar;
    /**
     * Parcelable from the intent; it stays null if the extra is missing or cannot be read, and
     * then nothing is downloaded.
     */
    public ThreeDWallpaperItem.DataBean wallpaperItem;
    public Wallpaper3DManager wallpaperManager;
    /**
     * Three local file paths where index i holds layer i plus 1; it stays null when the item, its
     * pictures or the external files dir is missing.
     */
    public List<String> layerPaths;

    /**
     * Latest reported progress per layer index, summed and divided by 3 for the overall bar.
     */
    public SparseIntArray layerProgress;
    /**
     * Bit i marks layer i; a value of 7 (binary 111) means all three layers.
     */
    public int failedMask; // layers whose download failed
    public int savedMask; // layers downloaded successfully

    /**
     * Stay NONE unless both ids in the stored config are in range.
     */
    public Wallpaper3DManager.AnimatorType previewAnimator = Wallpaper3DManager.AnimatorType.NONE;
    public Wallpaper3DManager.AnimatorType setAnimator = Wallpaper3DManager.AnimatorType.NONE;

    public ThreeDActivity() {
        layerProgress = new SparseIntArray(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_btn:
                // If tryShowAd returns false the wallpaper is applied at once; otherwise applying
                // waits for onClosed, which first unregisters the listener so it runs only once.
                if (!AdManager.getInstance().tryShowAd(new AdListener.NoOpAdListener() {
                    @Override
                    public void onClosed() {
                        AdManager.getInstance().removeListener(this);
                        runApply(ThreeDActivity.this);
                    }
                })) {
                    applyWallpaper();
                }
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.download:
                // The download button repeats the same path as onCreate, acting as a retry after a
                // failure.
                requestStoragePermission();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_threed);

        // get parallax-animator config
        try {
            // With no stored config Gson returns null, so reading its ids throws and the catch
            // below leaves both animators at NONE.
            ConfigItem.DataBean.ConfigBean configBean = new Gson().fromJson(PreferenceStore.getInstance()
                    .getStringOrDefault(CipherUtil.decode(""), null), ConfigItem.DataBean.ConfigBean.class);
            // Both ids must index into AnimatorType; for example, with three values ids 0 to 2 are
            // accepted, and a 3 in either keeps both at NONE.
            if (configBean.preview_animator_id < Wallpaper3DManager.AnimatorType.values().length
                    && configBean.set_animator_id < Wallpaper3DManager.AnimatorType.values().length) {
                previewAnimator = Wallpaper3DManager.AnimatorType.values()[configBean.preview_animator_id];
                setAnimator = Wallpaper3DManager.AnimatorType.values()[configBean.set_animator_id];
            }
        } catch (Throwable e) {
            LogUtil.debug(TAG, e.toString());
        }

        // bind-views
        surfaceView = findViewById(R.id.surface_view);
        downloadLayout = findViewById(R.id.download_layout);
        idleLayout = findViewById(R.id.idle_layout);
        applyButton = findViewById(R.id.apply_btn);
        applyButton.setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);

        // get wallpaper-item and layer paths
        Intent intent = getIntent();
        try {
            // Read inside try so a bad extra is only logged and leaves wallpaperItem null.
            wallpaperItem = intent.getParcelableExtra(CipherUtil.decode(""));
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
        if (wallpaperItem != null) {
            // Layer files are cached under the app's external files dir; each path is built from
            // the item id, the layer URL, the dir and a decoded suffix.
            File cache = getExternalFilesDir(CipherUtil.decode(""));
            if (cache != null) {
                ThreeDWallpaperItem.DataBean.PicturesBean pictures = wallpaperItem.pictures;
                if (pictures != null) {
                    String path = cache.getPath();
                    layerPaths = new ArrayList<>(3);
                    layerPaths.add(AppUtils.buildCachePath(wallpaperItem.id, pictures.layer1, path, CipherUtil.decode("")));
                    layerPaths.add(AppUtils.buildCachePath(wallpaperItem.id, pictures.layer2, path, CipherUtil.decode("")));
                    layerPaths.add(AppUtils.buildCachePath(wallpaperItem.id, pictures.layer3, path, CipherUtil.decode("")));
                }
            }

            // check storage permission
            if (!AppUtils.isCollectionEmpty(layerPaths)) {
                requestStoragePermission();
            }
        }
    }

    /**
     * The OR reaches 7 only once each layer has reported. Example: saved 011 and failed 100 gives
     * 111, but saved is not 7, so the idle layout returns. Both masks are cleared in either branch
     * so a retry starts from zero.
     */
    private void checkAllLayers() {
        if ((failedMask | savedMask) == 7) {
            if (savedMask == 7) {
                // All 3 layers are downloaded successfully, preview the 3D wallpaper
                progressBar.setProgress(progressBar.getMax());
                LogUtil.verbose(TAG, CipherUtil.decode(""));
                savedMask = 0;
                failedMask = 0;
                if (wallpaperItem != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                    // The manager is created once and reused; its ready callback is posted to the
                    // UI thread because view visibility may only change there.
                    if (wallpaperManager == null) {
                        wallpaperManager = new Wallpaper3DManager(this, surfaceView, () -> runOnUiThread(() -> {
                            downloadLayout.setVisibility(View.GONE);
                            idleLayout.setVisibility(View.GONE);
                            applyButton.setVisibility(View.VISIBLE);
                        }));
                    }
                    // With no renderer, the surface is shown but no preview starts and the apply
                    // button stays hidden.
                    if (wallpaperManager.renderer != null) {
                        wallpaperManager.renderer.setMode(previewAnimator);
                        wallpaperManager.renderer.imagePaths = layerPaths;
                        wallpaperManager.startPreview();
                    }
                }
            } else {
                // Downloading layers failed, reset states
                LogUtil.verbose(TAG, CipherUtil.decode(""));
                savedMask = 0;
                failedMask = 0;
                downloadLayout.setVisibility(View.GONE);
                idleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index 0 to 2 selects both the target path and the mask bit 1 shifted left by index; an index
     * with no path is skipped and never reports.
     */
    private void downloadLayer(final String url, final int index) {
        if (layerPaths.size() > index) {
            Downloader.getInstance().download(url, layerPaths.get(index), new DownloadListener() {
                @Override
                public void onSuccess(String url, File file) {
                    LogUtil.debug(CipherUtil.decode(""), StringUtil.createBuilder(CipherUtil.decode("")).append(index)
                            .append(CipherUtil.decode("")).toString());
                    savedMask |= 1 << index;
                    checkAllLayers();
                }

                @Override
                public void onError(String url, String msg) {
                    LogUtil.debug(CipherUtil.decode(""), StringUtil.createBuilder(CipherUtil.decode("")).append(index)
                            .append(CipherUtil.decode("")).toString());
                    failedMask |= 1 << index;
                    checkAllLayers();
                }

                @Override
                public void onProgress(String url, int progress) {
                    // append replaces the value for an index already present. Example: layers at
                    // 60, 30 and 90 sum to 180, so the bar shows 60.
                    layerProgress.append(index, progress);
                    int total = 0;
                    for (int i = 0; i < layerProgress.size(); ++i) {
                        total += layerProgress.valueAt(i);
                    }
                    progressBar.setProgress(total / 3);
                }
            });
        }
    }

    /**
     * When the app's external files dir is available, downloads start with no permission check;
     * otherwise both decoded permissions must be granted, or they are requested with request code
     * 8.
     */
    private void requestStoragePermission() {
        File cache = getExternalFilesDir(CipherUtil.decode(""));
        if (cache != null) {
            startDownloads();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, CipherUtil.decode("")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, CipherUtil.decode("")) == PackageManager.PERMISSION_GRANTED) {
            startDownloads();
        } else {
            ActivityCompat.requestPermissions(ThreeDActivity.this, new String[]{
                    CipherUtil.decode(""),
                    CipherUtil.decode("")
            }, 8);
        }
    }

    private void startDownloads() {
        // Without a network only a toast and the idle layout appear; otherwise old per-layer
        // progress is cleared before all three downloads start.
        if (!MainApp.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, R.string.err_no_network, Toast.LENGTH_SHORT).show();
            downloadLayout.setVisibility(View.GONE);
            idleLayout.setVisibility(View.VISIBLE);
        } else {
            idleLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            layerProgress.clear();
            downloadLayer(wallpaperItem.pictures.layer1, 0);
            downloadLayer(wallpaperItem.pictures.layer2, 1);
            downloadLayer(wallpaperItem.pictures.layer3, 2);
        }
    }

    /**
     * Runs only once a preview has created wallpaperManager; on success it ends with result 101,
     * while on failure it shows a toast and stays open.
     */
    private void applyWallpaper() {
        if (wallpaperManager != null) {
            try {
                wallpaperManager.setWallpaper(layerPaths, setAnimator);

                // set 3D-wallpaper-successful result
                setResult(101);
                finish();
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
                Toast.makeText(this, R.string.toast_save_failed_wallpaper, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts through the fragment so the result goes to that fragment's onActivityResult under
     * requestCode, with the item and its list position as extras.
     */
    public static void start(ThreeDWallpaperFragment fragment, int requestCode, int position, ThreeDWallpaperItem.DataBean item) {
        Intent intent = new Intent(fragment.getContext(), ThreeDActivity.class);
        intent.putExtra(CipherUtil.decode(""), item);
        intent.putExtra(CipherUtil.decode(""), position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Static accessors for instance members; runApply is what the ad listener calls after the ad
     * closes.
     */
    public static void runApply(ThreeDActivity inst) {
        inst.applyWallpaper();
    }

    public static void notifyLayersChanged(ThreeDActivity inst) {
        inst.checkAllLayers();
    }

    public static ProgressBar getProgressBar(ThreeDActivity inst) {
        return inst.progressBar;
    }
}
