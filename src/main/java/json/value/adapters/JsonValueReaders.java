/*
 * Reads single JSON values from an Android JsonReader. Each public parse method passes one reader
 * call to a shared wrapper that turns IOException into IllegalStateException. parseAnyValue walks
 * any value recursively into Lists, insertion-ordered Maps, Long or Double numbers, Strings,
 * Booleans or null. Each call consumes one whole value and leaves the reader at the token after
 * it.
 */
package json.value.adapters;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonValueReaders {

    public interface JsonValueParser {
        Object read(JsonReader reader);
    }

    /**
     * This has the same shape as JsonValueParser but may throw IOException, so JsonReader method
     * references such as nextInt fit it directly.
     */
    private interface Read {
        Object read(JsonReader reader) throws IOException;
    }

    // The adapters' read() declares no IOException: it reaches callers unchecked.
    private static Object read(JsonReader reader, Read read) {
        try {
            return read.read(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseBooleanValue(JsonReader reader) {
        return read(reader, JsonReader::nextBoolean);
    }

    public static Object parseDoubleValue(JsonReader reader) {
        return read(reader, JsonReader::nextDouble);
    }

    public static Object parseIntValue(JsonReader reader) {
        return read(reader, JsonReader::nextInt);
    }

    public static Object parseLongValue(JsonReader reader) {
        return read(reader, JsonReader::nextLong);
    }

    public static Object parseNullValue(JsonReader reader) {
        // nextNull returns nothing, so the lambda returns null itself to fit Read; the reader
        // still throws if the next token is not null.
        return read(reader, r -> {
            r.nextNull();
            return null;
        });
    }

    public static Object parseStringValue(JsonReader reader) {
        return read(reader, JsonReader::nextString);
    }

    public static Object parseAnyValue(JsonReader reader) {
        return read(reader, JsonValueReaders::readAny);
    }

    private static Object readAny(JsonReader reader) throws IOException {
        // peek only inspects the next token, so each branch must consume the whole value itself
        // before returning.
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(readAny(reader));
                }
                reader.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // If a name repeats, the last value wins but keeps the position where the name
                    // first appeared, since a LinkedHashMap keeps its first insertion order on
                    // put.
                    map.put(reader.nextName(), readAny(reader));
                }
                reader.endObject();
                return map;
            case NUMBER:
                // The number is taken as text so its type can be chosen here. 42 becomes Long 42,
                // while 1.5, 1e3 or 9223372036854775808 fail long parsing and become Double.
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case STRING:
                return reader.nextString();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // This is reached for END_ARRAY, END_OBJECT, NAME or END_DOCUMENT, none of which
                // can start a value; the token name becomes the message.
                throw new IllegalStateException(String.valueOf(reader.peek()));
        }
    }
}
