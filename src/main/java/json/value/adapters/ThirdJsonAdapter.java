package json.value.adapters;

import android.util.JsonReader;

public final class ThirdJsonAdapter implements JsonValueReaders.JsonValueParser {

    public final static ThirdJsonAdapter INSTANCE = new ThirdJsonAdapter();

    public static JsonValueReaders.JsonValueParser getInstance(){ return INSTANCE; }

    @Override
    public Object read(JsonReader reader) {
        // Whatever parseThirdValue returns or throws reaches the caller unchanged; nothing is
        // added here.
        return JsonValueReaders.parseThirdValue(reader);
    }
}
