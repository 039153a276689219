/*
 * Static helpers for a density-scaled margin, the version name, cache file paths, null-safe
 * collection checks and reading an asset as UTF-8 text.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import app.AppConfig;
import app.CipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class AppUtils {

    public static int getDefaultMarginPx() {
        // Converts 4 dp using system display metrics, so no Context is needed. For example,
        // density 2.75 gives 11 px after truncation.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Resources.getSystem().getDisplayMetrics());
    }

    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static String buildCachePath(int id, String url, String dir, String sub) {
        // The file name is the URL's tail from the last match of the decoded marker, marker
        // included. The result joins dir, a separator and id, then appends a separator, sub and
        // that tail via StringUtil.appendAll.
        String fileName = url.substring(url.lastIndexOf(CipherUtil.decode("")));
        return StringUtil.appendAll(new StringBuilder().append(dir).append(File.separator).append(id),
                File.separator, sub, fileName);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        // Treats null the same as an empty collection.
        return collection == null || collection.isEmpty();
    }

    public static String readAssetText(Context context, String name) {
        // Reads the whole asset in 8 KB chunks and decodes it once at the end, so multi-byte
        // characters split across chunks stay intact. Any IOException, including a missing asset,
        // returns null.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
