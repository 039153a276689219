/*
 * Downloads one URL over HTTP into a file on a background thread and reports the outcome to its
 * listener. run opens the connection and skips the transfer when a file of the advertised length
 * already exists at the save path. Otherwise it hands the response stream to writeToFile, which
 * copies it in 1 KB chunks and reports percent progress. Every path through run ends in
 * closeConnection.
 */
package app.network.download;

import app.CipherUtil;
import app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    public static final String LOG_TAG = CipherUtil.decode("");

    public final static int CONNECT_TIMEOUT_MS = 15000;

    public DownloadListener listener;
    public String url;
    public String savePath;

    public DownloadTask(String url, String savePath, DownloadListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * Returns the written file, or null after deleting the partial file and reporting onError, so
     * callers must treat null as already reported. total must be positive because it divides the
     * byte count.
     */
    private File writeToFile(InputStream is, int total, String savePath) {
        File file = new File(savePath);
        File pathHolder = file.getParentFile();
        if (!pathHolder.exists())
            pathHolder.mkdirs();

        FileOutputStream fos = null;
        long count = 0;
        try {
            fos = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
                count += len;
                // Percent of bytes so far: with total 4096, after the second chunk count is 2048
                // and progress is 50. count is a long, so count * 100 is computed as a long before
                // the division.
                listener.onProgress(url, (int)((count * 100) / total));
            }
            fos.flush();
        } catch (Exception ex) {
            LogUtil.debug(LOG_TAG, ex.toString());
            file.delete();
            listener.onError(url, ex.getMessage());
            file = null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {
                LogUtil.debug(LOG_TAG, ex.toString());
            }
        }

        return file;
    }

    /**
     * Closes the response stream before disconnecting, and each step logs its own failure so the
     * second step still runs.
     */
    private void closeConnection(HttpURLConnection urlConn) {
        if (urlConn != null) {
            try {
                urlConn.getInputStream().close();
            } catch (IOException ex) {
                LogUtil.debug(LOG_TAG, ex.toString());
            }

            try {
                urlConn.disconnect();
            } catch (Exception ex) {
                LogUtil.debug(LOG_TAG, ex.toString());
            }
        }
    }

    @Override
    public void run() {
        HttpURLConnection urlConn = null;
        try {
            // Get stream
            URL oUrl = new URL(url);
            urlConn = (HttpURLConnection) oUrl.openConnection();
            urlConn.setRequestMethod(CipherUtil.decode(""));
            urlConn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            urlConn.setReadTimeout(CONNECT_TIMEOUT_MS);
            urlConn.connect();

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int fileSize = urlConn.getContentLength();
                File tempFile = new File(savePath);
                // A matching length alone counts as already downloaded, with no content check. A
                // content length of -1 from a server that sends none can never equal an existing
                // file's length.
                if (tempFile.exists() && tempFile.length() == fileSize) { // already downloaded
                    listener.onProgress(url, 100);
                    listener.onSuccess(url, tempFile);
                }
                else if (fileSize > 0) {
                    File file = writeToFile(urlConn.getInputStream(), fileSize, savePath);
                    if (file != null)
                        listener.onSuccess(url, file);
                } else
                    listener.onError(url, CipherUtil.decode(""));
            } else
                listener.onError(url, CipherUtil.decode(""));
        }catch (Throwable ex) {
            // Any Throwable from connecting, reading or the listener itself lands here and is
            // reported as onError with its text.
            LogUtil.debug(LOG_TAG, ex.toString());
            listener.onError(url, ex.toString());
        }
        finally {
            closeConnection(urlConn);
        }
    }
}
