/*
 * Static helpers that forward every call to one shared cipher instance and always pass the same
 * fixed key string, so callers supply only the text.
 */
package app;

// Encodes and decodes string values with a fixed key

public final class CipherUtil {
    public static final b.e.a.a.e.a_2 cipher = new b.e.a.a.e.a_2();

    public static String decode(String encoded) {
        return cipher.b(encoded, "CIPHER_KEY_PLACEHOLDER");
    }

    public static String encode(String plainText) {
        return cipher.c(plainText, "CIPHER_KEY_PLACEHOLDER");
    }

    public static boolean isEncoded(String encoded) {
        return cipher.a(encoded, "CIPHER_KEY_PLACEHOLDER");
    }
}
