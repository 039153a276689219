/*
 * appendAll adds three strings to the caller's builder and returns the builder's entire contents.
 */
package app.util;

public class StringUtil {

  public static String appendAll(StringBuilder b, String s1, String s2, String s3) {
    b.append(s1).append(s2).append(s3);
    return b.toString();
  }

  public static StringBuilder createBuilder(String s) {
    return new StringBuilder(s);
  }
}
