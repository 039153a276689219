/*
 * Callback contract for ad lifecycle events, from SDK initialization and loading through opening,
 * reward, completion, dismissal and closing. The nested default implementation ignores every event
 * except the two failure callbacks, which it only logs.
 */
package app.ads;

import app.CipherUtil;
import app.util.LogUtil;

public interface AdListener {
    void onLoadFailed(int errorCode, String errorMessage);

    void onLoaded();

    void onOpened();

    void onShowFailed(int errorCode, String errorMessage);

    void onClosed();

    void onRewarded();

    void onCompleted();

    void onStarted();

    void onDismissed();

    void onInitialized();

    /**
     * Extend this and override only the events you need; all other callbacks do nothing.
     */
    class NoOpAdListener implements AdListener {
        public static final String TAG = CipherUtil.decode("");

        @Override
        public void onLoadFailed(int errorCode, String errorMessage) {
            // The error code and message are appended directly after the decoded prefix, with no
            // separator between them.
            LogUtil.debug(TAG, CipherUtil.decode("") + errorCode + errorMessage);
        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onShowFailed(int errorCode, String errorMessage) {
            LogUtil.debug(TAG, CipherUtil.decode("") + errorCode + errorMessage);
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onRewarded() {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onDismissed() {

        }

        @Override
        public void onInitialized() {

        }
    }
}
