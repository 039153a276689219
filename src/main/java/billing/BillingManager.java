package billing;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.anjlab.android.iab.v3.BillingProcessor;
import app.CipherUtil;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.RemoteConfig;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bravodor.wallpaper.MainApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing Manager. Handles Google In-app Billing.
 */
public class BillingManager {
    public static final String logTag = CipherUtil.decode("");
    public static final String licenseKey = CipherUtil.decode("");
    public static final String subscriptionId = CipherUtil.decode("");

    public static BillingManager instance = null;

    public ServiceConnection serviceConnection;
    public IInAppBillingService billingService;
    public boolean serviceBound;
    public BillingProcessor processor;

    // ============================================

    /**
     * Default constructor.
     */
    public BillingManager () {
        serviceBound = false;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected (ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected (ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    /**
     * Retrieves an instance of this class.
     * @return An instance of this class.
     */
    public static BillingManager getInstance () {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }

        return instance;
    }

    // ============================================

    /**
     * Triggers the subscription.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void subscribe (Activity activity) {
        if (!isProcessorReady()) {
            return;
        }

        processor.subscribe(activity, subscriptionId);
    }

    /**
     * Determines whether the premium functionality is available.
     *
     * @param checkOnline True to also accept the remote configuration flag, false otherwise.
     */
    public boolean isPremium (boolean checkOnline) {
        if (checkOnline && RemoteConfig.getInstance().getBoolean(CipherUtil.decode(""))) {
            return true;
        }

        return PreferenceStore.getInstance().getBoolean(CipherUtil.decode(""));
    }

    /**
     * Query purchased products.
     * @return List of the purchased products or null in case of fail.
     */
    public Bundle queryPurchases () {
        if (!processor.isInitialized()) {
            return null;
        }

        try {
            return billingService.getPurchases(3, MainApp.getInstance().getPackageName(), CipherUtil.decode(""), null);
        } catch (final Exception error) {
            LogUtil.debug(logTag, error.toString());
        }

        return null;
    }

    /**
     * Connects to the Google in-app billing service and establishes the processor.
     */
    public void connect () {
        if (serviceBound) {
            LogUtil.debug(logTag, CipherUtil.decode(""));
            return;
        }

        Intent serviceIntent = new Intent(CipherUtil.decode(""));
        serviceIntent.setPackage(CipherUtil.decode(""));

        MainApp.getInstance().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        processor = new BillingProcessor(MainApp.getInstance(), licenseKey, null,
                new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(final String productId, final TransactionDetails details) {
                PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), hasActiveSubscription());
            }

            @Override
            public void onBillingError(final int errorCode, final Throwable error) {
                // Ignore errors.
            }

            @Override
            public void onBillingInitialized() {
                serviceBound = true;
                PreferenceStore.getInstance().putBoolean(CipherUtil.decode(""), hasActiveSubscription());
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }
        });

        processor.initialize();
    }

    /**
     * May be called from onActivityResult(int, int, Intent),
     * but is not necessarily going to handle per the §requestCode§.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be
     *             attached to Intent "extras").
     *
     * @return True, if the provided §requestCode§ may have been matched by the processor purchase event.
     */
    public boolean handleActivityResult (final int requestCode, final int resultCode,
                                         @Nullable final Intent data) {
        if (processor.isInitialized()) {
            return processor.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    // ============================================

    /**
     * Determines whether the processor is ready and service is bound.
     * @return True, if ready, false otherwise.
     */
    public boolean isProcessorReady () {
        return processor != null && processor.isInitialized() && serviceBound;
    }

    /**
     * Determines whether the Google Play subscription is still active.
     * @return True if active, false otherwise.
     */
    private boolean hasActiveSubscription () {
        Bundle subs = queryPurchases();

        if (!processor.isSubscribed(subscriptionId)) {
            return false;
        } else if (subs != null && subs.getInt(CipherUtil.decode("")) == 0) {
            ArrayList<String> ownedSkus = subs.getStringArrayList(CipherUtil.decode(""));

            if (ownedSkus == null || ownedSkus.size() == 0) {
                return false;
            }

            for (int i = 0; i < ownedSkus.size(); ++i) {
                String currentSku = ownedSkus.get(i);

                try {
                    JSONObject item = new JSONObject(currentSku);
                    String sku = item.getString(CipherUtil.decode(""));

                    if (sku.equals(subscriptionId)) {
                        final boolean renewing = item.getBoolean(CipherUtil.decode(""));

                        if (renewing) {
                            return true;
                        }

                        final long renewingTime = item.getLong(CipherUtil.decode(""));

                        // Compare the time (now with the renew date (30 days)).
                        return System.currentTimeMillis() / 1000 <= renewingTime / 1000 + 2592000;
                    }
                } catch (final JSONException error) {
                    LogUtil.debug(logTag, error.toString());
                }
            }
        }

        return false;
    }

}
