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

    public static Object parseFirstValue(JsonReader reader) {
        try {
            return reader.nextBoolean();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseSecondValue(JsonReader reader) {
        try {
            return reader.nextDouble();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseThirdValue(JsonReader reader) {
        try {
            return reader.nextInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseFourthValue(JsonReader reader) {
        try {
            return reader.nextLong();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseFifthValue(JsonReader reader) {
        try {
            reader.nextNull();
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseSixthValue(JsonReader reader) {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object parseSeventhValue(JsonReader reader) {
        try {
            return readAny(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readAny(JsonReader reader) throws IOException {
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
                    map.put(reader.nextName(), readAny(reader));
                }
                reader.endObject();
                return map;
            case NUMBER:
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
                throw new IllegalStateException(String.valueOf(reader.peek()));
        }
    }
}
