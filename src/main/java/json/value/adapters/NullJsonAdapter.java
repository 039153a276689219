/*
 * Adapts JsonValueReaders.parseNullValue to the JsonValueParser interface through a shared
 * INSTANCE that holds no state.
 */
package json.value.adapters;

import android.util.JsonReader;

public final class NullJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static NullJsonAdapter INSTANCE = new NullJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        // The result and the reader's position come unchanged from parseNullValue.
        return JsonValueReaders.parseNullValue(reader);
    }
}
