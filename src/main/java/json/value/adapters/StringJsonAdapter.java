package json.value.adapters;

import android.util.JsonReader;

public final class StringJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static StringJsonAdapter INSTANCE = new StringJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    /**
     * The reader is passed straight through, so its position after this call is whatever
     * parseStringValue leaves.
     */
    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseStringValue(reader);
    }
}
