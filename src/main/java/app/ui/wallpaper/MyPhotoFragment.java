/*
 * Hosts a photo wallpaper preview in a PhotoSurfaceView, with buttons to pick a photo, edit it, or
 * apply the photo live wallpaper. Applying first asks AdManager to show an ad. If none is shown,
 * the wallpaper is applied at once, and otherwise MyPhotoGrantCallback applies it when the ad
 * closes. onResume and onPause forward to the surface view. Shared static flags in AppConstants
 * decide when onResume bumps a stored counter, when it shows a one-time dialog, and when becoming
 * visible shows a delayed contact dialog.
 */
package app.ui.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.CipherUtil;
import app.ads.AdManager;
import app.image.filter.PhotoSurfaceView;
import app.ui.BaseFragment;
import app.util.AppConstants;
import app.util.DialogHelper;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.WallpaperHelper;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.activity.MyPhotoActivity;
import com.bravodor.wallpaper.crop.PhotoActivity;
import com.bravodor.wallpaper.myphoto.MyPhotoWallpaper;

public class MyPhotoFragment extends BaseFragment {
    /**
     * Log tag used when the resume dialog fails.
     */
    public static final String TAG = CipherUtil.decode("");

    public PhotoSurfaceView surfaceView;

    public LinearLayout setWallpaperButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preview view is created in code and added to the contentView container, not inflated
        // from the layout.
        surfaceView = new PhotoSurfaceView(getContext());

        // Setting this flag makes every later onResume increment the stored counter.
        AppConstants.ratingShown = true;
        ((LinearLayout) findView(R.id.contentView)).addView(surfaceView);
        setWallpaperButton = (LinearLayout) findView(R.id.btnSetLive);
        setWallpaperButton.setOnClickListener(v -> {
            // tryShowAd returning true means the callback takes over applying the wallpaper after
            // the ad closes, so the wallpaper is not applied twice.
            if (!AdManager.getInstance().tryShowAd(new MyPhotoGrantCallback(MyPhotoFragment.this))) {
                WallpaperHelper.applyLiveWallpaper(getContext(), MyPhotoWallpaper.class.getName(), true);
            }
        });
        findView(R.id.btnSelPhoto).setOnClickListener(v -> startActivity(new Intent(getContext(), PhotoActivity.class)));
        findView(R.id.btnEditPhoto).setOnClickListener(v -> startActivity(new Intent(getContext(), MyPhotoActivity.class)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(CipherUtil.decode("").equals(Environment.getExternalStorageState()) ? R.layout.fragment_myphoto : R.layout.fragment_nosdcard, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause means the resume dialog shows only if something sets the flag
        // again before the next resume.
        AppConstants.debugEnabled = false;
        surfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.ratingShown) {
            String primaryText = PreferenceStore.getInstance().getPrimaryText(getContext());
            // The stored text must be a decimal integer, or parseInt throws. For example, "4" is
            // stored back as "5".
            int newCount = Integer.parseInt(primaryText) + 1;
            PreferenceStore.getInstance().putString(CipherUtil.decode(""), newCount + "");
        }
        // The flag is cleared before the dialog is built, so the dialog appears at most once each
        // time the flag is set.
        if (AppConstants.debugEnabled && PreferenceStore.getInstance().isShowAds(getContext())) {
            AppConstants.debugEnabled = false;
            try {
                // The inflater is fetched through getSystemService by the decoded service name and
                // cast to LayoutInflater.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(CipherUtil.decode(""));
                View view = inflater.inflate(R.layout.dialog_share_app, null, false);
                CheckBox checkBox = view.findViewById(R.id.check_box);
                new AlertDialog.Builder(getContext())
                        .setView(view)
                        .setTitle(MainApp.getInstance().getString(R.string.title_enable_show_ads))
                        .setMessage(MainApp.getInstance().getString(R.string.message_enable_show_ads))
                        .setNegativeButton(MainApp.getInstance().getString(R.string.dialog_button_cancel), (dialog, which) -> {
                            // Each of the three ways out (cancel, back or outside tap, and show)
                            // stores false under the decoded key when the checkbox is ticked.
                            if (checkBox.isChecked()) {
                                PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), false);
                            }
                            dialog.cancel();
                        })
                        .setOnCancelListener(dialog -> {
                            if (checkBox.isChecked()) {
                                PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), false);
                            }
                            dialog.cancel();
                        })
                        .setPositiveButton(MainApp.getInstance().getString(R.string.dialog_button_show), (dialog, whichButton) -> {
                            if (checkBox.isChecked()) {
                                PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), false);
                            }
                            // Only the positive button opens the photo editor before closing the
                            // dialog.
                            startActivity(new Intent(getContext(), MyPhotoActivity.class));
                            dialog.cancel();
                        })
                        .show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is only logged, so resume still
                // reaches surfaceView.onResume.
                LogUtil.debug(TAG, e.toString());
            }
        }
        // Resumes the preview last, after any dialog handling.
        surfaceView.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared before scheduling, so the contact dialog is queued once per time the
        // flag is set. runDelayed delays it by 2000.
        if (isVisibleToUser && AppConstants.analyticsEnabled) {
            AppConstants.analyticsEnabled = false;
            MainApp.getInstance().runDelayed(() -> DialogHelper.showContactDialog(getActivity()), 2000);

        }
    }
}
