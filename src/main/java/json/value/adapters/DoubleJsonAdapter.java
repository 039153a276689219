/*
 * Adapts JsonValueReaders.parseDoubleValue to the JsonValueParser interface through a shared
 * INSTANCE that holds no state.
 */
package json.value.adapters;

import android.util.JsonReader;

public final class DoubleJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static DoubleJsonAdapter INSTANCE = new DoubleJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        // Exceptions from parseDoubleValue pass through uncaught.
        return JsonValueReaders.parseDoubleValue(reader);
    }
}
