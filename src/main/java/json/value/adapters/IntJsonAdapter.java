package json.value.adapters;

import android.util.JsonReader;

public final class IntJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static IntJsonAdapter INSTANCE = new IntJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        // Whatever parseIntValue returns or throws reaches the caller unchanged; nothing is
        // added here.
        return JsonValueReaders.parseIntValue(reader);
    }
}
