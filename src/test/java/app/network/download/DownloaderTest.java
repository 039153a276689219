/*
 * Tests the Downloader singleton against a local WallpaperServer. The listener records every
 * callback in events, tagged with the thread it ran on, so a test can tell whether results were
 * posted to the main looper. The first test starts a real download and polls until an event
 * arrives. The second puts a task into the tasks map by hand and checks how a second request for
 * the same url hands over its listener.
 */
package app.network.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravodor.wallpaper.TestApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    String base;
    List<String> events = new ArrayList<>();

    /**
     * Compares the current looper with the main one. A plain worker thread has no looper, so it is
     * tagged "worker ".
     */
    static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ";
    }

    DownloadListener listener = new DownloadListener() {
        public void onSuccess(String url, File file) {
            events.add(thread() + "success " + url + " " + file.length());
        }

        public void onError(String url, String err) {
            events.add(thread() + "error " + url + " " + err);
        }

        public void onProgress(String url, int progress) {
            events.add(thread() + "progress " + progress);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = WallpaperServer.start(0);
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops the server with no delay, so its port is released for the next test.
        server.stop(0);
    }

    /** The request method is a hidden string (setRequestMethod("") throws), so every download
     *  ends in onError, delivered on the main looper; the task is dropped and nothing is written. */
    @Test
    public void downloadEndsInErrorOnMainLooper() throws Exception {
        String url = base + "/files/layer1.png";
        File out = new File(tmp.getRoot(), "d/layer1.png");
        Downloader.getInstance().download(url, out.getPath(), listener);
        // Polls for up to 500 × 10 ms, about 5 s, idling the main looper on each pass so posted
        // callbacks can run. It stops at the first event.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("main error " + url + " java.net.ProtocolException"));
        assertFalse(Downloader.getInstance().tasks.containsKey(url));
        assertFalse(out.exists());
    }

    /** A second download of a url still running hands the running task the new listener. */
    @Test
    public void runningTaskTakesTheNewListener() {
        Downloader d = Downloader.getInstance();
        String url = base + "/files/layer2.png";
        DownloadTask running = new DownloadTask(url, "p", d.new ProxyListener(null));
        d.tasks.put(url, running);
        // The url is already in tasks, so no new task replaces the running one.
        d.download(url, "p", listener);
        assertSame(running, d.tasks.get(url));
        // Firing the task's listener removes the url from tasks at once. The user listener sees
        // nothing until the main looper is idled, because delivery is posted.
        running.getListener().onError(url, "x");
        assertFalse(d.tasks.containsKey(url));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[main error " + url + " x]", events.toString());
    }
}
