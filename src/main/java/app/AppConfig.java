/*
 * Compile-time build settings: debugging off, the application package, a release build type, and
 * the version code and name.
 */
package app;

public final class AppConfig {

    public static final boolean isDebug = false;
    public final static String PACKAGE_NAME = "com.example.wallpaper";

    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 101;
    public final static String VERSION_NAME = "1.0.1";
}
