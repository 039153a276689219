/*
 * Adapts JsonValueReaders.parseBooleanValue to the JsonValueParser interface through a shared
 * INSTANCE that holds no state.
 */
package json.value.adapters;

import android.util.JsonReader;

public final class BooleanJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static BooleanJsonAdapter INSTANCE = new BooleanJsonAdapter();

    /**
     * Returns that shared INSTANCE typed as the interface.
     */
    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.parseBooleanValue(reader);
    }
}
