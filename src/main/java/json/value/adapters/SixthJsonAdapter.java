package json.value.adapters;

import android.util.JsonReader;

public final class SixthJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static SixthJsonAdapter INSTANCE = new SixthJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    /**
     * The reader is passed straight through, so its position after this call is whatever
     * parseSixthValue leaves.
     */
    @Override
    public Object read( JsonReader reader ) {
        return JsonValueReaders.parseSixthValue(reader);
    }
}
