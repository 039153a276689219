/*
 * Mutable static flags shared across the process; they are not final, so any code can change them
 * at runtime.
 */
package app.util;

public class AppConstants {
    public static boolean ratingShown = false;
    public static boolean debugEnabled = false;
    public static boolean analyticsEnabled = true;
}
