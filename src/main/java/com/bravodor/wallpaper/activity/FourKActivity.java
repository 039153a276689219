/*
 * Shows a downloaded image preview for a wallpaper item passed in the launch intent, then hands
 * the file to another app through a chooser. onCreate reads the item and builds a local file path
 * under the app's external files directory from the item id and the tail of the preview URL. It
 * then calls checkPermissionsAndLoad, which leads to loadPreview; that method downloads into the
 * path and switches between the loading, error and retry layouts. Tapping retryLayout first tries
 * to show an ad and opens the chooser when the ad closes, or at once if no ad is shown. When
 * filePath is not built, nothing loads and the chooser returns without acting.
 */
package com.bravodor.wallpaper.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;
import app.network.download.DownloadListener;
import app.network.download.Downloader;
import app.util.LogUtil;
import app.util.StringUtil;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.network.entity.FourKWallpaperItem;

import java.io.File;

public class FourKActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CipherUtil.decode("");
    public FourKWallpaperItem.DataBean item;
    /**
     * Local download destination built in onCreate; it stays null when the item, the external
     * directory or a usable preview URL is missing.
     */
    public String filePath;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;
    public ImageView previewImage;
    public LinearLayout retryLayout;

    /**
     * The item travels as a Parcelable extra, and the result comes back to the fragment's
     * onActivityResult under requestCode.
     */
    public static void launch(Fragment fragment, int requestCode, int selectedPage, FourKWallpaperItem.DataBean item) {
        Intent intent = new Intent(fragment.getContext(), FourKActivity.class);
        intent.putExtra(CipherUtil.decode(""), item);
        intent.putExtra(CipherUtil.decode(""), selectedPage);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_wallpaper_4k);

        previewImage = findViewById(R.id.previewImage);
        loadingLayout = findViewById(R.id.loadingLayout);
        errorLayout = findViewById(R.id.errorLayout);
        retryLayout = findViewById(R.id.retryLayout);
        retryLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.iconBack).setOnClickListener(this);
        findViewById(R.id.iconDownload).setOnClickListener(this);

        Intent intent = getIntent();
        // A malformed extra is only logged, which leaves item null and skips the path building and
        // loading below.
        try {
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
                        // The contains check guarantees that lastIndexOf is not -1, so substring
                        // cannot throw; the kept tail starts with the matched marker itself.
                        fileName = fileName.substring(fileName.lastIndexOf(CipherUtil.decode("")));
                        // The path combines the external directory, a folder named after item.id,
                        // a separator, a decoded segment and the trimmed fileName, so each item
                        // gets its own folder.
                        filePath = StringUtil.appendAll(new StringBuilder().append(parentDir.getPath())
                                        .append(File.separator).append(item.id),
                                File.separator, CipherUtil.decode(""), fileName);
                        LogUtil.debug(TAG, CipherUtil.decode("") + filePath);
                    }
                }
            }

            // Loading runs only when a path could be built, because both the download and the
            // chooser need that target.
            if (!TextUtils.isEmpty(filePath)) {
                checkPermissionsAndLoad();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconBack:
                onBackPressed();
                break;
            case R.id.retryLayout:
                // tryShowAd returning false means no ad was shown, so the chooser opens
                // immediately. Otherwise the listener opens it after the ad closes and first
                // removes itself so that later ads don't trigger it again.
                if (!AdManager.getInstance().tryShowAd(new AdListener.NoOpAdListener() {
                    @Override
                    public void onClosed() {
                        AdManager.getInstance().removeListener(this);
                        openAfterAd(FourKActivity.this);
                    }
                })) {
                    openWithChooser();
                }
                break;
            case R.id.iconDownload:
                // Each tap downloads again into the same filePath.
                checkPermissionsAndLoad();
                break;
        }
    }

    private void checkPermissionsAndLoad() {
        // When the app-specific external directory is available, loadPreview runs without any
        // permission check. The runtime request (request code 8) is reached only when that
        // directory is null.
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
        // Going offline shows the error layout instead of starting a download that would fail.
        if (!MainApp.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, R.string.alert_no_internet, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The callbacks change views directly, so they must be delivered on the main thread.
        Downloader.getInstance().download(item.preview, filePath, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(String url, File file) {
                try {
                    // Uri.parse on a bare path gives a Uri with no scheme. Failures here are only
                    // logged, and the layouts below are switched anyway.
                    previewImage.setImageURI(Uri.parse(file.getAbsolutePath()));
                } catch (Exception e) {
                    LogUtil.debug(CipherUtil.decode(""), e.toString());
                }
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // Showing retryLayout is what exposes the chooser action, so it becomes reachable
                // only after a successful download.
                retryLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String url, String errorMsg) {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Static entry point used by the ad listener, which passes the activity explicitly rather than
     * relying on an implicit outer reference.
     */
    public static void openAfterAd(FourKActivity context) {
        context.openWithChooser();
    }

    private void openWithChooser() {
        try {
            if (TextUtils.isEmpty(filePath)) return;

            File imageFile = new File(filePath);
            // The authority is the package name plus a decoded suffix. If no matching provider is
            // declared, getUriForFile throws, and the catch below only logs it. The read grant
            // lets the receiving app open the content URI.
            Uri imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + CipherUtil.decode(""), imageFile);
            Intent intent = new Intent(CipherUtil.decode(""));
            intent.setDataAndType(imageUri, CipherUtil.decode(""));

            intent.putExtra(CipherUtil.decode(""),
                    CipherUtil.decode(""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, CipherUtil.decode("")));
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

}
