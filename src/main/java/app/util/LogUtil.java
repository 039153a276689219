/*
 * Tag and debug constants plus no-op level methods, with format as the only method that does work:
 * it fills a printf-style template with String.format when arguments are given.
 */
package app.util;

import app.CipherUtil;

// Logging is switched off: every level method is a no-op.
public class LogUtil {
  
  public static final String TAG = CipherUtil.decode("");
  public static final boolean DEBUG = false;

  public static void verbose(String tag, String content, Object... args) {
  }

  public static void debug(String tag, String content, Object... args) {
  }

  public static void info(String tag, String content, Object... args) {
  }

  public static void warn(String tag, String content, Object... args) {
  }

  public static void error(String tag, String content, Throwable t) {
  }

  public static void wtf(String tag, String content, Object... args) {
  }

  /**
   * Without arguments the template is returned untouched, so "100%" survives; with arguments,
   * format("%d items", 3) gives "3 items", while format("%d", "x") throws, prints the stack trace
   * and returns "%d" unchanged.
   */
  public static String format(String msg, Object... args) {
    try {
      if (args != null && args.length != 0) {
        msg = String.format(msg, args);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return msg;
  }
}
