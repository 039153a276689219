package json.value.adapters;

import android.util.JsonReader;

public final class SecondJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static SecondJsonAdapter INSTANCE = new SecondJsonAdapter();

    /**
     * This returns the parser interface type, so callers need not depend on this class.
     */
    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.parseSecondValue(reader);
    }
}
