package json.value.adapters;

import android.util.JsonReader;

public final class FifthJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static FifthJsonAdapter INSTANCE = new FifthJsonAdapter();

    /**
     * This always hands back the same INSTANCE; it never creates a new adapter.
     */
    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseFifthValue(reader);
    }
}
