/*
 * Callbacks that a download reports through, each keyed by the source URL.
 */
package app.network.download;

import java.io.File;

public interface DownloadListener {
    void onSuccess(String url, File file);
    void onError(String url, String err);
    void onProgress(String url, int progress);
}
