package json.value.adapters;

import android.util.JsonReader;

/**
 * The class holds no fields, so the single INSTANCE can be shared by every caller.
 */
public final class FirstJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static FirstJsonAdapter INSTANCE = new FirstJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        return JsonValueReaders.parseFirstValue(reader);
    }
}
