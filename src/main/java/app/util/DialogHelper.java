/*
 * Builds and shows the app's AlertDialogs on a given Activity: about, contact, remote
 * announcement, rating and promo. Each method returns as soon as the dialog is shown, and results
 * arrive later through button callbacks. The rating dialog reports to the activity as a
 * StatusListener, and the promo dialog hands off to AdManager.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.CipherUtil;
import app.ads.AdListener;
import app.ads.AdManager;
import app.util.listener.StatusListener;

import com.bravodor.wallpaper.R;

public class DialogHelper {

    public static void showAboutDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, AppUtils.getVersionName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showContactDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.contact_title)
                .setMessage(R.string.contact_message)
                .setPositiveButton(R.string.contact_send, (dialog, which) -> {
                    // If no installed app handles the intent, ActivityNotFoundException is caught
                    // and a toast is shown instead of crashing.
                    try {
                        activity.startActivity(new Intent(CipherUtil.decode(""), Uri.parse(CipherUtil.decode(""))));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.contact_no_app, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showRemoteAnnouncement(Activity activity) {
        String announcement = RemoteConfig.getInstance().getString(CipherUtil.decode(""));
        // Shows nothing when the remote value is null or empty; TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(announcement)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(announcement)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * T must be both an Activity and a StatusListener, so one object hosts the dialog and receives
     * its results. It returns early when a stored boolean preference is set; nothing in this
     * method writes that preference.
     */
    public static <T extends Activity & StatusListener> void maybeShowRating(T activity) {
        if (PreferenceStore.getInstance().getBoolean(CipherUtil.decode(""))) {
            return;
        }
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings whole, so the int cast loses nothing; for example, 4.0 becomes
        // 4.
        ratingBar.setStepSize(1f);
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // 4 x 4 dp gives 16 dp of padding on the left, top and right, and none at the bottom.
        int padding = AppUtils.getDefaultMarginPx() * 4;
        container.setPadding(padding, padding, padding, 0);
        container.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setView(container)
                .setPositiveButton(R.string.rating_submit, (d, which) -> activity.onMessage((int) ratingBar.getRating(), ""))
                .setNegativeButton(R.string.rating_later, (d, which) -> activity.onClose())
                .setOnCancelListener(d -> activity.onClose())
                .create();
        // Set after create so onOpen fires only when the window is actually shown.
        dialog.setOnShowListener(d -> activity.onOpen());
        dialog.show();
    }

    public static void showPromoDialog(Activity activity, AdListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.promo_title)
                .setMessage(R.string.promo_message)
                .setPositiveButton(R.string.promo_watch, (dialog, which) -> AdManager.getInstance().showAd(activity, listener))
                .setNegativeButton(R.string.promo_no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
