/*
 * Adapts JsonValueReaders.parseLongValue to the JsonValueParser interface through a shared
 * INSTANCE that holds no state.
 */
package json.value.adapters;

import android.util.JsonReader;

public final class LongJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static LongJsonAdapter INSTANCE = new LongJsonAdapter();

    /**
     * Callers get the interface type rather than the concrete class.
     */
    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseLongValue(reader);
    }
}
