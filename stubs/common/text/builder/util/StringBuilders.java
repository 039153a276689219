// Stand-in for the string builder helper library: makes a StringBuilder holding the text.
package common.text.builder.util;

public class StringBuilders {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
