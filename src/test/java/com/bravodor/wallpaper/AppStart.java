/*
 * Builds the manifest's Application class by reflection, attaches Robolectric's base context to it
 * and calls onCreate, as the framework would. It then launches the package's launcher activity,
 * lets three seconds of main-looper time pass and builds whatever activity that one started. Each
 * stage prints a START line. Any throwable is caught and reported with its most recent frame from
 * the packages the regex names, so the run never fails. The stub server is stopped in every case.
 */
package com.bravodor.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import wallpaperserver.WallpaperServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: starts the app as Android does, in Robolectric — the manifest's
 * application class, then the launcher activity — beside the stub wallpaper server on the default
 * theme's port, and prints how far the app got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = WallpaperServer.start(8089);
        try {
            // Robolectric's own application is a plain Application per @Config, so its base
            // context supplies the package manager and the context to attach to the app's real
            // class.
            Context base = RuntimeEnvironment.getApplication().getBaseContext();
            PackageManager pm = base.getPackageManager();
            Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
            // The application name is appended straight to the package, so it must be a relative
            // name starting with a dot: package "x.y" and name ".App" give "x.y.App".
            String appClass = manifest.getAttribute("package")
                    + ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name");
            Application app = (Application) Class.forName(appClass).getDeclaredConstructor().newInstance();
            // attachBaseContext is protected on ContextWrapper, so it is reached by reflection to
            // give the new instance its context before onCreate runs.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, base);
            app.onCreate();
            System.out.println("START: " + appClass + " created");

            Intent launcher = pm.getLaunchIntentForPackage(base.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            System.out.println("START: " + splash.getClass().getSimpleName() + " shown");
            // Three seconds covers the splash delay, which SplashActivityTest shows to be two
            // seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("START: reached " + screen.getClass().getSimpleName());
        } catch (Throwable t) {
            // Constructor.newInstance and Method.invoke wrap exceptions thrown inside the called
            // code, so the wrapped cause is the one reported.
            Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
            System.out.println("START: stopped: " + cause);
            for (StackTraceElement frame : cause.getStackTrace()) {
                // Stack frames run from most recent outward, so the first match is the innermost
                // app frame. Framework and library frames above it are skipped.
                if (frame.getClassName().matches("(com\\.bravodor|app|ads|billing|json)\\..*")) {
                    System.out.println("START: at " + frame);
                    break;
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
